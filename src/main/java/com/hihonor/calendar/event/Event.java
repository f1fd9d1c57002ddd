/*
 * Holds one calendar event or task instance as a largely public, mutable record: timing in
 * day/minute and millisecond form, display data, layout coordinates for drawn cards, attendee and
 * reminder data, and cloud-sync strings. Several kinds of sameness sit side by side: isSameEvent
 * compares agenda or task identity field by field, equals and hashCode use a smaller set,
 * isSameEventInstance uses id plus original start day, and compareTo orders by start, end and id.
 * Copies come from copyTo, clone and the Parcelable path, and each covers a different subset of
 * fields. The parcel constructor and readFromParcel must read fields in exactly the order
 * writeToParcel writes them. Reminder minutes can be loaded from the calendar provider with
 * setRemindersForEvent.
 */
package com.hihonor.calendar.event;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.Entity.DepartureEntity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.RuntimeFieldMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Event
 *
 */
public class Event extends BaseCalendarEvent implements Cloneable, Comparable<Event>, Parcelable {
    /**
     * These two keys are the prefixes that REGEX_ORIGINAL and REGEX_LINK look for inside a custom
     * app package string.
     */
    public static final String ORIGINAL = "original";
    public static final String LINK = "link";
    private static final int ERROR_ID = -1;
    /**
     * 大于
     */
    private static final int GREATER = -1;
    private static final String TAG = "CalEvent";
    /**
     * isOneDayEvent subtracts this from endMillis, so an end that falls exactly on a day boundary
     * counts toward the day before.
     */
    private static final int MILLISE_PER_SECOND = 1000;


    /**
     * Captures the text after original: up to the next comma, and that comma must be present. For
     * original:a.b,link:c.d the group is a.b, but for link:c.d,original:a.b nothing follows a.b,
     * so there is no match and the result is null.
     */
    private static final String REGEX_ORIGINAL = "original:([^,]+),";
    /**
     * Captures the text after link: up to a comma or the end of the string, so no trailing comma
     * is needed. For original:a.b,link:c.d the group is c.d.
     */
    private static final String REGEX_LINK = "link:([^,]+)";
    private static final String REGEX_ALL_SELECTION = ":([^,]+)";
    /**
     * 阳历.
     */
    public static final int SOLAR_CALENDAR = 0;
    /**
     * 阴历.
     */
    public static final int LUNAR_CALENDAR = 1;

    public static final int TYPE_EVENT = 0;

    public static final int TYPE_TODO = 4;
    /**
     * 是否是全天
     */
    private boolean isAllDay;

    /**
     * start day
     */
    public int startDay;

    /**
     * original start day
     */
    public int originalStartDay;

    /**
     * end day
     */
    public int endDay;

    /**
     * original end day
     */
    public int originalEndDay;

    /**
     * start time
     */
    public int startTime;

    /**
     * original start time
     */
    public int originalStartTime;

    /**
     * end time
     */
    public int endTime;

    /**
     * original end time
     */
    public int originalEndTime;

    /**
     * start time
     */
    public long startMillis;

    /**
     * original start time
     */
    public long originalStartMillis = 0;

    /**
     * end time
     */
    public long endMillis;

    /**
     * original end time
     */
    public long originalEndMillis = 0;

    /**
     * is time conflict
     */
    private boolean isTimeConflict;

    /**
     * has reminders
     */
    public boolean hasAlarm;

    /**
     * is repeating
     */
    public boolean isRepeating;

    /**
     * self attendee status
     */
    public int selfAttendeeStatus;

    /**
     * calendar id
     */
    public long calendarId;

    /**
     * contact owner id
     */
    public long contactId;

    /**
     * isBirthday
     */
    public boolean isBirthday;

    /**
     * imageType
     */
    public String imageType;

    /**
     * 经度，-180~180，正东、负西
     */
    public double longitude;

    /**
     * 纬度， -90~90，正北、负南
     */
    public double latitude;

    /**
     * repeat rule
     */
    public String rRule;

    /**
     * the x coordinate position of the window to be drawn
     * 表示窗口的顶部，底部，左部，右部，绘制绘制UI布局时使用
     */
    public float left;

    /**
     * coordinate
     */
    public float right;

    /**
     * coordinate
     */
    public float top;

    /**
     * coordinate
     */
    public float bottom;

    /**
     * left（the optimal solution）
     */
    public float arrangementResultLeft;

    /**
     * top
     */
    public float arrangementResultTop;

    /**
     * event width
     */
    public float arrangementResultWidth;

    /**
     *  event height
     */
    public float arrangementResultHeight;

    /**
     * Neighbouring cards. The parcel writes them as nested Event objects, each with its own fields
     * and neighbours. Reading creates new Event objects rather than restoring the references that
     * existed before writing.
     */
    public Event nextRight;

    public Event nextLeft;

    public Event nextUp;

    public Event nextDown;


    /**
     * model and originalModel travel through writeSerializable and readSerializable and are cast
     * back to CalendarEventModel on read.
     */
    public CalendarEventModel model;

    /**
     * 原始数据内容
     */
    public CalendarEventModel originalModel;
    /**
     *  要变化吗
     */
    public boolean isChanged = false;

    /**
     * origanizer可否编辑
     */
    public boolean isCanModify = true;

    /**
     * Defaults to true and takes part in isSameAgendaEvent. copyTo, clone and the parcel all carry
     * it.
     */
    public boolean isFirstEventInSeries = true;

    /**
     * the type of important
     */
    public int importantType;

    /**
     * newInstance sets this to an empty string. copyTo, clone and the parcel all carry it.
     */
    private String message;

    /**
     * 当前event在UI中的位置
     */
    private int position;

    /**
     * 当前event在UI中列
     */
    private int mColumn;

    /**
     * 当前卡片重叠的最大列数
     */
    private int mMaxColumns;

    /**
     * 事件列覆盖数
     */
    private int mOverlappingColumns;

    /**
     * 事件日历类型
     */
    private int mCalendarType;

    /**
     * 当前卡片群组id
     */
    private long mGroupId;

    /**
     * 空闲忙碌类型
     */
    private int mAvailability;

    /**
     * 隐私类型
     */
    private int mAccessLevel;


    public String organizer;
    public boolean isOrganizer;
    public boolean guestsCanModify;
    public String description;
    public String location;
    public String timezone;
    public String meetingLink;
    public String accountName;
    public String accountType;
    public String syncId;
    public String country;
    /**
     * conflict tag
     */
    public int conflictTag;
    /**
     * Only the parcel carries this flag. copyTo and clone leave the target at its own value.
     */
    public boolean shouldLimitEventHeight;

