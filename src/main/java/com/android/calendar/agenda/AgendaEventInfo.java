/*
 * Holds one agenda list row: either a calendar event instance with its ids, title, times, day
 * numbers, colour and account data, or a bare UI item built from an item type and a day. The three
 * long constructors fill most fields at once for different sources and fix defaults for the rest;
 * the other fields are filled afterwards through setters. Comparison helpers such as compareDay,
 * compareId and isLargeEqualDay let callers test a row against a day or id without reading its
 * fields. mIsMultiDayEvent is derived only at construction, so later setters do not keep it in
 * step.
 */
package com.android.calendar.agenda;

import android.text.TextUtils;

import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantType;

import java.util.HashMap;

public class AgendaEventInfo extends BaseCalendarEvent implements Cloneable {
    /**
     * Event type codes stored in mEventType; isBirthday tests against the literal 2, the same
     * value as EVENT_TYPE_BIRTHDAY.
     */
    public static final int EVENT_TYPE_BIRTHDAY = 2;

    public static final int EVENT_TYPE_HEADER = 10;

    static final int EVENT_TYPE_HOLIDAY = 1;

    public static final int EVENT_TYPE_NORMAL = 0;

    /**
     * Values for mFlag; only the first full constructor takes a flag, while the other two store 0,
     * which equals FLAG_START.
     */
    static final int FLAG_END = 2;

    static final int FLAG_MID = 1;

    static final int FLAG_START = 0;

    private String calCloudData3;

    private String calendarUuid;

    private String cloudData4;

    private String cloudData5;

    private String mAccountName;

    private String mAccountType;

    private int mAttendeeSize;

    private String mAttendees;

    private long mBegin;

    private long mCalendarId = 0;

    /**
     * Starts equal to importantType in the first and third full constructors and 0 in the second;
     * setConflictTag writes both this field and mImportantType.
     */
    private int mConflictTag = 0;

    /**
     * Day number the row is listed under, set apart from mStartDay and mEndDay; compareDay,
     * isLargeEqualDay and isSamllEqualDay all compare against it.
     */
    private int mDay;

    private String mDescription = "";

    private String mDisplayName;

    private int mDisplayColor = 0;

    private long mEnd;

    private int mEndDay = 0;

    private int mEventCalendar = 0;

    private String mEventImageType = "";

    private int mEventTemplate;

    private int mEventType;

    private int mFlag;

    private long mId = 0L;

    private int mImportantType;

    private long mInstanceId;

    private boolean mIsAllDay;

    private boolean mIsCanceled = false;

    private boolean mIsConflict = false;

    private boolean mIsMeetingEvent = false;

    /**
     * True when mEndDay differs from mStartDay at construction; setStartDay and setEndDay leave it
     * unchanged, so a caller that changes the days must also call setIsMultiDayEvent.
     */
    private boolean mIsMultiDayEvent;

    private boolean mIsSetDayHead;

    private String mLocation = "";

    private String mMeetingLink;

    private String mMessage;

    private String mOrganizer;

    private String mOwnerAccount;

    private int mPosition;

    private String mRepeatRule;

    /**
     * 0 by default, -1 from the second full constructor, otherwise the status passed in.
     */
    private int mSelfAttendeeStatus = 0;

    private String mServiceKey;

    private int mStartDay = 0;

    private String mTitle = "";

    /**
     * Set only by the (uiType, day) constructor; the full constructors leave it at 0.
     */
    private int mItemType;

    /**
     * Leaves every field at its declared default: ids 0, title, location, description and image
     * type empty, the other strings null.
     */
    AgendaEventInfo() {
    }

    /**
     * Only the item type and day are set; all event fields keep the defaults of the no-argument
     * constructor.
     */
    AgendaEventInfo(int uiType, int day) {
        this();
        this.mItemType = uiType;
        this.mDay = day;
    }

