package com.hihonor.calendar.subscription.bean;

/**
 * The next solar term seen from a selected day: its name, 1-based index in the year, description,
 * its time and how many days lie between.
 */
public class SolarTermEntity {
    private String name;

    private int index;

    private String desc;

    private long time;

    private long selectTime;

    private int distanceDay;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }

    public int getDistanceDay() {
        return distanceDay;
    }

    public void setDistanceDay(int distanceDay) {
        this.distanceDay = distanceDay;
    }
}