    /**
     * Two getters (getHasAlarmClock and isHasClockAlarm) and two setters (setHasAlarmClock and
     * setHasClockAlarm) all work on this one field.
     */
    public boolean hasClockAlarm;
    /**
     * event id
     */
    public long id;

    /**
     * instance id
     */
    public long instanceId;

    /**
     * color
     */
    public int color;

    /**
     * title
     */
    public String title;

    /**
     * is meeting event
     */
    public boolean isMeetingEvent;

    /**
     * event is canceled
     */
    public boolean isCanceled;

    /**
     * all day
     */
    public boolean allDay;

    /**
     * copyTo and clone do not copy this value, and writeToParcel does not write it, so it lives
     * only on this instance.
     */
    @RuntimeFieldMarker
    private long selectMillis;

    /**
     * 特殊事件
     * @return
     */
    public boolean isImportantEvent() {
        // Tests mPriority, which setEventPriority sets. isImportantType applies the same
        // ImportantType check to importantType instead.
        return ImportantType.isPriorityImportant(mPriority);
    }

    /**
     * No copy path or parcel carries this value, so only setAttendeeSize fills it.
     */
    private int attendeeSize;

    private String attendeeNames;

    private String attendeeRelationship;

    /**
     * A head owns moreEventsList and keeps itself at index 0. setMoreEventMember only raises the
     * member flag and builds no list.
     */
    private boolean isMoreEventHead;
    private boolean isMoreEventMember;
    private ArrayList<Event> moreEventsList;

    /**
     * Starts as an empty list, so getConflictEvents is non-null unless setConflictEvents is given
     * null.
     */
    private ArrayList<Event> conflictEvents = new ArrayList<>();

    private boolean isFirstEvent;

    private boolean isSameDayEnd;
    private boolean isSameDayStart;

    /**
     * Neither the copy paths nor the parcel carry the departure entity.
     */
    private DepartureEntity departure;

    public String exdate;

    /**
     * Not copied and not parceled, so it is lost when an Event crosses a parcel.
     */
    private Event originalEvent;


    /**
     * Returns the stored list itself, so changes made by the caller show up in this event.
     */
    public ArrayList<Event> getConflictEvents() {
        return conflictEvents;
    }

    /**
     * Null is accepted here, and getConflictEvents then returns null.
     */
    public void setConflictEvents(ArrayList<Event> conflictEvents) {
        this.conflictEvents = conflictEvents;
    }

    /**
     * Builds a fresh list with this event at index 0. Calling it again discards any events added
     * before.
     */
    public void setMoreEventHead() {
        moreEventsList = new ArrayList<>();
        moreEventsList.add(this);
        isMoreEventHead = true;
    }
    public void setMoreEventMember() {
        isMoreEventMember = true;
    }
    /**
     * moreEventsList stays null until setMoreEventHead or a parcel read creates it, so set up the
     * head first. Duplicates are not checked.
     */
    public void addMoreEvent(final Event e) {
        moreEventsList.add(e);
    }
    public boolean isMoreEventHead() {
        return isMoreEventHead;
    }
    public boolean isMoreEventMember() {
        return isMoreEventMember;
    }
    /**
     * Null for an event that never became a head and was not read from a parcel. For a head, index
     * 0 is the head itself.
     */
    public ArrayList<Event> getMoreEventList() {
        return moreEventsList;
    }

    /**
     * True for either role in a more-events group, head or member.
     */
    public boolean isNormalMoreEvent() {
        return isMoreEventHead || isMoreEventMember;
    }
    /**
     * importance
     */
    private int mPriority;

    /**
     * 分享app包名
     */
    private String customAppPackage;

    /**
     * 原始app包名
     */
    private String originalAppPackage;

    /**
     * 关联的app
     */
    private String linkAppPackage;

    private String customAppUri;

    /**
     * 事件类别
     */
    private int mType;

    private String serviceKey;

    public String eventUuid;

    private String calendarUuid;

    private String calendarDisplayName;

    private String cloudData5;

    private String cloudData4;

    private String calCloudData3;

    private EventBehavior behavior;

    private List<String> reminderList;

    private boolean isComplete; // 打钩 阴影

    public String taskBody;

    public String taskFolderUuid;
    public long taskDueDate;

    public int taskReminderType;

    private boolean isTaskEvent = false;
    public String taskUuid;
    public String mClassifyEventType;

    private int eventTemplate;

    public Event() {
    }

