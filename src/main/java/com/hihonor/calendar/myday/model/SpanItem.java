/*
 * Day list item with view type 3 that holds a span's time range and title.
 */
package com.hihonor.calendar.myday.model;

public final class SpanItem extends DayItem {
    @Override
    void initType() {
        viewType = 3;
    }

    public long startMillis;
    public long endMillis;
    public String title;

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    /**
     * Also fills julianDay from the start time, so the span is placed by its start day.
     */
    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
        this.setJulianDay(startMillis);
    }
}
