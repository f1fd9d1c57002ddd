/*
 * Holds one event that conflicts with an edit as a Serializable bean, with a getter and a setter
 * for colour, title, location, start and end times, start and end days, and an all-day flag;
 * nothing is computed or validated, and each setter just overwrites its field.
 */
package com.hihonor.calendar.editevent.template;

import java.io.Serializable;

public class ConflictBean implements Serializable {
    private int mColor;

    private String title;

    private String location;

    private long startTime;

    private long endTime;

    /**
     * Days are kept as ints, apart from the long start and end times, and the bean does not keep
     * the two pairs in step, so callers must set both.
     */
    private int mStartDay;

    private int mEndDay;

    private boolean mIsAllDay;

    public int getColor() {
        return mColor;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public int getStartDay() {
        return mStartDay;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsAllDay() {
        return mIsAllDay;
    }

    public void setColor(int value) {
        mColor = value;
    }

    public void setEndDay(int value) {
        mEndDay = value;
    }

    public void setEndTime(long value) {
        endTime = value;
    }

    public void setIsAllDay(boolean value) {
        mIsAllDay = value;
    }

    public void setLocation(String value) {
        location = value;
    }

    public void setStartDay(int value) {
        mStartDay = value;
    }

    public void setStartTime(long value) {
        startTime = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    /**
     * Colour and location are left out, so two beans that differ only in those print the same
     * text.
     */
    @Override
    public String toString() {
        return "ConflictBean{" + "title='" + title + '\'' + ", startTime=" + startTime
                + ", endTime=" + endTime + ", mStartDay=" + mStartDay + ", mEndDay=" + mEndDay
                + ", mIsAllDay=" + mIsAllDay + '}';
    }
}