    /**
     * Full constructor that also takes the list flag and attendee state; the conflict tag is
     * seeded from importantType, mIsConflict starts false, and mRepeatRule is not set, so it stays
     * null.
     */
    AgendaEventInfo(long id, long calendarId, String title, String location, String description, int startDay, int endDay,
            long begin, long end, int day, int displayColor, int eventType, boolean allDay, int mAgendaFlag, boolean isSetHeader, int calendarType, String imageType, boolean canceledEvent, int status, boolean meeting, String accountType, int importantType) {
        this.mId = id;
        this.mCalendarId = calendarId;
        this.mTitle = title;
        this.mLocation = location;
        this.mDescription = description;
        this.mStartDay = startDay;
        this.mEndDay = endDay;
        this.mBegin = begin;
        this.mEnd = end;
        this.mDisplayColor = displayColor;
        this.mEventType = eventType;
        this.mDay = day;
        this.mIsAllDay = allDay;
        // Uses whole day numbers, not begin/end millis: startDay 100 with endDay 102 gives true,
        // while an event that ends later on day 100 stays single-day.
        this.mIsMultiDayEvent = (endDay != startDay);
        this.mFlag = mAgendaFlag;
        this.mIsSetDayHead = isSetHeader;
        this.mEventCalendar = calendarType;
        this.mEventImageType = imageType;
        this.mIsCanceled = canceledEvent;
        this.mSelfAttendeeStatus = status;
        this.mIsMeetingEvent = meeting;
        this.mAccountType = accountType;
        this.mConflictTag = importantType;
        this.mIsConflict = false;
        this.mImportantType = importantType;
    }

    /**
     * Variant with a repeat rule but no attendee data: it fixes mFlag to 0, mIsCanceled and
     * mIsMeetingEvent to false, mSelfAttendeeStatus to -1 and mConflictTag to 0, while
     * mImportantType still takes importantType.
     */
    AgendaEventInfo(long id, long calendarId, String title, String location, String description, int startDay, int endDay,
            long begin, long end, int day, int displayColor, int eventType, boolean allDay, boolean isSetHeader, int calendarType, String imageType, String repeatRule, String accountType,
            int importantType) {
        this.mId = id;
        this.mCalendarId = calendarId;
        this.mTitle = title;
        this.mLocation = location;
        this.mDescription = description;
        this.mStartDay = startDay;
        this.mEndDay = endDay;
        this.mIsMultiDayEvent = (endDay != startDay);
        this.mBegin = begin;
        this.mEnd = end;
        this.mDay = day;
        this.mDisplayColor = displayColor;
        this.mEventType = eventType;
        this.mIsAllDay = allDay;
        this.mFlag = 0;
        this.mIsSetDayHead = isSetHeader;
        this.mEventCalendar = calendarType;
        this.mEventImageType = imageType;
        this.mIsCanceled = false;
        this.mSelfAttendeeStatus = -1;
        this.mIsMeetingEvent = false;
        this.mRepeatRule = repeatRule;
        this.mAccountType = accountType;
        this.mConflictTag = 0;
        this.mIsConflict = false;
        this.mImportantType = importantType;
    }

    /**
     * Takes both attendee state and a repeat rule; fixes mFlag to 0 and seeds mConflictTag from
     * importantType as the first full constructor does.
     */
    AgendaEventInfo(long id, long calendarId, String title, String location, String description, int startDay, int endDay,
            long begin, long end, int day, int displayColor, int eventType, boolean allDay, boolean isSetHeader, int calendarType, String imageType, boolean canceledEvent, int status, boolean meeting, String repeatRule, String accountType, int importantType) {
        this.mId = id;
        this.mCalendarId = calendarId;
        this.mTitle = title;
        this.mLocation = location;
        this.mDescription = description;
        this.mStartDay = startDay;
        this.mEndDay = endDay;
        this.mIsMultiDayEvent = (endDay != startDay);
        this.mBegin = begin;
        this.mEnd = end;
        this.mDay = day;
        this.mDisplayColor = displayColor;
        this.mEventType = eventType;
        this.mIsAllDay = allDay;
        this.mFlag = 0;
        this.mIsSetDayHead = isSetHeader;
        this.mEventCalendar = calendarType;
        this.mEventImageType = imageType;
        this.mIsCanceled = canceledEvent;
        this.mSelfAttendeeStatus = status;
        this.mIsMeetingEvent = meeting;
        this.mRepeatRule = repeatRule;
        this.mAccountType = accountType;
        this.mConflictTag = importantType;
        this.mIsConflict = false;
        this.mImportantType = importantType;
    }

