/*
 * Plain holder for an important event's id, title, start and end values, with getters and setters
 * that store values unchecked.
 */
package com.hihonor.calendar.widget;

public class ImportantEventInfo {
    private int mEventId;

    private String mEventTitle;

    /**
     * The start and end values default to 0 until set.
     */
    private long dtStart;

    private long dtEnd;

    public void setEventId(int eventId) {
        mEventId = eventId;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventTitle(String eventTitle) {
        mEventTitle = eventTitle;
    }

    public String getEventTitle() {
        return mEventTitle;
    }

    public void setDtstart(long start) {
        dtStart = start;
    }

    public long getDtstart() {
        return dtStart;
    }

    public void setDtEnd(long end) {
        dtEnd = end;
    }

    public long getDtEnd() {
        return dtEnd;
    }
}
