package com.android.calendar.util;

/**
 * ControllerSaveData
 *
 * The holiday a tapped item opens: its name, Julian day and country, kept by CalendarController
 * for the event page.
 */
public class ControllerSaveData {
    private String title;
    private int startDay;
    private String country;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHolidayName() {
        return title;
    }

    public String getHolidayCountry() {
        return country;
    }

    public int getStartDay() {
        return startDay;
    }

    public void cleanAll() {
        title = null;
        startDay = 0;
        country = null;
    }
}
