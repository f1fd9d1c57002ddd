/*
 * Mutable holder for one analyzed event: text fields for title, place, participants, dates, times,
 * recurrence and notes, plus flags, numeric type codes and a reminder list. Start and end are kept
 * both as strings (date, time, timestamp) and as millisecond longs; these are separate fields and
 * nothing here converts between them, so callers keep them consistent. The reminder list stays
 * null until initDefaultReminders fills it from the app's default reminder preference, choosing
 * the all-day or timed key by the all-day flag.
 */
package com.hihonor.calendar.smartScan;

import android.content.SharedPreferences;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.ArrayList;

public class AnalyzeData {
    private String title;
    private String location;//地点
    private String participant;//参与人
    private String startDate;//开始日期
    private String endDate;//结束日期
    private String startTime;//开始时间
    private String endTime;//结束时间
    /**
     * Timestamps are stored as strings, independently of startTimeMillis and endTimeMillis;
     * setting one does not update the other.
     */
    private String startTimeStamp;//开始时间戳
    private String endTimeStamp;//结束时间戳
    private String rRule;//重复规则
    private String notice;//备注
    private int templateType = 0;//模板类型
    private String behaviorClass;//行为类型
    private int eventPriority = 0;//优先级
    /**
     * This flag decides which preference key initDefaultReminders reads, so set it before that
     * call.
     */
    private boolean isAllDay = false;
    private boolean isAlarmClock = false;
    private boolean isNoTimeType = false;
    private String priority;
    private String reminderTime;
    private boolean isItemSelect;
    private int dataType;
    private int eventCalendarType;
    /**
     * Millisecond times kept apart from the string timestamps above; no method in this class
     * derives one from the other.
     */
    private long startTimeMillis;
    private long endTimeMillis;

    private String mEventClassifyType;

    public boolean getIsItemSelect() {
        return isItemSelect;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public int getEventCalendarType() {
        return eventCalendarType;
    }

    public void setEventCalendarType(int eventCalendarType) {
        this.eventCalendarType = eventCalendarType;
    }

    public void setIsItemSelect(boolean isItemSelect) {
        this.isItemSelect = isItemSelect;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public boolean getIsAlarmClock() {
        return isAlarmClock;
    }

    public void setIsAlarmClock(boolean isAlarmClock) {
        this.isAlarmClock = isAlarmClock;
    }

    public boolean getNoTimeType() {
        return isNoTimeType;
    }

    public void setNoTimeType(boolean noTimeType) {
        isNoTimeType = noTimeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * The accessor names differ in case (getrRule and setRrule) but both use the rRule field.
     */
    public String getrRule() {
        return rRule;
    }

    public void setRrule(String rRule) {
        this.rRule = rRule;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getBehaviorClass() {
        return behaviorClass;
    }

    public void setBehaviorClass(String behaviorClass) {
        this.behaviorClass = behaviorClass;
    }

    public int getEventPriority() {
        return eventPriority;
    }

    public void setEventPriority(int eventPriority) {
        this.eventPriority = eventPriority;
    }

    public boolean getAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean anAllDay) {
        isAllDay = anAllDay;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEventClassifyType(String eventClassifyType) {
        mEventClassifyType = eventClassifyType;
    }

    public String getEventClassifyType() {
        return mEventClassifyType;
    }

    /**
     * Public and null until initDefaultReminders runs; that call replaces any existing list
     * instead of adding to it.
     */
    public ArrayList<CalendarEventModel.ReminderEntry> mReminders;

    /**
     * Builds a one-entry reminder list from the user's default reminder minutes. Example: with
     * isAllDay true and the all-day preference stored as "15", the list holds one entry of 15
     * minutes; with no stored value the "-1" default is parsed, giving -1.
     */
    public void initDefaultReminders() {
        // Uses the application context, so this can run without an Activity.
        SharedPreferences  prefs = CalendarHelper2.getPreferences(CalendarUtils.getAppContext());
        // -1 is both the default string for a missing key and the fallback value handed to
        // parseIntOrDefault.
        int mReminderMinutes = CalendarUtils.parseIntOrDefault(-1, isAllDay ?
                prefs.getString("preferences_default_reminder_allday", "-1") :
                prefs.getString("preferences_default_reminder", "-1"));
        mReminders = new ArrayList<CalendarEventModel.ReminderEntry>();
        mReminders.add(CalendarEventModel.ReminderEntry.valueOf(mReminderMinutes, 1, null));
    }
}
