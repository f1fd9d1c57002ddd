/*
 * Holds a list of HistoryTodayEntity records and a string field u, accessed only through plain
 * getters and setters.
 */
package com.hihonor.calendar.subscription.bean;

import java.util.List;

public class HistoryDateEntity {

    List<HistoryTodayEntity> date;
    String u;

    public List<HistoryTodayEntity> getDate() {
        return date;
    }

    public String getU() {
        return u;
    }

    public void setDate(List<HistoryTodayEntity> date) {
        this.date = date;
    }

    public void setU(String u) {
        this.u = u;
    }
}
