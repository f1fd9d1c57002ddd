/*
 * Mutable calendar event record that answers BaseCalendarEvent's accessors from its own fields.
 * Several overrides return fixed values instead of stored state: position 0, not lunar, not a
 * meeting, and an empty repeat rule. setConflictTag writes both the conflict tag and the important
 * type, so the order of calls between it and setImportantType decides which value is kept. equals
 * compares ids, days, times, the all-day flag, title, description, when, where, importance,
 * colour, attendee status and contact id. hashCode mixes all of these except the description, so
 * equal events still hash alike. Fields such as uuid, departure, account, coordinates and rrule
 * play no part in either.
 */
package com.hihonor.calendar.desktopcard.model;

import com.hihonor.calendar.Entity.DepartureEntity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantType;

public class EventModel extends BaseCalendarEvent {
    /**
     * Log tag passed to CalendarLog by the equality helpers.
     */
    private static final String TAG = "EventModel";

    private int mSelfAttendeeStatus;

    /**
     * Returned by the getId override and compared in equals and hashCode.
     */
    private long mId;

    private String eventUuid;

    private DepartureEntity departure;

    /**
     * Backs both getStart and the getBegin override.
     */
    private long mStart;

    private long mEnd;

    /**
     * Compared in equals and hashed; it is set independently of mStart, so the two are not kept
     * consistent here.
     */
    private int mStartDay;

    private int mEndDay;

    private boolean mIsAllDay;

    private int mColor;

    private boolean mIsBirthDay;

    private long mContactId;

    private boolean mIsConflict;

    private boolean mIsCanceled;

    /**
     * Written only through setConflictTag, which also copies the value into mImportantType.
     */
    private int mConflictTag;

    private String mDescription;

    private String mTitle;

    private String mWhen;

    private String mWhere;

    /**
     * Raw value that isImportantType reduces to a boolean. equals and hashCode compare the raw
     * number, so two events that both count as priority-important but carry different numbers are
     * unequal.
     */
    private int mImportantType;

    private String mMeetingLink;

    private String accountName;

    private String accountType;

    private double longitude;

    private double latitude;

    /**
     * Stored as int; the getCalendarId override widens it to long.
     */
    private int calendarId;

    private int eventTemplate;

    private String message;

    private String mEventTimeStr;

    private String mRrule;

    private int mJulianDay;

    private String customAppPackage;

    private String customAppUri;

    private String cloudData4;

    private String cloudData5;

    private String mDuration;

    private boolean hasAlarmClock;

    /**
     * A shift of 32 folds a long's high half into its low half before the cast to int, as in (int)
     * (v ^ v >>> 32). Example: v = 1L << 32 gives (1L << 32) ^ 1, which casts to 1 instead of 0.
     */
    private static final int MOVE_TO_RIGHT = 32;

    /**
     * Multiplier applied to the running hash before each field is added.
     */
    private static final int PRIME = 31;
    /**
     * These are the values Boolean.hashCode returns for true and false, used for the all-day flag.
     */
    private static final int ALL_DAY_NUM = 1231;
    private static final int NOT_ALL_DAY_NUM = 1237;

    public int getSelfAttendeeStatus() {
        return mSelfAttendeeStatus;
    }

    @Override
    public long getId() {
        return mId;
    }

    public String getEventUuid() {
        return eventUuid;
    }

    public DepartureEntity getDeparture() {
        return departure;
    }

    public long getStart() {
        return mStart;
    }

    @Override
    public long getBegin() {
        return mStart;
    }

    @Override
    public long getEnd() {
        return mEnd;
    }

