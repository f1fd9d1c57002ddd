/*
 * Holds a list of LimitCarEntity items under date plus a string field u, each with a plain getter
 * and setter.
 */
package com.hihonor.calendar.subscription.bean;

import java.util.List;

public class LimitCarDateEntity {
    List<LimitCarEntity> date;

    String u;

    public List<LimitCarEntity> getDate() {
        return date;
    }

    public String getU() {
        return u;
    }

    public void setDate(List<LimitCarEntity> date) {
        this.date = date;
    }

    public void setU(String u) {
        this.u = u;
    }
}