    /**
     * Fields here hold only primitives and strings, so a field-by-field copy shares nothing
     * mutable with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean compareDay(int date) {
        return this.mDay == date;
    }

    boolean compareEventCalendar(int otherType) {
        return this.mEventCalendar == otherType;
    }

    boolean compareId(long otherId) {
        return this.mId == otherId;
    }

    /**
     * False for a null map; otherwise looks up mId boxed as a Long, so only the presence of the
     * key matters, not the Integer it maps to.
     */
    boolean containId(HashMap<Long, Integer> eventSearchWidgetIdMap) {
        if (eventSearchWidgetIdMap == null) {
            return false;
        }
        return eventSearchWidgetIdMap.containsKey(Long.valueOf(this.mId));
    }

    /**
     * Takes a long, so the int event type is widened before the equality test.
     */
    boolean eventTypeCompare(long eventTypeCode) {
        return this.mEventType == eventTypeCode;
    }

    @Override
    public String getAccountName() {
        return this.mAccountName;
    }

    @Override
    public String getAccountType() {
        return this.mAccountType;
    }

    public int getAttendeeSize() {
        return this.mAttendeeSize;
    }

    public String getAttendees() {
        return this.mAttendees;
    }

    @Override
    public String getRepeatRule() {
        return this.mRepeatRule;
    }

    @Override
    public long getBegin() {
        return this.mBegin;
    }

    public String getCalCloudData3() {
        return this.calCloudData3;
    }

    /**
     * Returns the same field as getCalCloudData3.
     */
    public String getCalCloudDataName() {
        return this.calCloudData3;
    }

    @Override
    public long getCalendarId() {
        return this.mCalendarId;
    }

    public String getCalendarUuid() {
        return this.calendarUuid;
    }

    public String getCloudData4() {
        return this.cloudData4;
    }

    public String getCloudData5() {
        return this.cloudData5;
    }

    /**
     * Returns the same field as getCloudData5.
     */
    public String getCloudDataJson() {
        return this.cloudData5;
    }

    public int getConflictTag() {
        return this.mConflictTag;
    }

    public int getDay() {
        return this.mDay;
    }

    /**
     * Same string as getDescription, typed as CharSequence.
     */
    public CharSequence getDescription_2() {
        return getDescription();
    }

    @Override
    public String getDescription() {
        return this.mDescription;
    }

