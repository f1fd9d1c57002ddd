/*
 * Holds one event occurrence as a mutable bean. ImportantEventHelper fills it field by field from
 * a calendar-instance cursor row, and callers read it through the BaseCalendarEvent getters
 * overridden here. Almost every member is a plain getter/setter pair over its own field. The
 * exceptions derive a value: lunar status comes from the calendar type, importance from the
 * priority, and getBegin is an alias of the start time. No setter validates its argument, and the
 * fake-delete flag is kept by the superclass.
 */
package com.android.calendar.month.eventholder;

import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantType;

public class ImportantEventEntity extends BaseCalendarEvent { // NOSONAR
    private int color;

    private long calendarId;

    private int position;

    private String title;

    private String description;

    private String location;

    private long end;

    private boolean isBirthday;

    /**
     * Compared against LUNAR_CALENDAR in isLunarEvent, so any value other than 1 counts as not
     * lunar.
     */
    private int eventCalendarType;

    private boolean isAddCard;

    private String message;

    private String meetinglink;

    private long id;

    private long start;

    private String rRule;

    private int eventTemplate;

    /**
     * Starts false. The helper sets it on the last entry of its result only when its query
     * returned more than three rows.
     */
    private boolean isLastImportantItem = false;

    /**
     * Written by setEventPriority rather than a setter named after the field, and read by
     * isImportantEvent.
     */
    private int priority;

    private String accountType;

    private String accountName;

    /**
     * The helper sets this from the cloudData7 column only when that column exists in the cursor,
     * so otherwise it stays false.
     */
    private boolean haveNoEvent;

    private static final int LUNAR_CALENDAR = 1;

    /**
     * The time the helper's query started from, copied onto every item that query builds.
     */
    private long selectDayTime;

    private String timezone;

    @Override
    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(final long calendarId) {
        this.calendarId = calendarId;
    }

    @Override
    public String getDescription() {
        // Returns the stored string or null; toString on a String returns the same string.
        return this.description == null ? null : this.description.toString();
    }

    public void setDescription(final String des) {
        this.description = des;
    }

    /**
     * Both fake-delete overrides only delegate to BaseCalendarEvent, so the flag is stored there
     * and not in this class.
     */
    @Override
    public boolean isFakeDelete() {
        return super.isFakeDelete();
    }

    @Override
    public void setFakeDelete(boolean isFakeDelete) {
        super.setFakeDelete(isFakeDelete);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public long getStart() {
        return this.start;
    }

    public void setStart(final long start) {
        this.start = start;
    }

    @Override
    public long getEnd() {
        return this.end;
    }

    public void setEnd(final long end) {
        this.end = end;
    }

    @Override
    public String getLocation() {
        return this.location == null ? null : this.location.toString();
    }

    public void setLocation(final String loc) {
        this.location = loc;
    }

    @Override
    public boolean isBirthday() {
        return this.isBirthday;
    }

    public void setIsBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    /**
     * Returns the value passed to setColor, which the helper fills from the displayColor column.
     */
    public int getDisplayColor() {
        return this.color;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(final int position) {
        this.position = position;
    }

    public int getEventCalendarType() {
        return eventCalendarType;
    }

    public void setEventCalendarType(int eventCalendarType) {
        this.eventCalendarType = eventCalendarType;
    }

    public boolean getIsAddCard() {
        return isAddCard;
    }

    public void setIsAddCard(boolean isAddCard) {
        this.isAddCard = isAddCard;
    }

    public boolean getHaveNoEvent() {
        return haveNoEvent;
    }

    public void setHaveNoEvent(boolean haveNoEvent) {
        this.haveNoEvent = haveNoEvent;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMeetingLink() {
        return this.meetinglink == null ? null : this.meetinglink.toString();
    }

    public void setMeetinglink(final String dispName) {
        this.meetinglink = dispName;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    @Override
    public String getRepeatRule() {
        return rRule;
    }

    public void setRrule(final String rrule) {
        this.rRule = rrule;
    }

    public int getEventTemplate() {
        return eventTemplate;
    }

    public void setEventTemplate(int eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    public boolean getLastImportantItem() {
        return isLastImportantItem;
    }

    public void setLastImportantItem(boolean lastImportantItem) {
        isLastImportantItem = lastImportantItem;
    }

    public void setEventPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Importance is not stored separately. It is recomputed from the priority on each call, so
     * changing the priority changes the result.
     */
    public boolean isImportantEvent() {
        return ImportantType.isPriorityImportant(this.priority);
    }

    @Override
    public boolean isLunarEvent() {
        // Only exactly 1 means lunar; a type of 0 or 2 yields false.
        return eventCalendarType == LUNAR_CALENDAR;
    }

    /**
     * Alias of getStart. Both read the same field, so setStart changes both.
     */
    @Override
    public long getBegin() {
        return start;
    }
    
    /**
     * Constant false for every instance, whatever its fields hold.
     */
    @Override
    public boolean isMeetingEvent() {
        return false;
    }

    public long getSelectDayTime() {
        return selectDayTime;
    }

    public void setSelectDayTime(long selectDayTime) {
        this.selectDayTime = selectDayTime;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

}
