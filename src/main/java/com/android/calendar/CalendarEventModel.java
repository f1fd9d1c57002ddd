package com.android.calendar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import app.text.filter.EmailValidator;
import com.android.calendar.event.EditEventHelper;
import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * CalendarEventModel
 *
 * One event as the edit and detail screens hold it: the Events row, its calendar's settings,
 * reminders and attendees, and the template, task and alarm-clock data of the edit screen.
 */
public class CalendarEventModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The subjects of a course schedule event.
     */
    public enum SubjectType {
        CHINESE, MATHEMATICS, ENGLISH, PHYSICS, CHEMISTRY, CREATURE, POLITICS, HISTORY, GEOGRAPHY, OTHER
    }

    /**
     * The education data of a course event, stored as JSON in cloudData5.
     */
    public static class CloudData5 implements Serializable {
        private static final long serialVersionUID = 1L;

        public int attachmentCnt;
        public int stars;
        public String subject;
        public int taskDirty;
        public int taskStatus;
        public int taskVersion;

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * One attendee row: name, e-mail, status and identity.
     */
    public static class Attendee implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        public String mName;
        public String mEmail;
        public int mStatus;
        public String mIdentity;
        public String mIdNamespace;

        public Attendee(String name, String email) {
            this(name, email, 0, null, null);
        }

        public Attendee(String name, String email, int status, String identity, String idNamespace) {
            mName = name;
            mEmail = email;
            mStatus = status;
            mIdentity = identity;
            mIdNamespace = idNamespace;
        }

        public String getEmail() {
            return mEmail;
        }

        /**
         * The text the recipients field shows for this attendee: "name <email>, ", or the e-mail
         * alone when there is no name.
         */
        public String getAppendTextByName() {
            if (TextUtils.isEmpty(mName) || TextUtils.equals(mName, mEmail)) {
                return mEmail + ", ";
            }
            return mName + " <" + mEmail + ">, ";
        }

        /**
         * The name, or the e-mail when there is no name.
         */
        public String getDisplayName() {
            return TextUtils.isEmpty(mName) ? mEmail : mName;
        }

        @Override
        public Attendee clone() {
            return new Attendee(mName, mEmail, mStatus, mIdentity, mIdNamespace);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Attendee)) {
                return false;
            }
            return TextUtils.equals(mEmail, ((Attendee) obj).mEmail);
        }

        @Override
        public int hashCode() {
            return mEmail == null ? 0 : mEmail.hashCode();
        }
    }

    /**
     * One reminder: minutes before the start, the method, and the repeat frequency of the
     * reminder (the provider's "frequency" column).
     */
    public static class ReminderEntry implements Comparable<ReminderEntry>, Serializable {
        private static final long serialVersionUID = 1L;

        private final int mMinutes;
        private final int mMethod;
        private final String mFrequency;

        private ReminderEntry(int minutes, int method, String frequency) {
            mMinutes = minutes;
            mMethod = method;
            mFrequency = frequency;
        }

        public static ReminderEntry valueOf(int minutes, int method) {
            return new ReminderEntry(minutes, method, null);
        }

        public static ReminderEntry valueOf(int minutes, int method, String frequency) {
            return new ReminderEntry(minutes, method, frequency);
        }

        public String getFrequency() {
            return mFrequency;
        }

        /**
         * A reminder with the default method (alert).
         */
        public static ReminderEntry valueOf(int minutes) {
            return valueOf(minutes, 1);
        }

        public int getMinutes() {
            return mMinutes;
        }

        public int getMethod() {
            return mMethod;
        }

        @Override
        public int hashCode() {
            return mMinutes * 10 + mMethod;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ReminderEntry)) {
                return false;
            }
            ReminderEntry re = (ReminderEntry) obj;
            return re.mMinutes == mMinutes && re.mMethod == mMethod;
        }

        @Override
        public String toString() {
            return "ReminderEntry min=" + mMinutes + " meth=" + mMethod;
        }

        /**
         * Sorts by minutes, then by method.
         */
        @Override
        public int compareTo(ReminderEntry re) {
            if (re.mMinutes != mMinutes) {
                return re.mMinutes - mMinutes;
            }
            return mMethod - re.mMethod;
        }
    }

    public String mUri = null;
    public long mId = -1;
    public long mCalendarId = -1;
    public String mCalendarDisplayName = "";
    public int mCalendarColor = -1;
    public int mCalendarMaxReminders;
    public String mCalendarAllowedReminders;
    public String mCalendarAllowedAttendeeTypes;
    public String mCalendarAllowedAvailability;
    public int mCalendarAccessLevel = 500;

    public String mSyncId = null;
    public String mAccountName = null;
    public String mAccountType = null;
    public String mOwnerAccount = null;

    public String mTitle = null;
    public String mLocation = null;
    public String mDescription = null;
    public String mRrule = null;
    public String mDuration = null;
    public String mOrganizer = null;
    public String mOrganizerDisplayName = null;
    public boolean mIsOrganizer = true;
    public boolean mIsFirstEventInSeries = true;

    public long mStart = -1;
    public long mEnd = -1;
    public long mOriginalStart = -1;
    public long mOriginalEnd = -1;
    public String mTimezone = null;
    public boolean mAllDay = false;
    public boolean mHasAlarm = false;
    public int mAvailability = 0;
    public int mAccessLevel = 0;
    public int mEventStatus = 1;

    public String mOriginalSyncId = null;
    public long mOriginalId = -1;

    public boolean mHasAttendeeData = true;
    public int mSelfAttendeeStatus = -1;
    public int mOwnerAttendeeId = -1;
    public boolean mGuestsCanModify = false;
    public boolean mOrganizerCanRespond = false;
    public boolean mModelUpdatedWithEventCursor;

    public ArrayList<ReminderEntry> mReminders = new ArrayList<>();
    public LinkedHashMap<String, Attendee> mAttendeesList = new LinkedHashMap<>();
    public LinkedHashMap<String, Attendee> mOptionalAttendeesList = new LinkedHashMap<>();

    /**
     * 1 when the event's dates are entered in the lunar calendar.
     */
    public int mEventCalendar = 0;

    public String mLocationSource = null;
    public String mOriginalLocation = null;
    public String mOriginalLocationSource = null;
    public double mLatitude = -10000.0d;
    public double mLongitude = -10000.0d;

    public String mBehaviorClass = null;
    public String mImageType = null;
    public String mEventClassifyType = null;
    public String mTaskFolderUuid = null;
    public String mFounder_PackageName = null;
    public String cloudData4 = null;
    public String cloudData5 = null;

    private int mEventPriority = 0;
    private int mEventTemplate = 0;
    private String mUuid = null;
    private boolean mAlarmClock = false;
    private boolean mInitialAllDay = false;
    private boolean mHasAttachment = false;
    private boolean mNotHaveYear = false;
    private boolean mUserChangeTimeZone = false;
    private boolean mDeleted = false;
    private String mExDate = null;
    private EntityTask mEntityTask = new EntityTask();
    private EntityFolder mEntityFolder = null;
    private int mLastWidgetId = -1;
    private com.hihonor.calendar.countdown.BackgroundData mBackgroundData = null;
    private EntityTaskReminder mTaskReminder = null;
    private Reminder mTaskLocationReminder = null;
    private boolean mHasTaskTimeReminder = false;
    private boolean mHasTaskLocationReminder = false;
    private boolean mAddCard = false;

    public CalendarEventModel() {
    }

    /**
     * A new event with the default reminder of timed events.
     */
    public CalendarEventModel(Context context) {
        this();
        refreshModeWhenSwitchAllDay(false, context);
    }

    /**
     * A new event filled from the extras of a create intent.
     */
    public CalendarEventModel(Context context, Intent intent) {
        this(context);
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        if (title != null) {
            mTitle = title;
        }
        String location = intent.getStringExtra("eventLocation");
        if (location != null) {
            mLocation = location;
        }
        String description = intent.getStringExtra("description");
        if (description != null) {
            mDescription = description;
        }
        mAvailability = intent.getIntExtra("availability", mAvailability);
        mAccessLevel = intent.getIntExtra("accessLevel", mAccessLevel);
        String rrule = intent.getStringExtra("rrule");
        if (!TextUtils.isEmpty(rrule)) {
            mRrule = rrule;
        }
        String emails = intent.getStringExtra(Intent.EXTRA_EMAIL);
        if (!TextUtils.isEmpty(emails)) {
            addAttendees(emails, null);
        }
    }

    /**
     * Replaces the reminders with the default one of all-day or timed events (preference
     * "preferences_default_reminder_allday" or "preferences_default_reminder", minutes, -1 for
     * none).
     */
    public void refreshModeWhenSwitchAllDay(boolean allDay, Context context) {
        mReminders = new ArrayList<>();
        mHasAlarm = false;
        if (context == null) {
            return;
        }
        String key = allDay ? "preferences_default_reminder_allday" : "preferences_default_reminder";
        int minutes;
        try {
            minutes = Integer.parseInt(CalendarHelper2.getPreferences(context).getString(key, "-1"));
        } catch (NumberFormatException e) {
            minutes = -1;
        }
        if (minutes != -1) {
            mReminders.add(ReminderEntry.valueOf(minutes));
            mHasAlarm = true;
        }
    }

    /**
     * Whether the event is also added as a card to the home screen.
     */
    public boolean isAddCard() {
        return mAddCard;
    }

    public void setAddCard(boolean addCard) {
        mAddCard = addCard;
    }

    /**
     * Whether the user marked the event as ignored (importance type "ignore").
     */
    public boolean isIgnored() {
        return ImportantTypeHelper.isIgnored(mEventPriority);
    }

    /**
     * Whether another app created the event.
     */
    public boolean isOtherSource() {
        return !TextUtils.isEmpty(mFounder_PackageName);
    }

    public boolean isUnchanged(CalendarEventModel original) {
        return isUnchanged(original, true);
    }

    /**
     * Compares what the user can edit with original; with checkTimes also the start, end, all-day
     * flag and time zone.
     */
    public boolean isUnchanged(CalendarEventModel original, boolean checkTimes) {
        if (original == null) {
            return false;
        }
        if (this == original) {
            return true;
        }
        if (checkTimes && (mStart != original.mStart || mEnd != original.mEnd || mAllDay != original.mAllDay
                || !TextUtils.equals(mTimezone, original.mTimezone))) {
            return false;
        }
        return mCalendarId == original.mCalendarId
                && TextUtils.equals(mTitle, original.mTitle)
                && TextUtils.equals(mLocation, original.mLocation)
                && TextUtils.equals(mDescription, original.mDescription)
                && TextUtils.equals(mRrule, original.mRrule)
                && mAvailability == original.mAvailability
                && mAccessLevel == original.mAccessLevel
                && mEventCalendar == original.mEventCalendar
                && mEventPriority == original.mEventPriority
                && mAlarmClock == original.mAlarmClock
                && Objects.equals(mReminders, original.mReminders)
                && Objects.equals(mAttendeesList.keySet(), original.mAttendeesList.keySet())
                && Objects.equals(mOptionalAttendeesList.keySet(), original.mOptionalAttendeesList.keySet());
    }

    public EntityTaskReminder getTaskReminder() {
        return mTaskReminder;
    }

    public void setTaskReminder(EntityTaskReminder reminder) {
        mTaskReminder = reminder;
    }

    public Reminder getTaskLocationReminder() {
        return mTaskLocationReminder;
    }

    public void setTaskLocationReminder(Reminder reminder) {
        mTaskLocationReminder = reminder;
    }

    public boolean isHasTaskTimeReminder() {
        return mHasTaskTimeReminder;
    }

    public void setHasTaskTimeReminder(boolean has) {
        mHasTaskTimeReminder = has;
    }

    public boolean isHasTaskLocationReminder() {
        return mHasTaskLocationReminder;
    }

    public void setHasTaskLocationReminder(boolean has) {
        mHasTaskLocationReminder = has;
    }

    /**
     * A model can be saved once a calendar is chosen; a new event has no id or uri yet.
     */
    public boolean isValid() {
        return mCalendarId != -1;
    }

    public void clear() {
        mUri = null;
        mId = -1;
        mCalendarId = -1;
        mCalendarColor = -1;
        mSyncId = null;
        mAccountName = null;
        mAccountType = null;
        mOwnerAccount = null;
        mTitle = null;
        mLocation = null;
        mDescription = null;
        mRrule = null;
        mOrganizer = null;
        mOrganizerDisplayName = null;
        mIsOrganizer = true;
        mIsFirstEventInSeries = true;
        mOriginalStart = -1;
        mOriginalEnd = -1;
        mStart = -1;
        mEnd = -1;
        mTimezone = null;
        mAllDay = false;
        mHasAlarm = false;
        mHasAttendeeData = true;
        mSelfAttendeeStatus = -1;
        mOwnerAttendeeId = -1;
        mOriginalSyncId = null;
        mOriginalId = -1;
        mDuration = null;
        mAvailability = 0;
        mAccessLevel = 0;
        mEventStatus = 1;
        mReminders = new ArrayList<>();
        mAttendeesList.clear();
        mOptionalAttendeesList.clear();
    }

    public void addAttendee(Attendee attendee) {
        mAttendeesList.put(attendee.mEmail, attendee);
    }

    public void addOptionalAttendee(Attendee attendee) {
        mOptionalAttendeesList.put(attendee.mEmail, attendee);
    }

    public void addAttendees(String attendees, EmailValidator validator) {
        addAll(mAttendeesList, attendees, validator);
    }

    public void addOptionalAttendees(String attendees, EmailValidator validator) {
        addAll(mOptionalAttendeesList, attendees, validator);
    }

    /**
     * Adds each address of an RFC 822 list ("Name <address>, address"), named by its name or else
     * by its address; the validator drops the entries that are no e-mail address.
     */
    private static void addAll(Map<String, Attendee> list, String attendees, EmailValidator validator) {
        if (TextUtils.isEmpty(attendees)) {
            return;
        }
        for (Rfc822Token token : EditEventHelper.getAddressesFromList(attendees, validator)) {
            String name = TextUtils.isEmpty(token.getName()) ? token.getAddress() : token.getName();
            list.put(token.getAddress(), new Attendee(name, token.getAddress()));
        }
    }

    public String getAttendeesString() {
        return join(mAttendeesList);
    }

    public String getOptionalAttendeesString() {
        return join(mOptionalAttendeesList);
    }

    private static String join(Map<String, Attendee> list) {
        StringBuilder b = new StringBuilder();
        for (Attendee attendee : list.values()) {
            if (b.length() > 0) {
                b.append(", ");
            }
            b.append(attendee.mEmail);
        }
        return b.toString();
    }

    public int getEventPriority() {
        return mEventPriority;
    }

    public void setEventPriority(int priority) {
        mEventPriority = priority;
    }

    public int getEventTemplate() {
        return mEventTemplate;
    }

    public void setEventTemplate(int template) {
        mEventTemplate = template;
    }

    public String getUUID() {
        return mUuid;
    }

    public void setUUID(String uuid) {
        mUuid = uuid;
    }

    public boolean isAlarmClock() {
        return mAlarmClock;
    }

    public void setAlarmClock(boolean alarmClock) {
        mAlarmClock = alarmClock;
    }

    public boolean isInitialAllDay() {
        return mInitialAllDay;
    }

    public void setInitialAllDay(boolean allDay) {
        mInitialAllDay = allDay;
    }

    public boolean hasAttachment() {
        return mHasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        mHasAttachment = hasAttachment;
    }

    public boolean isNotHaveYear() {
        return mNotHaveYear;
    }

    public void setNotHaveYear(boolean notHaveYear) {
        mNotHaveYear = notHaveYear;
    }

    public boolean isUserChangeTimeZone() {
        return mUserChangeTimeZone;
    }

    public void setUserChangeTimeZone(boolean changed) {
        mUserChangeTimeZone = changed;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public String getExDate() {
        return mExDate;
    }

    public void setExDate(String exDate) {
        mExDate = exDate;
    }

    public EntityTask getEntityTask() {
        return mEntityTask;
    }

    public EntityFolder getEntityFolder() {
        return mEntityFolder;
    }

    public void setEntityFolder(EntityFolder folder) {
        mEntityFolder = folder;
    }

    public int getLastWidgetId() {
        return mLastWidgetId;
    }

    public void setLastWidgetId(int widgetId) {
        mLastWidgetId = widgetId;
    }

    public com.hihonor.calendar.countdown.BackgroundData getBackgroundData() {
        return mBackgroundData;
    }

    public void setBackgroundData(com.hihonor.calendar.countdown.BackgroundData data) {
        mBackgroundData = data;
    }
}
