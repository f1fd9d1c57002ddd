/*
 * Holds a list of ConstellationEntity records alongside a string field u, exposed only through
 * plain getters and setters, in the same shape as the almanac date container.
 */
package com.hihonor.calendar.subscription.bean;

import java.util.List;

public class ConstellationDateEntity {

    List<ConstellationEntity> constellation;
    String u;

    public List<ConstellationEntity> getConstellation() {
        return constellation;
    }

    public String getU() {
        return u;
    }

    public void setConstellation(List<ConstellationEntity> constellation) {
        this.constellation = constellation;
    }

    public void setU(String u) {
        this.u = u;
    }

}
