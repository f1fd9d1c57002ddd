/*
 * Collects the details of one or more calendar events for a single request. It keeps scalar fields
 * for the latest or only event, and parallel per-position lists for a batch of events. setSize(n)
 * must run before any setter or getter that takes a position, because it appends n placeholder
 * slots (null, 0L or 0) to each parallel list, and those calls use List.set and List.get. Most
 * positional setters also overwrite the matching scalar, so the scalar getters report the last
 * value written at any position. Start and end times also feed a running minimum and maximum.
 */
package com.hihonor.atomicService;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.d_2;

import java.util.ArrayList;

public class AtomicAgenda {
    public static final int DEFAULT_TIME = 0;

    private static final String TAG = "AtomicAgenda";

    private String alarmReminderState;

    /**
     * Parallel per-event lists like this one are sized only by setSize, and index i in each list
     * describes the same event.
     */
    private final ArrayList<String> startTimeStringList = new ArrayList<>();

    private final ArrayList<String> endTimeStringList = new ArrayList<>();

    private final ArrayList<Integer> isAllDayList = new ArrayList<>();

    private final ArrayList<String> rruleList = new ArrayList<>();

    private boolean confirmedResult;

    private long endTime;

    private String endTimeString;

    /**
     * This list and the other non-final lists can be replaced whole by a setter. Doing so leaves
     * eventsCount and the time bounds untouched.
     */
    private ArrayList<Long> endTimes = new ArrayList<>();

    private String eventId;

    /**
     * Grows by append in setEventId rather than through setSize, so its length follows the number
     * of numeric ids given and can differ from eventsCount.
     */
    private ArrayList<Long> eventIds = new ArrayList<>();

    private String invalidParameterName;

    /**
     * Holds 1 for all-day and 0 otherwise, as written by both setIsAllDay overloads.
     */
    private int isAllDay;

    private boolean isResultConfirmed;

    private String location;

    /**
     * Starts at Long.MIN_VALUE so the first end time written always replaces it. It is never
     * reset, so it stays the largest end time ever passed in, even one that was later overwritten.
     */
    private long maxEndTime = Long.MIN_VALUE;

    /**
     * Mirror of maxEndTime: it starts at Long.MAX_VALUE, which getMinStartTime returns if no start
     * time was ever set. For example, start time 500 at position 0, then 300 and later 900 at
     * position 1, leaves it at 300.
     */
    private long minStartTime = Long.MAX_VALUE;

    private long newEndTime;

    private String newEndTimeString;

    private long newStartTime;

    private String newStartTimeString;

    private String newTitle;

    private String noticeTip;

    private int operation;

    private String rangeType;

    private String repeatString;

    private ArrayList<String> repeatStrings = new ArrayList<>();

    private String rrule;

    private long startTime;

    private String startTimeString;

    private ArrayList<Long> startTimes = new ArrayList<>();

    private String subIntent;

    private String title;

    private ArrayList<String> titles = new ArrayList<>();

    private String updatingParameter;

    private int viewHeight;

    private int viewWidth;

    private int eventsCount;

    private final ArrayList<String> locationList = new ArrayList<>();

    private final ArrayList<String> updatingParameterList = new ArrayList<>();

    private final ArrayList<String> alarmReminderStateList = new ArrayList<>();

    private boolean hasMoreSchedules = false;

    private boolean isNewInteract = false;

    /**
     * Appends without checking for duplicates or null. This list is not padded by setSize.
     */
    public void addUpdatingParameter(String updatingParameter) {
        updatingParameterList.add(updatingParameter);
    }

    public String getAlarmReminderState(int position) {
        // Null until set for this position. Throws IndexOutOfBoundsException unless position is
        // below the slot count that setSize created.
        return alarmReminderStateList.get(position);
    }

