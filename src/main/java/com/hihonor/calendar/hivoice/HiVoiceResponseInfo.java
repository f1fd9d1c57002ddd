/*
 * Mutable holder for the text parts of one response about an event: the title, the start and end
 * date and time strings, a weekend string, and a same-day flag. Only the same-day flag is set at
 * construction, and the strings stay null until their setters run. The constructor is
 * package-private, so only code in the hivoice package can create one.
 */
package com.hihonor.calendar.hivoice;

public class HiVoiceResponseInfo {
    private String mTitle;
    private String mStartTime;
    private String mStartDate;
    private String mEndTime;
    private String mEndDate;
    private String mWeekend;
    private boolean mIsSameDay;

    HiVoiceResponseInfo(boolean isSameDay) {
        mIsSameDay = isSameDay;
    }

    public String getWeekend() {
        return mWeekend;
    }

    public void setWeekend(String weekend) {
        mWeekend = weekend;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getIsSameDay() {
        return mIsSameDay;
    }

    public void setIsSameDay(boolean isSameDay) {
        mIsSameDay = isSameDay;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