    public int getDisplayColor() {
        return this.mDisplayColor;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    @Override
    public long getEnd() {
        return this.mEnd;
    }

    public int getEndDay() {
        return this.mEndDay;
    }

    public int getEventCalendar() {
        return this.mEventCalendar;
    }

    public String getEventImageType() {
        return this.mEventImageType;
    }

    public int getEventSelfAttendeeStatus() {
        return this.mSelfAttendeeStatus;
    }

    public int getEventTemplate() {
        return this.mEventTemplate;
    }

    int getEventType() {
        return this.mEventType;
    }

    public int getFlag() {
        return this.mFlag;
    }

    @Override
    public long getId() {
        return this.mId;
    }

    public int getImportantType() {
        return this.mImportantType;
    }

    public long getInstanceId() {
        return this.mInstanceId;
    }

    public int getItemType() {
        return this.mItemType;
    }

    /**
     * Same string as getLocation, typed as CharSequence.
     */
    public CharSequence getLocation_2() {
        return getLocation();
    }

    @Override
    public String getLocation() {
        return this.mLocation;
    }

    @Override
    public String getMessage() {
        return this.mMessage;
    }

    @Override
    public String getMeetingLink() {
        return this.mMeetingLink;
    }

    public String getOrganizer() {
        return this.mOrganizer;
    }

    public String getOwnerAccount() {
        return this.mOwnerAccount;
    }

    @Override
    public int getPosition() {
        return this.mPosition;
    }

    public String getServiceKey() {
        return this.mServiceKey;
    }

    public int getStartDay() {
        return this.mStartDay;
    }

    @Override
    public String getTitle() {
        return this.mTitle;
    }

    public boolean isAllDay() {
        return this.mIsAllDay;
    }

    @Override
    public boolean isBirthday() {
        // Compares against the literal 2, which equals EVENT_TYPE_BIRTHDAY.
        return getEventType() == 2;
    }

    boolean isCanceledEvent() {
        return this.mIsCanceled;
    }

    /**
     * TextUtils.isEmpty is true for a null location as well as an empty one.
     */
    boolean isEmptyLocation() {
        return TextUtils.isEmpty(this.mLocation);
    }

    public boolean isImportantEvent() {
        // Reads mImportantType, which setConflictTag also overwrites.
        return ImportantType.isPriorityImportant(this.mImportantType);
    }

    public boolean isIsConflict() {
        return this.mIsConflict;
    }

    /**
     * Inclusive: true when mDay equals date as well as when it is greater.
     */
    public boolean isLargeEqualDay(int date) {
        return this.mDay >= date;
    }

    @Override
    public boolean isLunarEvent() {
        // True only for calendar type 1; compareEventCalendar gives the general test.
        return this.mEventCalendar == 1;
    }

    @Override
    public boolean isMeetingEvent() {
        return this.mIsMeetingEvent;
    }

    boolean isMultiDayEvent() {
        return this.mIsMultiDayEvent;
    }

    /**
     * Inclusive: true when mDay equals date as well as when it is smaller.
     */
    public boolean isSamllEqualDay(int date) {
        return this.mDay <= date;
    }

    public boolean isSetDayHead() {
        return this.mIsSetDayHead;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.mAccountType = accountType;
    }

    public void setAttendeeSize(int attendeeSize) {
        this.mAttendeeSize = attendeeSize;
    }

    public void setAttendees(String attendees) {
        this.mAttendees = attendees;
    }

    public void setBegin(long begin) {
        this.mBegin = begin;
    }

    public void setCalCloudData3(String calCloudData3) {
        this.calCloudData3 = calCloudData3;
    }

    public void setCalendarId(long calendarId) {
        this.mCalendarId = calendarId;
    }

    public void setCalendarUuid(String calendarUuid) {
        this.calendarUuid = calendarUuid;
    }

    public void setCloudData4(String cloudData4) {
        this.cloudData4 = cloudData4;
    }

    public void setCloudData5(String cloudData5) {
        this.cloudData5 = cloudData5;
    }

    /**
     * Writes the important type too, so isImportantEvent follows this value; setImportantType
     * alone leaves the conflict tag as it was.
     */
    public void setConflictTag(int conflictTag) {
        this.mConflictTag = conflictTag;
        this.mImportantType = conflictTag;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public void setDayHead(boolean isDayHeader) {
        this.mIsSetDayHead = isDayHeader;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDisplayColor(int color) {
        this.mDisplayColor = color;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public void setEnd(long end) {
        this.mEnd = end;
    }

    public void setEndDay(int endDay) {
        this.mEndDay = endDay;
    }

    public void setEventCalendar(int calendar) {
        this.mEventCalendar = calendar;
    }

    public void setEventImageType(String eventImageType) {
        this.mEventImageType = eventImageType;
    }

    public void setEventTemplate(int eventTemplate) {
        this.mEventTemplate = eventTemplate;
    }

    public void setEventType(int eventType) {
        this.mEventType = eventType;
    }

    public void setFlag(int value) {
        this.mFlag = value;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setImportantType(int importantType) {
        this.mImportantType = importantType;
    }

    public void setInstanceId(long instanceId) {
        this.mInstanceId = instanceId;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.mIsAllDay = isAllDay;
    }

    public void setIsCanceled(boolean isCanceled) {
        this.mIsCanceled = isCanceled;
    }

    public void setIsConflict(boolean isConflict) {
        this.mIsConflict = isConflict;
    }

    public void setIsMeetingEvent(boolean meetingEvent) {
        this.mIsMeetingEvent = meetingEvent;
    }

    public void setIsMultiDayEvent(boolean isMultiDay) {
        this.mIsMultiDayEvent = isMultiDay;
    }

    public void setIsSetDayHead(boolean isSetDay) {
        this.mIsSetDayHead = isSetDay;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public void setMeetingLink(String meetingLink) {
        this.mMeetingLink = meetingLink;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setOrganizer(String organizer) {
        this.mOrganizer = organizer;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.mOwnerAccount = ownerAccount;
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setRepeatRule(String repeatRule) {
        this.mRepeatRule = repeatRule;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.mSelfAttendeeStatus = selfAttendeeStatus;
    }

    public void setServiceKey(String serviceKey) {
        this.mServiceKey = serviceKey;
    }

    public void setStartDay(int startDay) {
        this.mStartDay = startDay;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
