/*
 * An agenda event extended with a row type, a selection flag and extra fields for a multi-select
 * list. The type constants mark a normal row (0) or a date header row (1); the no-argument
 * constructor starts as a normal, unselected row. The long constructor sends the event data to
 * AgendaEventInfo and stores only the type and organizer itself. hasAlarm, status, last date,
 * access level, time zone and duration are kept in this class only through setExtendInfo. The
 * getters for those fields return null or 0 until setExtendInfo is called, whatever the
 * constructor received.
 */
package com.android.calendar.agenda;

public class SelectEventInfo extends AgendaEventInfo {
    public static final int SELECT_EVENT_INFO_NOMAL = 0;
    public static final int SELECT_EVENT_INFO_DATA_HEADER = 1;
    private int mType;
    private boolean mIsSelected;
    private String mOrganizer;
    private String mHasAlarm;
    private String mStatus;
    private long mLastDate;
    private int mAccessLevel;
    private String mTimeZone;
    private String mDuration;

    public SelectEventInfo() {
        mType = 0;
        mIsSelected = false;
    }

    public SelectEventInfo(int type, long id, long calendarId, String title, String location,
            String description, int eventColor, int calenderColor, long startMills,
            long endMills, int startDay, int endDay, int visible, boolean completed,
            boolean hasAttendees, String hasAlarm, int showResponse, String status,
            String duration, int lunarChanged, String organizer) {
        super(id, calendarId, title, location, description, eventColor, calenderColor, startMills,
                endMills, startDay, endDay, visible, completed,
                hasAttendees, showResponse, status, hasAlarm, duration, lunarChanged);
        // Every row built this way starts unselected.
        mIsSelected = false;
        mType = type;
        mOrganizer = organizer;
    }

    public void setSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void setOrganizer(String organizer) {
        mOrganizer = organizer;
    }

    @Override
    public String getOrganizer() {
        return mOrganizer;
    }

    /**
     * Sets all six fields at once; the values are stored as given without checks.
     */
    public void setExtendInfo(String hasAlarm, String status, long lastdate,
            int accessLevel, String tz, String duration) {
        mHasAlarm = hasAlarm;
        mStatus = status;
        mLastDate = lastdate;
        mAccessLevel = accessLevel;
        mTimeZone = tz;
        mDuration = duration;
    }

    public String getHasAlarm() {
        return mHasAlarm;
    }

    public String getStatus() {
        return mStatus;
    }

    public long getLastDate() {
        return mLastDate;
    }

    public int getAccessLevel() {
        return mAccessLevel;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getDuration() {
        return mDuration;
    }

    /**
     * Returns the same mType value as getType.
     */
    public int getSelectEventType() {
        return mType;
    }
}