    public int getStartDay() {
        return mStartDay;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public boolean isIsAllDay() {
        return mIsAllDay;
    }

    public int getColor() {
        return mColor;
    }


    public long getContactId() {
        return mContactId;
    }

    public boolean isIsConflict() {
        return mIsConflict;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public int getConflictTag() {
        return mConflictTag;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getWhen() {
        return mWhen;
    }

    @Override
    public String getLocation() {
        return mWhere;
    }

    /**
     * Forwards to BaseCalendarEvent, so the fake-delete state lives in the superclass and is
     * outside equals and hashCode.
     */
    @Override
    public void setFakeDelete(boolean fakeDelete) {
        super.setFakeDelete(fakeDelete);
    }

    /**
     * Returns 0 whatever setPosition was given, because setPosition below discards its argument.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setPosition(int mPosition) {

    }

    @Override
    public boolean isFakeDelete() {
        return super.isFakeDelete();
    }

    public boolean isImportantType() {
        return ImportantType.isPriorityImportant(mImportantType);
    }

    public int getImportantType() {
        return mImportantType;
    }

    @Override
    public boolean isLunarEvent() {
        return false;
    }

    @Override
    public String getMeetingLink() {
        return mMeetingLink;
    }

    @Override
    public boolean isBirthday() {
        return mIsBirthDay;
    }

    @Override
    public boolean isMeetingEvent() {
        return false;
    }

    /**
     * Returns an empty string, not mRrule; the stored rule is only available through getRrule.
     */
    @Override
    public String getRepeatRule() {
        return "";
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public long getCalendarId() {
        return calendarId;
    }

    public int getEventTemplate() {
        return eventTemplate;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getEventTimeStr() {
        return mEventTimeStr;
    }

    public String getRrule() {
        return mRrule;
    }

    public int getJulianDay() {
        return mJulianDay;
    }

    public String getCustomAppPackage() {
        return customAppPackage;
    }

    public String getCustomAppUri() {
        return customAppUri;
    }

    public String getCloudData4() {
        return cloudData4;
    }

    public String getCloudData5() {
        return cloudData5;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setEventUuid(String eventUuid) {
        this.eventUuid = eventUuid;
    }

    public void setDeparture(DepartureEntity departure) {
        this.departure = departure;
    }

    public void setStart(long start) {
        mStart = start;
    }

    public void setEnd(long end) {
        mEnd = end;
    }

    public void setStartDay(int startDay) {
        mStartDay = startDay;
    }

    public void setEndDay(int endDay) {
        mEndDay = endDay;
    }

    public void setIsAllDay(boolean isAllDay) {
        mIsAllDay = isAllDay;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setIsBirthDay(boolean isBirthDay) {
        mIsBirthDay = isBirthDay;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public void setIsConflict(boolean isConflict) {
        mIsConflict = isConflict;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setCanceled(boolean canceled) {
        mIsCanceled = canceled;
    }

    /**
     * Also overwrites mImportantType. Example: setImportantType(2) followed by setConflictTag(0)
     * leaves mImportantType at 0, while the reverse order leaves it at 2.
     */
    public void setConflictTag(int conflictTag) {
        mConflictTag = conflictTag;
        mImportantType = conflictTag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setWhen(String when) {
        mWhen = when;
    }

    public void setWhere(String where) {
        mWhere = where;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        mSelfAttendeeStatus = selfAttendeeStatus;
    }

    public void setImportantType(int importantType) {
        mImportantType = importantType;
    }

    public void setMeetingLink(String meetingLink) {
        mMeetingLink = meetingLink;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public void setEventTemplate(int eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEventTimeStr(String eventTimeStr) {
        this.mEventTimeStr = eventTimeStr;
    }

    public void setRrule(String rrule) {
        mRrule = rrule;
    }

    public void setJulianDay(int julianDay) {
        mJulianDay = julianDay;
    }

    public void setCustomAppPackage(String customAppPackage) {
        this.customAppPackage = customAppPackage;
    }

    public void setCustomAppUri(String customAppUri) {
        this.customAppUri = customAppUri;
    }

    public void setCloudData4(String cloudData4) {
        this.cloudData4 = cloudData4;
    }

    public void setCloudData5(String cloudData5) {
        this.cloudData5 = cloudData5;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public boolean isHasAlarmClock() {
        return hasAlarmClock;
    }

    public void setHasAlarmClock(boolean hasAlarmClock) {
        this.hasAlarmClock = hasAlarmClock;
    }

    /**
     * equals 比较
     *
     * @param object 对象
     * @return boolean 比较结果
     */
    @Override
    public boolean equals(Object object) {
        // Null is rejected first, then identity returns true. An exact class match follows, so a
        // subclass instance never equals an EventModel.
        if (object == null) {
            return false;
        }
        if (object == this) {
            return true;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        EventModel other = (EventModel) object;
        // The primitive fields are compared before any strings, so events with a different id, day
        // or time are rejected without string comparisons.
        boolean mEventIdEquals = mId == other.mId;
        boolean mStartDayEquals = mStartDay == other.mStartDay;
        boolean mEndDayEquals = mEndDay == other.mEndDay;
        boolean mIsAllDayEquals = mIsAllDay == other.mIsAllDay;
        boolean mEndTimeEquals = mEnd == other.mEnd;
        boolean mBeginTimeEquals = mStart == other.mStart;
        if (!mEventIdEquals || !mStartDayEquals || !mEndDayEquals || !mIsAllDayEquals
                || !mEndTimeEquals || !mBeginTimeEquals) {
            return false;
        }
        // Null-safe title check: two nulls match, one null fails, and otherwise String.equals
        // decides, with a log entry on a match.
        if (mTitle == null) {
            if (other.mTitle != null) {
                return false;
            }
        } else {
            if (mTitle.equals(other.mTitle)) {
                CalendarLog.logInfoDetail(TAG, "title and other title are equal");
            } else {
                return false;
            }
        }
        // The description is compared here but not hashed, which is allowed because hashCode only
        // uses fields that equals also checks.
        if (!isDescriptionEqual(other)) {
            return false;
        }
        if (!isWhenEqual(other)) {
            return false;
        }
        if (!isWhereEqual(other)) {
            return false;
        }
        // Compares the raw type numbers, not the boolean from isImportantType.
        boolean mIsImportantTypeEquals = mImportantType == other.mImportantType;
        boolean mColorEquals = mColor == other.mColor;
        boolean mSelfAttendeeStatusEquals = mSelfAttendeeStatus == other.mSelfAttendeeStatus;
        boolean mContactIdEquals = mContactId == other.mContactId;
        return mIsImportantTypeEquals && mColorEquals && mSelfAttendeeStatusEquals
                && mContactIdEquals;
    }

    /**
     * Returns true when both descriptions are null or when they are String-equal; a single null or
     * any difference gives false. Only a real match writes a log line.
     */
    private boolean isDescriptionEqual(EventModel other) {
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else {
            if (mDescription.equals(other.mDescription)) {
                CalendarLog.logInfoDetail(TAG, "mDescription and other mDescription are equal");
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Same null-safe pattern as the description check, applied to mWhen.
     */
    private boolean isWhenEqual(EventModel other) {
        if (mWhen == null) {
            if (other.mWhen != null) {
                return false;
            }
        } else {
            if (mWhen.equals(other.mWhen)) {
                CalendarLog.logInfoDetail(TAG, "when and other when are equal");
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Same null-safe pattern applied to mWhere, the value the getLocation override returns.
     */
    private boolean isWhereEqual(EventModel other) {
        if (mWhere == null) {
            if (other.mWhere != null) {
                return false;
            }
        } else {
            if (mWhere.equals(other.mWhere)) {
                CalendarLog.logInfoDetail(TAG, "where and other where are equal");
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * hashCode
     *
     * @return 返回hashCode
     */
    @Override
    public int hashCode() {
        // Accumulates fields in a fixed order as 31 * hash + field. Reordering the steps changes
        // the hash values but keeps them consistent with equals.
        int hashCode = 1;
        hashCode = PRIME * hashCode + (mIsAllDay ? ALL_DAY_NUM : NOT_ALL_DAY_NUM);
        // Folds the 64-bit id into 32 bits using the shift described at MOVE_TO_RIGHT.
        hashCode = PRIME * hashCode + (int) (mId ^ mId >>> MOVE_TO_RIGHT);
        hashCode = PRIME * hashCode + mStartDay;
        hashCode = PRIME * hashCode + mEndDay;
        hashCode = PRIME * hashCode + (int) (mEnd ^ mEnd >>> MOVE_TO_RIGHT);
        hashCode = PRIME * hashCode + (int) (mStart ^ mStart >>> MOVE_TO_RIGHT);
        // A null string contributes 0, matching equals, where two nulls count as equal.
        hashCode = PRIME * hashCode + ((mTitle == null) ? 0 : mTitle.hashCode());
        hashCode = PRIME * hashCode + ((mWhen == null) ? 0 : mWhen.hashCode());
        hashCode = PRIME * hashCode + ((mWhere == null) ? 0 : mWhere.hashCode());
        hashCode = PRIME * hashCode + mColor;
        hashCode = PRIME * hashCode + mSelfAttendeeStatus;
        hashCode = PRIME * hashCode + mImportantType;
        hashCode = PRIME * hashCode + (int) (mContactId ^ mContactId >>> MOVE_TO_RIGHT);
        return hashCode;
    }

    /**
     * toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Prints every field, including those ignored by equals, so two equal events can produce
        // different strings.
        return "EventModel{" +
                "mWhen='" + mWhen + '\'' +
                ", mWhere='" + mWhere + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSelfAttendeeStatus=" + mSelfAttendeeStatus +
                ", mId=" + mId +
                ", eventUuid='" + eventUuid + '\'' +
                ", departure=" + departure +
                ", mStart=" + mStart +
                ", mEnd=" + mEnd +
                ", mStartDay=" + mStartDay +
                ", mEndDay=" + mEndDay +
                ", mIsAllDay=" + mIsAllDay +
                ", mColor=" + mColor +
                ", mIsBirthDay=" + mIsBirthDay +
                ", mContactId=" + mContactId +
                ", mIsConflict=" + mIsConflict +
                ", mDescription='" + mDescription + '\'' +
                ", mIsCanceled=" + mIsCanceled +
                ", mConflictTag=" + mConflictTag +
                ", mImportantType=" + mImportantType +
                ", mMeetingLink='" + mMeetingLink + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", calendarId=" + calendarId +
                ", eventTemplate=" + eventTemplate +
                ", message='" + message + '\'' +
                ", mEventTimeStr='" + mEventTimeStr + '\'' +
                ", mRrule='" + mRrule + '\'' +
                ", mJulianDay=" + mJulianDay +
                ", customAppPackage='" + customAppPackage + '\'' +
                ", customAppUri='" + customAppUri + '\'' +
                ", cloudData4='" + cloudData4 + '\'' +
                ", cloudData5='" + cloudData5 + '\'' +
                ", mDuration='" + mDuration + '\'' +
                ", hasAlarmClock=" + hasAlarmClock +
                '}';
    }
}