    public boolean getConfirmedResult() {
        return confirmedResult;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this object and in toString.
     */
    public ArrayList<Long> getEndTimes() {
        return endTimes;
    }

    public String getEventId() {
        return eventId;
    }

    public ArrayList<Long> getEventIds() {
        return eventIds;
    }

    /**
     * Reports the count last passed to setSize, not the length of any list. setSize(2) followed by
     * setSize(3) leaves five slots per list beside an eventsCount of 3.
     */
    public int getEventSize() {
        return eventsCount;
    }

    public String getInvalidParameterName() {
        return invalidParameterName;
    }

    public String getLocation() {
        return location;
    }

    public long getMaxEndTime() {
        return maxEndTime;
    }

    public long getMinStartTime() {
        return minStartTime;
    }

    public long getNewEndTime() {
        return newEndTime;
    }

    public String getNewEndTimeString() {
        return newEndTimeString;
    }

    public long getNewStartTime() {
        return newStartTime;
    }

    public String getNewStartTimeString() {
        return newStartTimeString;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public String getNoticeTip() {
        return noticeTip;
    }

    public int getOperation() {
        return operation;
    }

    public String getRangeType() {
        return rangeType;
    }

    public String getRepeatString() {
        return repeatString;
    }

    public String getRrule(int position) {
        return rruleList.get(position);
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public ArrayList<Long> getStartTimes() {
        return startTimes;
    }

    public String getSubIntent() {
        return subIntent;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getUpdatingParameterList() {
        return updatingParameterList;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int isAllDay() {
        return isAllDay;
    }

    public boolean isHasMoreSchedules() {
        return hasMoreSchedules;
    }

    public boolean isNewInteract() {
        return isNewInteract;
    }

    public boolean isRepeatingEvent(int position) {
        // Null placeholders and empty strings both count as non-repeating, since TextUtils.isEmpty
        // treats them alike.
        return !TextUtils.isEmpty(rruleList.get(position));
    }

    public boolean isResultConfirmed() {
        return isResultConfirmed;
    }

    public void setAlarmReminderState(int position, String alarmReminderState) {
        alarmReminderStateList.set(position, alarmReminderState);
    }

    /**
     * Takes the value before the position, the reverse of setStartTime(int, long). It writes the
     * scalar, the slot and the running maximum, so end times 800 then 600 leave endTime at 600 but
     * maxEndTime at 800.
     */
    public void setEndTime(long endTime, int position) {
        this.endTime = endTime;
        endTimes.set(position, endTime);
        maxEndTime = Math.max(maxEndTime, endTime);
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public void setEndTimes(ArrayList<Long> endTimes) {
        this.endTimes = endTimes;
    }

    /**
     * set eventId
     *
     * @param eventId eventId
     */
    public void setEventId(String eventId) {
        // A null or empty id is ignored entirely, so eventId and eventIds keep their previous
        // values.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            // Assigned before parsing, so an id such as "abc" still becomes eventId. Long.valueOf
            // then throws NumberFormatException, which is caught, so only the eventIds entry is
            // skipped.
            this.eventId = eventId;
            eventIds.add(Long.valueOf(eventId));
        } catch (NumberFormatException e) {
            d_2.h("Fail to set event id. Bad data type. eventId: ", eventId, TAG);
        }
    }

    public void setEventIds(ArrayList<Long> eventIds) {
        this.eventIds = eventIds;
    }

    public void setHasMoreSchedules(boolean hasMoreSchedules) {
        this.hasMoreSchedules = hasMoreSchedules;
    }

    public void setInvalidParameterName(String invalidParameterName) {
        this.invalidParameterName = invalidParameterName;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay ? 1 : 0;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNewEndTime(long newEndTime) {
        this.newEndTime = newEndTime;
    }

    public void setNewEndTimeString(String newEndTimeString) {
        this.newEndTimeString = newEndTimeString;
    }

    public void setNewInteract(boolean newInteract) {
        isNewInteract = newInteract;
    }

    public void setNewStartTime(long newStartTime) {
        this.newStartTime = newStartTime;
    }

    public void setNewStartTimeString(String newStartTimeString) {
        this.newStartTimeString = newStartTimeString;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    public void setNoticeTip(String noticeTip) {
        this.noticeTip = noticeTip;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setRepeatString(int position, String repeatString) {
        this.repeatString = repeatString;
        // The slot must already exist from setSize, while the scalar is overwritten whatever the
        // position.
        repeatStrings.set(position, repeatString);
    }

    public void setResult(boolean confirmedResult) {
        this.confirmedResult = confirmedResult;
    }

    public void setResultConfirmed(boolean resultConfirmed) {
        isResultConfirmed = resultConfirmed;
    }

    public void setRrule(int position, String rrule) {
        this.rrule = rrule;
        rruleList.set(position, rrule);
    }

    /**
     * Appends placeholders instead of resizing, so each further call adds slots after the existing
     * ones. A size of zero or less adds none.
     */
    public void setSize(int size) {
        int numCount = size;
        this.eventsCount = numCount;
        for (int i = 0; i < numCount; i++) {
            titles.add(null);
            startTimeStringList.add(null);
            // Time slots start at 0L rather than null so that getStartTime(int) and
            // getEndTime(int) can unbox them to long without a NullPointerException.
            startTimes.add(0L);
            endTimes.add(0L);
            locationList.add(null);
            endTimeStringList.add(null);
            repeatStrings.add(null);
            // All-day slots default to 0, the not-all-day value, so isAllDay(int) never unboxes
            // null after setSize.
            isAllDayList.add(0);
            rruleList.add(null);
            alarmReminderStateList.add(null);
        }
    }

    /**
     * Updates only the scalar and the minimum. No list slot is touched, unlike setStartTime(int,
     * long).
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        minStartTime = Math.min(minStartTime, startTime);
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public void setStartTimes(ArrayList<Long> startTimes) {
        // Replacing the list does not feed minStartTime, so the values it holds never reach the
        // running minimum.
        this.startTimes = startTimes;
    }

    public void setSubIntent(String subIntent) {
        this.subIntent = subIntent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(String viewWidth) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, and nothing
        // here catches it.
        this.viewWidth = Integer.parseInt(viewWidth);
    }

    @Override
    public String toString() {
        // Prints every field, including the placeholder lists. An agenda with no times set shows
        // minStartTime as Long.MAX_VALUE and maxEndTime as Long.MIN_VALUE.
        return "AtomicAgenda{"
                + "startTimeStringList=" + this.startTimeStringList
                + ", endTimeStringList=" + this.endTimeStringList
                + ", isAllDayList=" + this.isAllDayList
                + ", rruleList=" + this.rruleList
                + ", subIntent='" + this.subIntent + '\''
                + ", operation=" + this.operation
                + ", invalidParameterName='" + this.invalidParameterName + '\''
                + ", viewWidth=" + this.viewWidth
                + ", viewHeight=" + this.viewHeight
                + ", noticeTip='" + this.noticeTip + '\''
                + ", rrule='" + this.rrule + '\''
                + ", isAllDay=" + this.isAllDay
                + ", repeatStrings=" + this.repeatStrings
                + ", eventsCount=" + this.eventsCount
                + ", rangeType='" + this.rangeType + '\''
                + ", eventId='" + this.eventId + '\''
                + ", startTimeString='" + this.startTimeString + '\''
                + ", endTimeString='" + this.endTimeString + '\''
                + ", startTime=" + this.startTime
                + ", endTime=" + this.endTime
                + ", location='" + this.location + '\''
                + ", newStartTimeString='" + this.newStartTimeString + '\''
                + ", newEndTimeString='" + this.newEndTimeString + '\''
                + ", newStartTime=" + this.newStartTime
                + ", newEndTime=" + this.newEndTime
                + ", updatingParameter='" + this.updatingParameter + '\''
                + ", titles=" + this.titles
                + ", startTimes=" + this.startTimes
                + ", endTimes=" + this.endTimes
                + ", eventIds=" + this.eventIds
                + ", minStartTime=" + this.minStartTime
                + ", maxEndTime=" + this.maxEndTime
                + ", repeatString='" + this.repeatString + '\''
                + ", isResultConfirmed=" + this.isResultConfirmed
                + ", confirmedResult=" + this.confirmedResult
                + ", locationList=" + this.locationList
                + ", updatingParameterList=" + this.updatingParameterList
                + ", hasMoreSchedules=" + this.hasMoreSchedules
                + ", isNewInteract=" + this.isNewInteract
                + ", alarmReminderState='" + this.alarmReminderState + '\''
                + '}';
    }

    public String getAlarmReminderState() {
        // Returns the scalar set by setAlarmReminderState(String). The positional overload never
        // updates it.
        return alarmReminderState;
    }

    public long getEndTime(int position) {
        // Unboxes the slot into a long, so a null placed through setEndTimes would throw
        // NullPointerException here.
        return endTimes.get(position);
    }

    public String getEndTimeString(int position) {
        return endTimeStringList.get(position);
    }

    public String getLocation(int position) {
        return locationList.get(position);
    }

    public String getRepeatString(int position) {
        return repeatStrings.get(position);
    }

    public String getRrule() {
        return rrule;
    }

    public long getStartTime(int position) {
        return startTimes.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    public int isAllDay(int position) {
        return isAllDayList.get(position);
    }

    public void setAlarmReminderState(String alarmReminderState) {
        this.alarmReminderState = alarmReminderState;
    }

    public void setEndTimeString(int position, String endTimeString) {
        this.endTimeString = endTimeString;
        endTimeStringList.set(position, endTimeString);
    }

    public void setIsAllDay(int position, boolean isAllDay) {
        // Writes both the scalar and the slot as 1 or 0, so isAllDay() then reflects this
        // position.
        this.isAllDay = isAllDay ? 1 : 0;
        isAllDayList.set(position, isAllDay ? 1 : 0);
    }

    public void setLocation(int position, String location) {
        // Unlike most positional setters, this leaves the scalar location unchanged, so
        // getLocation() still returns what setLocation(String) last stored.
        locationList.set(position, location);
    }

    public void setStartTimeString(int position, String startTimeString) {
        this.startTimeString = startTimeString;
        startTimeStringList.set(position, startTimeString);
    }

    public void setTitle(int position, String title) {
        this.title = title;
        titles.set(position, title);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setRepeatString(ArrayList<String> repeatStrings) {
        // Replaces the whole list by reference, so later setRepeatString(int, String) calls write
        // into the caller's list.
        this.repeatStrings = repeatStrings;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setStartTime(int position, long startTime) {
        // Takes the position before the value, and writes the scalar, the slot and the running
        // minimum in one call.
        this.startTime = startTime;
        startTimes.set(position, startTime);
        minStartTime = Math.min(minStartTime, startTime);
    }

    public void setEndTime(long endTime) {
        // Folds the value into maxEndTime without touching endTimes, so the maximum can come from
        // a time that no slot holds.
        this.endTime = endTime;
        maxEndTime = Math.max(maxEndTime, endTime);
    }

    public void setRepeatString(String repeatString) {
        this.repeatString = repeatString;
    }
}
