/*
 * Holds a list of AlmanacEntity records together with a string field u, read and written only
 * through plain getters and setters.
 */
package com.hihonor.calendar.subscription.bean;

import java.util.List;

public class AlmanacDateEntity {

    List<AlmanacEntity> date;
    String u;

    public List<AlmanacEntity> getDate() {
        return date;
    }

    public String getU() {
        return u;
    }

    public void setDate(List<AlmanacEntity> date) {
        this.date = date;
    }

    public void setU(String u) {
        this.u = u;
    }

}