    /**
     * get app package name
     *
     * @param isOriginal
     * @param customAppPackage
     * @return
     */
    private String getOriginalOrLinkPackageName(boolean isOriginal, String customAppPackage) {
        // A null or empty input returns null without compiling a pattern. Otherwise the first
        // match's capture group is returned. For original:a.b,link:c.d, isOriginal true gives a.b
        // and false gives c.d.
        if(!TextUtils.isEmpty(customAppPackage)) {
            // The pattern is compiled afresh on every call.
            Pattern pattern = Pattern.compile(isOriginal ? REGEX_ORIGINAL : REGEX_LINK);
            Matcher matcher = pattern.matcher(customAppPackage);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }
    /**
     * Both events must be non-null. One or two null events count as no change.
     */
    public static boolean isEventIdChange(Event eventA, Event eventB) {
        return (null != eventA) && (null != eventB) && (eventA.id != eventB.id);
    }


    /**
     * Every listed field must match, and TextUtils.equals treats two null strings as equal.
     * instanceId, timezone and organizer take no part, so events that differ only in those compare
     * as the same.
     */
    private static boolean isSameAgendaEvent(Event e1, Event e2) {
        return e1.id == e2.id && TextUtils.equals(e1.title, e2.title) && e1.allDay == e2.allDay
                && e1.startDay == e2.startDay && e1.endDay == e2.endDay && e1.startMillis == e2.startMillis && e1.endMillis == e2.endMillis
                && e1.startTime == e2.startTime && e1.endTime == e2.endTime
                && e1.originalStartMillis == e2.originalStartMillis
                && e1.originalEndMillis == e2.originalEndMillis
                && e1.originalStartDay == e2.originalStartDay
                && e1.originalEndDay == e2.originalEndDay
                && e1.originalStartTime == e2.originalStartTime
                && e1.originalEndTime == e2.originalEndTime
                && TextUtils.equals(e1.location, e2.location) && e1.color == e2.color
                && TextUtils.equals(e1.description, e2.description)
                && e1.hasAlarm == e2.hasAlarm && e1.isRepeating == e2.isRepeating
                && e1.selfAttendeeStatus == e2.selfAttendeeStatus && e1.calendarId == e2.calendarId
                && e1.isBirthday == e2.isBirthday && TextUtils.equals(e1.imageType, e2.imageType)
                && TextUtils.equals(e1.rRule, e2.rRule)
                && e1.isCanModify  == e2.isCanModify
                && e1.isFirstEventInSeries  == e2.isFirstEventInSeries
                && TextUtils.equals(e1.syncId, e2.syncId);
    }

    /**
     * Returns false if either side is null. Two task events are compared by id, taskUuid and
     * calendarUuid, and the uuids may be null. A task and a non-task event are never
     * the same. Other events fall through to the field-by-field agenda comparison.
     */
    public static boolean isSameEvent(Event e1, Event e2) {
        if (e1 == null || e2 == null) {
            return false;
        }
        if (e1.isTaskEvent() && e2.isTaskEvent()) {
            return isSameTodoEvent(e1, e2);
        }
        if (e1.isTaskEvent() && !e2.isTaskEvent() || !e1.isTaskEvent() && e2.isTaskEvent()) {
            return false;
        }
        return isSameAgendaEvent(e1, e2);
    }

    private static boolean isSameTodoEvent(Event e1, Event e2) {
        // Task identity here rests on id, taskUuid and calendarUuid.
        return e1.id == e2.id && TextUtils.equals(e1.taskUuid, e2.taskUuid)
                && TextUtils.equals(e1.getCalendarUuid(), e2.getCalendarUuid());
    }

    /**
     * Parcelable creator that hands each parcel to the protected Event(Parcel) constructor.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * The no-arg constructor leaves strings null. This factory instead sets imageType, rRule,
     * syncId, meetingLink, the account fields, eventUuid and message to empty strings, and sets
     * isOrganizer to true. title, location, description and country stay null.
     */
    public static final Event newInstance() {
        final Event e = new Event();
        e.id = 0;
        e.title = null;
        e.country = null;
        e.color = 0;
        e.location = null;
        e.description = null;
        e.allDay = false;
        e.startDay = 0;
        e.endDay = 0;
        e.startTime = 0;
        e.endTime = 0;
        e.startMillis = 0;
        e.endMillis = 0;
        e.hasAlarm = false;
        e.isRepeating = false;
        e.selfAttendeeStatus = 0;
        e.calendarId = 0;
        e.contactId = 0;
        e.isBirthday = false;
        e.imageType = "";
        e.longitude = 0;
        e.latitude = 0;
        e.rRule = "";
        e.isCanModify = true;
        e.isOrganizer = true;
        e.isFirstEventInSeries = true;
        e.syncId = "";

        e.originalStartMillis = 0;
        e.originalEndMillis = 0;
        e.originalStartTime = 0;
        e.originalEndTime = 0;
        e.originalStartDay = 0;
        e.originalEndDay = 0;
        e.isCanceled = false;
        e.isMeetingEvent = false;

        e.conflictTag = 0; // 区分重要性的tag
        e.meetingLink = "";
        e.accountName = "";
        e.accountType = "";
        e.eventUuid = "";
        e.hasClockAlarm = false;
        e.importantType = 0;
        e.message = "";
        return e;
    }

    /**
     * compare the event id
     *
     * @param id
     * @return boolean
     */
    public boolean compareEventId(final long id) {
        return this.id == id;
    }

    /**
     * copy events
     *
     * @param event
     */
    public final void copyTo(final Event event) {
        event.id = this.id;
        event.title = this.title;
        event.country = this.country;
        event.color = this.color;
        event.location = this.location;
        event.description = this.description;
        event.timezone = this.timezone;
        event.allDay = this.allDay;
        event.startDay = this.startDay;
        event.endDay = this.endDay;
        event.startTime = this.startTime;
        event.endTime = this.endTime;
        event.startMillis = this.startMillis;
        event.endMillis = this.endMillis;
        event.hasAlarm = this.hasAlarm;
        event.isRepeating = this.isRepeating;
        event.selfAttendeeStatus = this.selfAttendeeStatus;
        event.organizer = this.organizer;
        event.isOrganizer = this.isOrganizer;
        event.guestsCanModify = this.guestsCanModify;
        event.calendarId = this.calendarId;
        event.contactId = this.contactId;
        event.isBirthday = this.isBirthday;
        event.imageType = this.imageType;
        event.longitude = this.longitude;
        event.latitude = this.latitude;
        event.left = this.left;
        event.right = this.right;
        event.top = this.top;
        event.bottom = this.bottom;
        event.rRule = this.rRule;
        event.isCanModify = this.isCanModify;
        event.isFirstEventInSeries = this.isFirstEventInSeries;
        event.syncId = this.syncId;

        event.originalStartMillis = this.originalStartMillis;
        event.originalEndMillis = this.originalEndMillis;
        event.originalStartTime = this.originalStartTime;
        event.originalEndTime = this.originalEndTime;
        event.originalStartDay = this.originalStartDay;
        event.originalEndDay = this.originalEndDay;
        event.isCanceled = this.isCanceled;
        event.isMeetingEvent = this.isMeetingEvent;

        event.conflictTag = this.conflictTag;
        event.meetingLink = this.meetingLink;
        event.hasClockAlarm = this.hasClockAlarm;
        // importantType takes this.conflictTag, matching setConflictTag, which keeps the two
        // fields equal.
        event.importantType = this.conflictTag;
        event.accountName = this.accountName;
        event.accountType = this.accountType;
        event.message = this.message;
        event.isTaskEvent = this.isTaskEvent;
        event.eventUuid = this.eventUuid;
        event.taskUuid = this.taskUuid;
        event.calendarUuid = this.calendarUuid;
        event.mPriority = this.mPriority;
        event.calCloudData3 = this.calCloudData3;
        event.cloudData4 = this.cloudData4;
        event.cloudData5 = this.cloudData5;
    }

    /**
     * convert event to intent
     *
     * @param intent
     */
    public void putStartAndEndToIntent(final Intent intent) {
        if (intent != null) {
            // The keys beginTime and endTime carry the millisecond range. A null intent is
            // ignored.
            intent.putExtra("beginTime", this.startMillis);
            intent.putExtra("endTime", this.endMillis);
        }
    }

    @Override
    public String getTitle() {
        // 解决空指针
        return (title == null) ? null : title.toString();
    }

    /**
     * 判断是否按全天日程绘制
     */
    public boolean drawAsAllday() {
        // True for a flagged all-day event or for any span of at least 86400000 ms, which is 24
        // hours. Example: 10:00 to 10:00 the next day is exactly 86400000 and draws as all day,
        // while 10:00 to 09:59 the next day does not.
        return allDay || (endMillis - startMillis >= 86400000L);
    }
    @Override
    public long getCalendarId() {
        return calendarId;
    }

    @Override
    public long getBegin() {
        return startMillis;
    }
    @Override
    public long getEnd() {
        return endMillis;
    }

    @Override
    public String getLocation() {
        // Null-safe: a null location gives null instead of throwing.
        return (location != null) ? location.toString() : null;
    }

    @Override
    public String getDescription() {
        return (description != null) ? description.toString() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean isBirthday() {
        return isBirthday;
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
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean isLunarEvent() {
        // Only an mCalendarType equal to LUNAR_CALENDAR (1) counts as lunar. SOLAR_CALENDAR and
        // any other value do not.
        return mCalendarType == LUNAR_CALENDAR;
    }

    @Override
    public boolean isMeetingEvent() {
        return isMeetingEvent;
    }

    @Override
    public String getRepeatRule() {
        return rRule;
    }

    @Override
    public String getMeetingLink() {
        return meetingLink;
    }

    public void setMeetingLink(String meetingLink) {
        this.meetingLink = meetingLink;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Reads isTimeConflict, which setTimeConflict sets.
     */
    public boolean isIsConflict() {
        return isTimeConflict;
    }

    public boolean isOneDayEvent(Context context) {
        // Takes one second off the end before comparing days in the zone that
        // CalendarUtils.getTimeZoneId returns. Example: 00:00 to 00:00 the next day compares 00:00
        // with 23:59:59 of the first day, so it counts as one day.
        return CalendarUtils.isSameDayInZone(startMillis, endMillis - MILLISE_PER_SECOND,
                CalendarUtils.getTimeZoneId(context, null));
    }

    public void setEventLocation(String location) {
        this.location = location;
    }

    public int getDisplayColor() {
        return this.color;
    }

    /**
     * Returns the same calendarDisplayName as getCalendarDisplayName.
     */
    public String getDisplayName() {
        return calendarDisplayName;
    }

    public String getCalendarDisplayName() {
        return calendarDisplayName;
    }

    public int getMaxColumns() {
        return mMaxColumns;
    }

    public int getOverlappingColumns() {
        return mOverlappingColumns;
    }

    public int getColumn() {
        return mColumn;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public long getSelectMillis() {
        return selectMillis;
    }

    public int getEventCalendarType() {
        return mCalendarType;
    }

    public void setSelectMillis(long selectMillis) {
        this.selectMillis = selectMillis;
    }

    /**
     * Reads the private isAllDay field. That field is separate from the public allDay field used
     * by drawAsAllday, getEventTime, the copies and the parcel.
     */
    public boolean isAllDay() {
        return isAllDay;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHasAlarm() {
        return hasAlarm;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isRepeat() {
        return isRepeating;
    }

    public void setRepeat(boolean isRepeating) {
        this.isRepeating = isRepeating;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    /**
     * Marks the times and conflictTag with -1, where newInstance uses 0. importantType, id and
     * calendarId keep their values, so after a reset conflictTag and importantType can differ.
     */
    public void reset() {
        title = null;
        startMillis = -1;
        endMillis = -1;
        startTime = -1;
        endTime = -1;
        description = null;
        hasAlarm = false;
        rRule = null;
        location = null;
        // Both all-day flags are cleared because isAllDay and allDay are separate fields.
        isAllDay = false;
        allDay = false;
        eventUuid = null;
        syncId = null;
        conflictTag = -1;
        calendarUuid = null;
        calendarDisplayName = null;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setIsBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    /**
     * Sets both ends in one call with no ordering check between them.
     */
    public void setTimeMillise(long beginMs, long endMs) {
        startMillis = beginMs;
        endMillis = endMs;
    }

    public boolean isSameDayStart() {
        return isSameDayStart;
    }

    public void setIsSameDayStart(boolean isSameDayStart) {
        this.isSameDayStart = isSameDayStart;
    }

    public boolean isSameDayEnd() {
        return isSameDayEnd;
    }

    public void setIsSameDayEnd(boolean isSameDayEnd) {
        this.isSameDayEnd = isSameDayEnd;
    }

    public void setRepeatRule(String repeatRule) {
        rRule = repeatRule;
    }

    public void setColumn(int column) {
        this.mColumn = column;
    }

    public void setMaxColumns(int maxColumns) {
        this.mMaxColumns = maxColumns;
    }

    public void setOverlappingColumns(int overlappingColumns) {
        this.mOverlappingColumns = overlappingColumns;
    }

    public void setEventCalendarType(int calendarType) {
        this.mCalendarType = calendarType;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public long getStart() {
        return startMillis;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    public int getAvailability() {
        return mAvailability;
    }

    public void setAvailability(int availability) {
        this.mAvailability = availability;
    }

    public int getAccessLevel() {
        return mAccessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.mAccessLevel = accessLevel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 1 marks a neglected event, and isIgnored tests the same value. isNormalEvent tests for 0.
     */
    public boolean isNeglectedType() {
        return this.importantType == 1;
    }

    public boolean isNormalEvent() {
        return this.importantType == 0;
    }

    public boolean isImportantType() {
        return ImportantType.isPriorityImportant(this.importantType);
    }

    public boolean isIgnored() {
        return this.importantType == 1;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(final boolean complete) {
        isComplete = complete;
    }

    /**
     * 获得事件类型(日程/待办)
     *
     * @return
     */
    public int getType() {
        return mType;
    }

    public void setIsCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setOrganizer(final String organizer) {
        this.organizer = organizer;
    }

    public void setSelfAttendeeStatus(int status) {
        this.selfAttendeeStatus = status;
    }

    public int getEventSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public void setTimeConflict(boolean isTimeConflict) {
        this.isTimeConflict = isTimeConflict;
    }

    /**
     * 设置优先级
     * */
    public void setEventPriority(final int picId) {
        // The picId argument is stored as mPriority, which isImportantEvent and getPriority read.
        this.mPriority = picId;
    }

    /**
     * 获取提醒时间列表
     *
     * @return List<String>
     */
    public List<String> getReminderList() {
        return reminderList;
    }

    /**
     * False for a null or empty list. setRemindersForEvent leaves the list null when its query
     * finds no rows or fails.
     */
    public boolean isValidReminderList() {
        return this.reminderList != null && this.reminderList.size() > 0;
    }

    /**
     * 设置提醒时间
     *
     * @param reminderList
     */
    public void setReminders(List<String> reminderList) {
        this.reminderList = reminderList;
    }

    public int getAttendeeSize() {
        return attendeeSize;
    }

    public void setAttendeeSize(final int size) {
        this.attendeeSize = size;
    }

    public String getAttendees() {
        return attendeeNames;
    }

    public String getAttendeeNames() {
        return attendeeNames;
    }

    public void setAttendeeNames(String names) {
       this.attendeeNames = names;
    }

    public int getEventTemplate() {
        return eventTemplate;
    }

    /**
     * Expects the cursor to already be on its first row and walks to the end. It reuses the
     * reminderList object, so the returned list and the field are one list. Only rows whose method
     * column is 1 are kept, as their MINUTES string. hasAlarm becomes true when a row is kept but
     * is never set false here.
     */
    private List<String> setReminders(Cursor cursor) {
        List<String> reminders;
        if (reminderList == null) {
            reminderList = new ArrayList<>();
            reminders = reminderList;
        } else {

            // Clearing the list stops earlier reminders from mixing with this query's rows.
            reminderList.clear();
            reminders = reminderList;
        }
        while (!cursor.isAfterLast()) {
            int method = cursor
                    .getInt(cursor.getColumnIndexOrThrow(CalendarContract.Reminders.METHOD));
            if (method == 1) {
                String reminderMinutes = cursor
                        .getString(cursor.getColumnIndexOrThrow(CalendarContract.Reminders.MINUTES));

                reminders.add(reminderMinutes);
                this.hasAlarm = true;
            }
            cursor.moveToNext();
        }
        return reminders;
    }

    /**
     * 查询事件的提醒时间
     *
     * @param context context
     * @param eventId 事件id
     */
    public void setRemindersForEvent(Context context, long eventId) {
        // Without a context, the current reminderList is left untouched.
        if (context == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = {String.valueOf(eventId)};
        List<String> reminders = null;
        // try-with-resources closes the cursor and skips close when query returns null. Rows are
        // selected by event_id, with the id passed as a bound argument.
        try (Cursor cursor = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, null, "event_id = ?",
                selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                reminders = setReminders(cursor);
            }
        } catch (SecurityException e) {
            // After a SecurityException is logged, reminders is still null, so reminderList ends
            // up null.
            CalendarLog.logErrorDetail(TAG, "Some permission error may happened!");
        }
        // Null when there was no row, a null cursor or a permission error. Otherwise it is the
        // list built by setReminders, which is already the field's own object.
        reminderList = reminders;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public EventBehavior getBehavior() {
        return behavior;
    }

    public void setBehavior(EventBehavior behavior) {
        this.behavior = behavior;
    }

    public DepartureEntity getDeparture() {
        return departure;
    }

    public void setDeparture(DepartureEntity departure) {
        this.departure = departure;
    }

    /**
     * 判断是否是重要事件日程
     *
     * @return
     */
    public boolean isImportantDay() {
        // An eventTemplate of 1 marks an important day.
        return this.getEventTemplate() == 1;
    }

    public boolean isMBirthDay() {
        // True for the birthday flag or for eventTemplate 2.
        return this.isBirthday() || this.getEventTemplate() == 2;
    }

    public String getCountry() {
        return this.country;
    }

    public boolean getHasAlarmClock() {
        return hasClockAlarm;
    }

    public boolean isHasClockAlarm() {
        return hasClockAlarm;
    }

    public void setHasAlarmClock(final boolean enableAlarmClock) {
        this.hasClockAlarm = enableAlarmClock;
    }
  
    /**
     * 设置事件模板类型
     * @param eventTemplate
     */
    public void setEventTemplate(int eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFirstEvent() {
        return isFirstEvent;
    }

    public void setFirstEvent(final boolean firstEvent) {
        isFirstEvent = firstEvent;
    }

    /**
     * Writes the same field as setHasAlarmClock.
     */
    public void setHasClockAlarm(final boolean bool) {
        this.hasClockAlarm = bool;

    }

    public int getConflictTag() {
        return conflictTag;
    }

    public void setConflictTag(final int conflictTag) {
        // Also writes importantType, so isIgnored, isNormalEvent and isImportantType follow the
        // conflict tag. Example: setConflictTag(1) makes isIgnored true.
        this.conflictTag = conflictTag;
        this.importantType = conflictTag;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns the same string as getDescription, typed as CharSequence. getLocation_2 does the
     * same for the location.
     */
    public CharSequence getDescription_2() {
        return getDescription();
    }

    public CharSequence getLocation_2() {
        return getLocation();
    }

    public void setClassifyEventType(final String eventType) {
        this.mClassifyEventType = eventType;
    }

    public String getClassifyEventType() {
        return mClassifyEventType;
    }

    public String getEventTime(Context context) {
        if (context == null) {
            return "";
        }
        // A null context yields an empty string. All-day events show the all_day string resource;
        // other events show range text that CalendarUtils.getDateRangeText builds from the start
        // and end millis.
        return allDay ? context.getString(R.string.all_day)
                : CalendarUtils.getDateRangeText(context, startMillis,
                        endMillis, 1);
    }

     /**
     * 判断两者是否是同一个事件
     *
     * @param o
     * @return
     */
    public boolean isSameEventInstance(Object o) {
        // Matches any Event with the same id and originalStartDay, whatever its title or times.
        // Null and non-Event objects give false. Example: id 7 with originalStartDay 100 matches
        // id 7 with originalStartDay 100 even when startMillis differs, but not id 7 with
        // originalStartDay 101.
        if (o == null) {
            return false;
        }
        if (o instanceof Event) {
            Event that = (Event) o;
            if (this.id == that.id && this.originalStartDay == that.originalStartDay) {
                return true;
            }
        }
        return false;
    }

    public void setEventType(int type) {
        this.mType = type;
    }

    public boolean isTaskEvent() {
        return isTaskEvent;
    }

    public void setTaskEvent(boolean isTaskEvent) {
        this.isTaskEvent = isTaskEvent;
    }

    public Event getOriginalEvent() {
        return originalEvent;
    }

    public void setOriginalEvent(Event originalEvent) {
        this.originalEvent = originalEvent;
    }

    /**
     * 设置客制化分享app包信息
     *
     * @param customAppPackage
     */
    public void setCustomAppPackage(String customAppPackage) {
        // Both parsed package names are stored before the raw string. A null or empty value sets
        // both derived fields to null.
        setOriginalAppPackage(getOriginalOrLinkPackageName(true, customAppPackage));
        setLinkAppPackage(getOriginalOrLinkPackageName(false, customAppPackage));
        this.customAppPackage = customAppPackage;
    }

    /**
     * 设置客制化分享app uri信息
     * @param customAppUri
     */
    public void setCustomAppUri(String customAppUri) {
        this.customAppUri = customAppUri;
    }

    /**
     * 获取分享的app包名
     * @return
     */
    public String getCustomAppPackage() {
        return customAppPackage;
    }

    /**
     * 获取分享的app 唯一标识
     * @return
     */
    public String getCustomAppUri() {
        return customAppUri;
    }

    /**
     * 获取被原始app包名
     * @return
     */
    public String getOriginalAppPackage() {
        return originalAppPackage;
    }

    public String getLinkAppPackage() {
        return linkAppPackage;
    }

    /**
     * Overwrites the value that setCustomAppPackage parsed, without touching customAppPackage.
     */
    public void setOriginalAppPackage(String originalAppPackage) {
        this.originalAppPackage = originalAppPackage;
    }

    public void setLinkAppPackage(String linkAppPackage) {
        this.linkAppPackage = linkAppPackage;
    }

    /**
     * 赋值
     *
     * @param in 入参
     */
    public void readFromParcel(final Parcel in) {
        // Reads in exactly the order that writeToParcel writes and the parcel constructor reads. A
        // field added to one of the three must go at the same position in all of them, or every
        // later field is read shifted.
        this.id = in.readLong();
        this.instanceId = in.readLong();
        this.color = in.readInt();
        this.title = in.readString();
        this.location = in.readString();
        this.description = in.readString();
        this.timezone = in.readString();
        this.allDay = in.readByte() != 0;
        this.organizer = in.readString();
        this.isOrganizer = in.readByte() != 0;
        this.guestsCanModify = in.readByte() != 0;
        this.startDay = in.readInt();
        this.originalStartDay = in.readInt();
        this.endDay = in.readInt();
        this.originalEndDay = in.readInt();
        this.startTime = in.readInt();
        this.originalStartTime = in.readInt();
        this.endTime = in.readInt();
        this.originalEndTime = in.readInt();
        this.calendarId = in.readLong();
        this.contactId = in.readLong();
        this.startMillis = in.readLong();
        this.originalStartMillis = in.readLong();
        this.endMillis = in.readLong();
        this.originalEndMillis = in.readLong();
        this.shouldLimitEventHeight = in.readByte() != 0;
        this.hasAlarm = in.readByte() != 0;
        this.isRepeating = in.readByte() != 0;
        this.isBirthday = in.readByte() != 0;
        this.isCanceled = in.readByte() != 0;
        this.isMeetingEvent = in.readByte() != 0;
        this.isChanged = in.readByte() != 0;
        this.isCanModify = in.readByte() != 0;
        this.isFirstEventInSeries = in.readByte() != 0;
        this.syncId = in.readString();
        this.selfAttendeeStatus = in.readInt();
        this.imageType = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.rRule = in.readString();

        this.left = in.readFloat();
        this.right = in.readFloat();
        this.top = in.readFloat();
        this.bottom = in.readFloat();

        this.arrangementResultLeft=in.readFloat();
        this.arrangementResultTop = in.readFloat();
        this.arrangementResultWidth = in.readFloat();
        this.arrangementResultHeight = in.readFloat();

        // Neighbours come back as new Event objects, each read recursively through CREATOR.
        this.nextRight = in.readParcelable(Event.class.getClassLoader());
        this.nextLeft = in.readParcelable(Event.class.getClassLoader());
        this.nextUp = in.readParcelable(Event.class.getClassLoader());
        this.nextDown = in.readParcelable(Event.class.getClassLoader());

        this.model = (CalendarEventModel) in.readSerializable();
        this.originalModel = (CalendarEventModel) in.readSerializable();
        this.importantType = in.readInt();
        this.message = in.readString();
        this.position = in.readInt();
        this.mColumn = in.readInt();
        this.mMaxColumns = in.readInt();
        this.mOverlappingColumns = in.readInt();
        this.mCalendarType = in.readInt();
        this.mGroupId = in.readLong();
        this.mAvailability = in.readInt();
        this.mAccessLevel = in.readInt();
        this.conflictTag = in.readInt();
        this.meetingLink = in.readString();
        this.accountName = in.readString();
        this.accountType = in.readString();
        this.hasClockAlarm = in.readByte() != 0;

        this.attendeeNames = in.readString();
        this.calendarDisplayName = in.readString();
        this.serviceKey = in.readString();
        this.attendeeRelationship = in.readString();
        this.calendarUuid = in.readString();
        this.country = in.readString();

        // The head's list arrives without the head, so this event is put back at index 0. A
        // member's list, if one was written, is kept as read.
        isMoreEventHead = in.readByte() != 0;
        moreEventsList = in.createTypedArrayList(Event.CREATOR);
        if (isMoreEventHead && moreEventsList != null) {
            moreEventsList.add(0, this);
        }
        isMoreEventMember = in.readByte() != 0;
        this.eventTemplate =in.readInt();
        this.calCloudData3 = in.readString();
        this.cloudData4 = in.readString();
        this.cloudData5 = in.readString();
    }

    public String getAttendeeRelationship() {
        return attendeeRelationship;
    }

    public void setAttendeeRelationship(String attendeeRelationship) {
        this.attendeeRelationship = attendeeRelationship;
    }

    @Override
    public String toString() {
        return "Event{"
                + "id=" + id
                + ", color=" + color
                + ", title='" + title + '\''
                + ", location='" + location + '\''
                + ", description='" + description + '\''
                + ", timezone='" + timezone + '\''
                + ", allDay=" + allDay
                + ", organizer='" + organizer + '\''
                + ", isOrganizer=" + isOrganizer
                + ", startMillis=" + startMillis
                + ", endMillis=" + endMillis
                + ", isBirthday=" + isBirthday
                + ", eventUuid='" + eventUuid
                + ", calendarUuid='" + calendarUuid
                + ", calendarDisplayName='" + calendarDisplayName + '\''
                + '}';
    }

    public String getCalendarUuid() {
        return calendarUuid;
    }

    public String getCalCloudData3() {
        return calCloudData3;
    }

    public void setCalCloudData3(String calCloudData3) {
        this.calCloudData3 = calCloudData3;
    }

    /**
     * 获取事件匹配缓存类型或对象
     *
     * @return
     */
    public String getCalCloudDataName() {
        // Returns calCloudData3, the same value as getCalCloudData3.
        return calCloudData3;
    }

    public String getCloudData4() {
        return cloudData4;
    }

    public void setCloudData4(String cloudData4) {
        this.cloudData4 = cloudData4;
    }

    public String getCloudData5() {
        return cloudData5;
    }

    public void setCloudData5(String cloudData5) {
        this.cloudData5 = cloudData5;
    }

    public void setCalendarUuid(String calendarUuid) {
        this.calendarUuid = calendarUuid;
    }

    public void setCalendarDisplayName(String calendarDisplayName) {
        this.calendarDisplayName = calendarDisplayName;
    }

    /**
     * 获取事件匹配cloudJSON
     *
     * @return
     */
    public String getCloudDataJson() {
        // Returns cloudData5, the same value as getCloudData5.
        return cloudData5;
    }

    public boolean isCanModify() {
        return isCanModify;
    }

    public void setCanModify(boolean isCanModify) {
        this.isCanModify = isCanModify;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * 当前事件所覆盖天数大于等于2天及是否
     * @return
     */
    public boolean isOverOneDayEvent(){
        // Needs a later original end day, an end minute above 0 and a start minute below 24 * 60 =
        // 1440. Example: start day 100, end day 101 with originalEndTime 0 gives false, but with
        // originalEndTime 30 gives true.
        if(originalEndDay > originalStartDay && originalEndTime > 0 && originalStartTime < 24 * 60){
            return true;
        }

        return false;
    }

    /**
     * 比较逻辑：
     * 1: this > other
     * -1: this < other
     *
     * @return 比较结果
     */
    @Override
    public int compareTo(final Event other) {
        // Sort order is start ascending. For equal starts, the event with the later end comes
        // first, so longer events lead. For equal start and end, the lower id comes first. GREATER
        // is -1, which places this event before the other. Example: A 09:00–11:00 and B
        // 09:00–10:00 with the same start gives A before B. A null other returns -1, so non-null
        // events sort ahead of null. Equal start, end and id return 0.
        int result = 0;
        if(other == null) {
            result = GREATER;
        } else {
            long begin = startMillis;
            long end = endMillis;
            long id = this.id;
            long otherId = other.id;
            long otherBegin = other.startMillis;
            if(begin > otherBegin) {
                result = 1;
            }else if(begin == otherBegin) {
                long otherEnd = other.endMillis;
                if(end > otherEnd) {
                    result = GREATER;
                }else if(end == otherEnd) {
                    if (id < otherId) {
                        return GREATER;
                    }
                    // A higher id sorts after, and an equal id compares as equal.
                    result = id > otherId ? 1 : 0;
                }else {
                    result = 1;
                }
            }else {
                result = GREATER;
            }
        }

        return result;
    }

    /**
     * 比较id、颜色、起止时间、日历id、冲突标记、标题和地点是否一致
     * @param obj
     * @return
     */
    @Override
    public boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }
        // Comparing getClass means an instance of an Event subclass never equals a plain Event.
        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Event eventObj = (Event) obj;
        // A null title or location here matches any value in obj, while a non-null one must equal
        // obj's. id, color, start, end, calendarId and conflictTag must always be equal.
        if(id == eventObj.id && color == eventObj.color && startMillis == eventObj.startMillis
                && endMillis == eventObj.endMillis && calendarId == eventObj.calendarId
                && conflictTag == eventObj.conflictTag
                && (title == null || title.equals(eventObj.title))
                && (location == null || location.equals(eventObj.location))) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Only fields that equals always compares are hashed.
        return Objects.hash(id, color, startMillis, endMillis, calendarId, conflictTag);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        super.clone();
        // A fresh Event is filled field by field. Fields not set below keep the no-arg
        // constructor's defaults.
        Event newEvent = new Event();
        newEvent.title = title;
        newEvent.country = country;
        newEvent.color = color;
        newEvent.location = location;
        newEvent.description = description;
        newEvent.timezone = timezone;
        newEvent.allDay = allDay;
        newEvent.startDay = startDay;
        newEvent.originalStartDay = originalStartDay;
        newEvent.endDay = endDay;
        newEvent.originalEndDay = originalEndDay;
        newEvent.startTime = startTime;
        newEvent.originalStartTime = originalStartTime;
        newEvent.endTime = endTime;
        newEvent.originalEndTime = originalEndTime;
        newEvent.startMillis = startMillis;
        newEvent.endMillis = endMillis;
        newEvent.hasAlarm = hasAlarm;
        newEvent.isRepeating = isRepeating;
        newEvent.selfAttendeeStatus = selfAttendeeStatus;
        newEvent.organizer = organizer;
        newEvent.isOrganizer = isOrganizer;
        newEvent.guestsCanModify = guestsCanModify;
        newEvent.calendarId = calendarId;
        newEvent.contactId = contactId;
        newEvent.isBirthday = isBirthday;
        newEvent.imageType = imageType;
        newEvent.rRule = rRule;
        newEvent.isCanModify = isCanModify;
        newEvent.isFirstEventInSeries = isFirstEventInSeries;
        newEvent.syncId = syncId;
        newEvent.originalStartMillis = originalStartMillis;
        newEvent.originalEndMillis = originalEndMillis;
        newEvent.isCanceled = isCanceled;
        newEvent.isMeetingEvent = isMeetingEvent;
        newEvent.longitude = longitude;
        newEvent.latitude = latitude;
        newEvent.conflictTag = conflictTag;
        newEvent.meetingLink = meetingLink;
        newEvent.hasClockAlarm = hasClockAlarm;
        // As in copyTo, importantType takes conflictTag.
        newEvent.importantType = conflictTag;
        newEvent.accountName = accountName;
        newEvent.accountType = accountType;
        newEvent.message = message;
        newEvent.calendarUuid = calendarUuid;
        newEvent.eventUuid = eventUuid;
        newEvent.calendarDisplayName = calendarDisplayName;
        newEvent.serviceKey = serviceKey;
        newEvent.calCloudData3 = calCloudData3;
        newEvent.cloudData4 = cloudData4;
        newEvent.cloudData5 = cloudData5;
        return newEvent;
    }

    /**
     * Mirrors readFromParcel field for field, and both follow writeToParcel's order exactly.
     */
    protected Event(Parcel in) {
        id = in.readLong();
        instanceId = in.readLong();
        color = in.readInt();
        title = in.readString();
        location = in.readString();
        description = in.readString();
        timezone = in.readString();
        allDay = in.readByte() != 0;
        organizer = in.readString();
        isOrganizer = in.readByte() != 0;
        guestsCanModify = in.readByte() != 0;
        startDay = in.readInt();
        originalStartDay = in.readInt();
        endDay = in.readInt();
        originalEndDay = in.readInt();
        startTime = in.readInt();
        originalStartTime = in.readInt();
        endTime = in.readInt();
        originalEndTime = in.readInt();
        calendarId = in.readLong();
        contactId = in.readLong();
        startMillis = in.readLong();
        originalStartMillis = in.readLong();
        endMillis = in.readLong();
        originalEndMillis = in.readLong();
        shouldLimitEventHeight = in.readByte() != 0;
        hasAlarm = in.readByte() != 0;
        isRepeating = in.readByte() != 0;
        isBirthday = in.readByte() != 0;
        isCanceled = in.readByte() != 0;
        isMeetingEvent = in.readByte() != 0;
        isChanged = in.readByte() != 0;
        isCanModify = in.readByte() != 0;
        isFirstEventInSeries = in.readByte() != 0;
        syncId = in.readString();
        selfAttendeeStatus = in.readInt();
        imageType = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        rRule = in.readString();

        left = in.readFloat();
        right = in.readFloat();
        top = in.readFloat();
        bottom = in.readFloat();

        arrangementResultLeft=in.readFloat();
        arrangementResultTop = in.readFloat();
        arrangementResultWidth = in.readFloat();
        arrangementResultHeight = in.readFloat();

        nextRight = in.readParcelable(Event.class.getClassLoader());
        nextLeft = in.readParcelable(Event.class.getClassLoader());
        nextUp = in.readParcelable(Event.class.getClassLoader());
        nextDown = in.readParcelable(Event.class.getClassLoader());

        model = (CalendarEventModel) in.readSerializable();
        originalModel = (CalendarEventModel) in.readSerializable();
        importantType = in.readInt();
        message = in.readString();
        position = in.readInt();
        mColumn = in.readInt();
        mMaxColumns = in.readInt();
        mOverlappingColumns = in.readInt();
        mCalendarType = in.readInt();
        mGroupId = in.readLong();
        mAvailability = in.readInt();
        mAccessLevel = in.readInt();
        conflictTag = in.readInt();
        meetingLink = in.readString();
        accountName = in.readString();
        accountType = in.readString();
        hasClockAlarm = in.readByte() != 0;

        attendeeNames = in.readString();
        calendarDisplayName = in.readString();
        serviceKey = in.readString();
        attendeeRelationship = in.readString();
        calendarUuid = in.readString();
        country = in.readString();
        isMoreEventHead = in.readByte() != 0;
        moreEventsList = in.createTypedArrayList(Event.CREATOR);
        if (isMoreEventHead && moreEventsList != null) {
            moreEventsList.add(0, this);
        }
        isMoreEventMember = in.readByte() != 0;
        this.eventTemplate =in.readInt();
        this.calCloudData3 = in.readString();
        this.cloudData4 = in.readString();
        this.cloudData5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout. isTaskEvent, eventUuid, taskUuid, mPriority,
        // reminders, the custom app package fields and selectMillis are not written, so they come
        // back at their defaults. Booleans travel as one byte each, 1 for true.
        dest.writeLong(id);
        dest.writeLong(instanceId);
        dest.writeInt(color);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(description);
        dest.writeString(timezone);
        dest.writeByte(allDay ? (byte) 1 : (byte) 0);
        dest.writeString(organizer);
        dest.writeByte(isOrganizer ? (byte) 1 : (byte) 0);
        dest.writeByte(guestsCanModify ? (byte) 1 : (byte) 0);
        dest.writeInt(startDay);
        dest.writeInt(originalStartDay);
        dest.writeInt(endDay);
        dest.writeInt(originalEndDay);
        dest.writeInt(startTime);
        dest.writeInt(originalStartTime);
        dest.writeInt(endTime);
        dest.writeInt(originalEndTime);
        dest.writeLong(calendarId);
        dest.writeLong(contactId);
        dest.writeLong(startMillis);
        dest.writeLong(originalStartMillis);
        dest.writeLong(endMillis);
        dest.writeLong(originalEndMillis);
        dest.writeByte(shouldLimitEventHeight ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(isRepeating ? (byte) 1 : (byte) 0);
        dest.writeByte(isBirthday ? (byte) 1 : (byte) 0);
        dest.writeByte(isCanceled ? (byte) 1 : (byte) 0);
        dest.writeByte(isMeetingEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(isChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(isCanModify ? (byte) 1 : (byte) 0);
        dest.writeByte(isFirstEventInSeries ? (byte) 1 : (byte) 0);
        dest.writeString(syncId);
        dest.writeInt(selfAttendeeStatus);
        dest.writeString(imageType);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(rRule);

        dest.writeFloat(left);
        dest.writeFloat(right);
        dest.writeFloat(top);
        dest.writeFloat(bottom);

        dest.writeFloat(arrangementResultLeft);
        dest.writeFloat(arrangementResultTop);
        dest.writeFloat(arrangementResultWidth);
        dest.writeFloat(arrangementResultHeight);

        // Each neighbour is written as a nested Event parcel with the same flags. A null neighbour
        // is read back as null.
        dest.writeParcelable(nextRight, flags);
        dest.writeParcelable(nextLeft, flags);
        dest.writeParcelable(nextUp, flags);
        dest.writeParcelable(nextDown, flags);

        // CalendarEventModel goes through Java serialization here, so its serializable form must
        // match on both sides.
        dest.writeSerializable(model);
        dest.writeSerializable(originalModel);
        dest.writeInt(importantType);
        dest.writeString(message);
        dest.writeInt(position);
        dest.writeInt(mColumn);
        dest.writeInt(mMaxColumns);
        dest.writeInt(mOverlappingColumns);
        dest.writeInt(mCalendarType);
        dest.writeLong(mGroupId);
        dest.writeInt(mAvailability);
        dest.writeInt(mAccessLevel);
        dest.writeInt(conflictTag);
        dest.writeString(meetingLink);
        dest.writeString(accountName);
        dest.writeString(accountType);
        dest.writeByte(hasClockAlarm ? (byte) 1 : (byte) 0);

        dest.writeString(attendeeNames);
        dest.writeString(calendarDisplayName);
        dest.writeString(serviceKey);
        dest.writeString(attendeeRelationship);
        dest.writeString(calendarUuid);
        dest.writeString(country);
        // The head flag is written before the list so the reader knows to re-insert itself at
        // index 0.
        dest.writeByte(isMoreEventHead ? (byte) 1 : (byte) 0);
        // A null list is written as length -1, and createTypedArrayList turns that back into null.
        // A head event's list holds the head itself at index 0, so only the later entries are
        // written and the reader puts the head back at index 0.
        dest.writeTypedList(isMoreEventHead && moreEventsList != null && !moreEventsList.isEmpty()
                ? moreEventsList.subList(1, moreEventsList.size()) : moreEventsList);
        dest.writeByte(isMoreEventMember ? (byte) 1 : (byte) 0);

        // These four values close the parcel, and both readers consume them last in the same
        // order.
        dest.writeInt(eventTemplate);
        dest.writeString(calCloudData3);
        dest.writeString(cloudData4);
        dest.writeString(cloudData5);
    }

}
