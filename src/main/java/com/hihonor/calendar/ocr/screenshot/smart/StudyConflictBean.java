/*
 * Mutable holder for one event occurrence: event id, title, dtStart, the rRule and exDate strings,
 * the occurrence's begin and end, an all-day flag, and start and end day numbers. Setters store
 * values as given, with no validation or derived fields. Unset numbers read as 0, the flag as
 * false and the strings as null.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public class StudyConflictBean {
    private long dtStart;
    private long eventId;
    private String exDate;
    /**
     * instanceBegin and instanceEnd are stored separately from dtStart and the day fields. Nothing
     * here keeps them consistent or ordered.
     */
    private long instanceBegin;
    private long instanceEnd;
    private boolean mIsAllDay;
    private int mStartDay;
    private int mEndDay;
    private String rRule;
    private String title;

    public long getDtStart() {
        return this.dtStart;
    }

    public int getEndDay() {
        return this.mEndDay;
    }

    public long getEventId() {
        return this.eventId;
    }

    public String getExDate() {
        return this.exDate;
    }

    public long getInstanceBegin() {
        return this.instanceBegin;
    }

    public long getInstanceEnd() {
        return this.instanceEnd;
    }

    public int getStartDay() {
        return this.mStartDay;
    }

    public String getTitle() {
        return this.title;
    }

    public String getrRule() {
        return this.rRule;
    }

    public boolean isIsAllDay() {
        return this.mIsAllDay;
    }

    public void setDtStart(long j) {
        this.dtStart = j;
    }

    public void setEndDay(int mEndDay) {
        this.mEndDay = mEndDay;
    }

    public void setEventId(long j) {
        this.eventId = j;
    }

    public void setExDate(String str) {
        this.exDate = str;
    }

    public void setInstanceBegin(long j) {
        this.instanceBegin = j;
    }

    public void setInstanceEnd(long j) {
        this.instanceEnd = j;
    }

    public void setIsAllDay(boolean mIsAllDay) {
        this.mIsAllDay = mIsAllDay;
    }

    public void setStartDay(int mStartDay) {
        this.mStartDay = mStartDay;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setrRule(String str) {
        this.rRule = str;
    }
}
