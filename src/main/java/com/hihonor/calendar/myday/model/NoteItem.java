/*
 * Day list item with view type 4 that holds a note's time range and title.
 */
package com.hihonor.calendar.myday.model;

public final class NoteItem extends DayItem {
    @Override
    void initType() {
        viewType = 4;
    }

    public long startMillis;
    public long endMillis;
    public String title;

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    /**
     * Also fills julianDay from the start time, so the note is placed by its start day.
     */
    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
        this.setJulianDay(startMillis);
    }
}
