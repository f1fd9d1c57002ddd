/*
 * Day list item with view type 0 that holds an event's times, title, place, coordinates, color
 * index and last-modified time.
 */
package com.hihonor.calendar.myday.model;

public final class EventItem extends DayItem {
    public long startMillis;
    public long endMillis;
    public String title;
    public String location;
    public double latitude;
    public double longitude;
    public int colorIndex;
    public long lastModified;

    @Override
    void initType() {
        viewType = 0;
    }

    /**
     * Also fills julianDay from the start time, so the end time never decides the item's day.
     */
    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
        this.setJulianDay(startMillis);
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }
}
