/*
 * Keeps a dedicated course schedule calendar in the system calendar provider filled with today's
 * courses. asyncRefresh checks the context, privacy consent and both calendar permissions. It then
 * runs refreshCourseSchedule on the thread pool, which finds or creates the calendar, checks that
 * the feature is enabled and hands a RefreshCourseScheduleTask to the course helper's remote
 * refresh. When that task runs, refreshCourseScheduleData deletes every event tagged with
 * CALENDAR_UUID, inserts the new ones with reminders and records a status in preferences. The
 * refreshing flag makes new refresh requests drop out while one is pending, and the static lock
 * guards both the singleton and the delete-and-insert step; asyncClearEvents runs only the delete.
 */
package com.hihonor.calendar.searchservice;

import app.log.RatingBundleParser;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.bean.CourseScheduleEntity;

import subscription.helper.CourseScheduleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CourseScheduleManager {

    /**
     * Used as the log tag for every message in this class.
     */
    private static final String CALENDAR_ACCOUNT_COURSE_SCHEDULE = "o";

    /**
     * Selection argument for the account type lookup in getCourseScheduleAccountCalendarId.
     */
    private static final String[] accountTypes = new String[] {
            "com.hihonor.calendar.courseschedule"
    };

    /**
     * Written into calendar_uuid of the calendar and of every inserted event, and used as the
     * delete selection, so a refresh replaces exactly the events earlier refreshes created.
     */
    private static final String CALENDAR_UUID = "CourseSchedule_com.hihonor.calendar.courseschedule_course_schedule";

    private static final String[] calendarProjection = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.VISIBLE,
    };

    private final Context context;

    /**
     * Shared by getInstance and refreshCourseScheduleData, so creating the singleton waits for a
     * running refresh step to finish.
     */
    private static final Object lock = new Object();

    private static CourseScheduleManager instance;

    private static final String PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR";

    private static final String PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

    /**
     * asyncRefresh and asyncClearEvents require both entries before they schedule any work.
     */
    private static final String[] permissions = {
            PERMISSION_READ_CALENDAR,
            PERMISSION_WRITE_CALENDAR,
    };

    /**
     * Set when a refresh starts; cleared on each early exit of refreshCourseSchedule and at the
     * end of refreshCourseScheduleData.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    private CourseScheduleManager(Context context) {
        this.context = context;
    }

    /**
     * Looks up the course schedule calendar and refreshes its events.
     */
    public static void refreshCourseSchedule(CourseScheduleManager instance) {
        // Calls made while the flag is set are dropped with a warning, not queued.
        AtomicBoolean atomicBoolean = instance.refreshing;
        if (atomicBoolean.get()) {
            CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "is updating now...");
            return;
        } else {
            atomicBoolean.compareAndSet(false, true);
            Context context = instance.context;
            long calendarId = getCourseScheduleAccountCalendarId(context);
            CalendarLog.logInfo(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "get course schedule calendarId: " + calendarId);
            // -1 comes back when the lookup throws or the account insert fails; the flag is
            // released before returning.
            if (calendarId <= -1) {
                CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "refreshCourseScheduleData calendarId is error");
                atomicBoolean.compareAndSet(true, false);
                return;
            }
            // When the course schedule is not enabled, no remote refresh is requested and the flag
            // is released.
            boolean isEnabled = CourseScheduleHelper.getInstance(context).isEnabled();
            if (!isEnabled) {
                CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "course schedule is not booked");
                atomicBoolean.compareAndSet(true, false);
                return;
            }
            // The refresh continues in RefreshCourseScheduleTask, which calls runRefresh, and
            // refreshing stays set until that step ends.
            CourseScheduleHelper.getInstance(context).refreshRemoteData(new RefreshCourseScheduleTask(instance, calendarId));
        }
    }

    /**
     * Applies the operations as one provider batch. Returns null for an empty list or when the
     * batch throws; an empty result array is logged but still returned.
     */
    private ContentProviderResult[] batchUpdate(ArrayList<ContentProviderOperation> operations) {
        if (operations.isEmpty()) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "batchUpdate: no data to copy.");
            return null;
        }
        CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "batchUpdate: operations " + operations.size());
        ContentProviderResult[] result = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            result = resolver.applyBatch("com.android.calendar", operations);
        } catch (RemoteException | OperationApplicationException | RuntimeException e) {
            CalendarLog.logErrorWithException(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "batchUpdate: copy data have exception", e);
        }
        if (result == null || result.length == 0) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "batchUpdate: the result of batch update operation is empty.");
        }
        return result;
    }

    private int deleteEventsInDb() {
        CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "delCourseScheduleEventsToDB");
        if (context == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "delCourseScheduleEventsToDB context is null");
            return -1;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        ContentProviderOperation.Builder rOperation =
                ContentProviderOperation.newDelete(CalendarContract.Events.CONTENT_URI);
        // Deletes by calendar_uuid rather than by calendar id, so every event carrying the tag is
        // removed whatever calendar row it points to.
        rOperation.withSelection("calendar_uuid = ?", new String[] {CALENDAR_UUID});
        ops.add(rOperation.build());

        // Returns -1 for a null context or when the delete batch yields no results.
        if (batchUpdate(ops) == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "delCourseScheduleEventsToDB failed");
            return -1;
        }

        CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "delCourseScheduleEventsToDB suc");
        return 0;
    }

    /**
     * Returns the _id of the first calendar with the course schedule account type, creating that
     * calendar when none exists. Returns -1 when the insert fails or the query throws, and the
     * cursor is closed on every path.
     */
    private static long getCourseScheduleAccountCalendarId(Context context) {
        Cursor calendarCursor = null;
        long accountId = -1;

        try {
            calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    calendarProjection, CalendarContract.Calendars.ACCOUNT_TYPE + " = ?", accountTypes, null
            );

            if (calendarCursor != null && calendarCursor.getCount() > 0) {
                calendarCursor.moveToFirst();
                accountId = calendarCursor.getInt(calendarCursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID));
            } else {
                // A null cursor is handled like an empty one, so a new calendar is inserted.
                accountId = insertCalendarAccount(context);
            }
        } catch (IllegalArgumentException | SecurityException ex) {
            CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "getCourseScheduleAccountCalendarId illegal or security exception");
        } catch (RuntimeException ex) {
            CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "getCourseScheduleAccountCalendarId runtime exception");
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
        return accountId;
    }

    /**
     * get the shared course schedule manager
     *
     * @return CourseScheduleManager instance
     */
    public static CourseScheduleManager getInstance() {
        // Created lazily with the application context, so every caller gets the same instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new CourseScheduleManager(CalendarUtils.getAppContext());
            }
            return instance;
        }
    }

    /**
     * Inserts the course schedule calendar through a sync-adapter URI that carries the account
     * name and type, which the calendar provider requires for creating calendars. Returns the new
     * row id, or -1 when the insert gives no URI or its id segment fails the numeric check.
     */
    private static long insertCalendarAccount(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
                        "CourseSchedule")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        "com.hihonor.calendar.courseschedule")
                .build();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.ACCOUNT_NAME,
                "CourseSchedule");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,
                "com.hihonor.calendar.courseschedule");
        value.put(CalendarContract.Calendars.DIRTY, 1);
        value.put(CalendarContract.Calendars.MUTATORS, "com.hihonor.calendar");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "课程表");
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "CourseSchedule");
        value.put(CalendarContract.Calendars.NAME, "course_schedule");
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 0);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR,
                context.getColor(R.color.magic_color_1_translucent));
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, CalendarTime.getTimeZoneId());
        // 700 is the owner access level.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        // Same tag as the events, so the calendar row can be matched by it as well.
        value.put("calendar_uuid", CALENDAR_UUID);
        value.put(CalendarContract.Calendars.DELETED, 1);

        Uri uri = contentResolver.insert(insertUri, value);
        long accountId = -1;

        if (uri == null) {
            CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE,
                    "insertCourseScheduleAccount -> uri is null");
            return accountId;
        }
        // A calendar row URI ends in "calendars/<id>", so segment 1 holds the new id; it must pass
        // the pattern check before it is parsed.
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() <= 1 ||
                !RatingBundleParser.matchesPattern("^[-\\+]?[\\d]*$", segments.get(1))) {
            CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "insert course schedule account error.");
            return accountId;
        }

        accountId = CalendarHelper2.parseIntOrDefault(segments.get(1), CALENDAR_ACCOUNT_COURSE_SCHEDULE);
        CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "insert course schedule account suc.");
        return accountId;
    }

    /**
     * Turns each ContentValues into an insert on Events in one batch. A second batch then adds a
     * 10-minute reminder for every event whose insert returned a URI.
     */
    private int insertEvents(ArrayList contentValues) {
        int returnStatus = -1;

        CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "insert CourseSchedule start");
        if (context == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "context is null");
            return returnStatus;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        if (contentValues.isEmpty()) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "valueList size is 0");
            return returnStatus;
        }
        CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE,
                "valueList size : " + contentValues.size());

        for (ContentValues contentValue : (ArrayList<ContentValues>) contentValues) {
            ops.add(ContentProviderOperation
                    .newInsert(CalendarContract.Events.CONTENT_URI)
                    .withValues(contentValue)
                    .build());
        }

        if (!ops.isEmpty()) {
            ContentProviderResult[] results = batchUpdate(ops);
            if (results != null) {
                ArrayList<Long> eventLongids = new ArrayList<>();
                for (ContentProviderResult result : results) {
                    // Results without a URI get no reminder.
                    if (result != null && result.uri != null) {
                        eventLongids.add(ContentUris.parseId(result.uri));
                    }
                }
                try {
                    Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
                    ArrayList<ContentProviderOperation> reminderArray = new ArrayList<>();
                    ContentValues values = new ContentValues();
                    for (Long eventId : eventLongids) {
                        ContentProviderOperation.Builder reminderOpBuilder = ContentProviderOperation.newInsert(remindersUri);
                        int minutes = 10;
                        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                        values.put(CalendarContract.Reminders.MINUTES, minutes);
                        // Method 1 is the alert reminder method.
                        values.put(CalendarContract.Reminders.METHOD, 1);
                        reminderOpBuilder.withValues(values);
                        reminderArray.add(reminderOpBuilder.build());
                    }
                    // If this batch fails, the events stay inserted but the method returns -1.
                    context.getContentResolver().applyBatch("com.android.calendar", reminderArray);
                    returnStatus = 0;
                    CalendarLog.logDebug(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "createReminders event OK");
                } catch (UnsupportedOperationException | NumberFormatException
                        | RemoteException | OperationApplicationException e) {
                    CalendarLog.logErrorWithException(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "Insert Calendar event reminder Failed.", e);
                }
            }
        }
        // Returns 0 only when both batches succeed. It returns -1 for a null context, when there
        // are no courses, or when either batch fails.
        return returnStatus;
    }

    /**
     * Runs the replace step under the static lock: build today's values, delete the old events,
     * and insert new ones only when the delete succeeded. The preference becomes -1 after a
     * successful delete and 0 only after a successful insert, so a failed insert leaves -1.
     */
    private void refreshCourseScheduleData(long calendarId) {
        synchronized (lock) {
            ArrayList<ContentValues> contentValues = buildEventValues(calendarId);
            // Counted down only on full success, on this same thread.
            CountDownLatch latch = new CountDownLatch(1);

            int deleteInt = deleteEventsInDb();
            if (deleteInt == 0) {
                CalendarHelper2.getPreferences(context).edit().putInt("course_schedule_refresh_status", -1).apply();
                int returnInt = insertEvents(contentValues);
                if (returnInt == 0) {
                    CalendarHelper2.getPreferences(context).edit().putInt("course_schedule_refresh_status", 0).apply();
                    latch.countDown();
                    CalendarLog.logInfoDetail(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "refreshCourseScheduleData suc");
                }
            }

            try {
                // On success await returns true at once. On any failure nothing counts down, so
                // the thread waits 3000 ms, await returns false and the timeout branch clears the
                // flag. Either way refreshing ends up cleared.
                boolean isTimeOut = latch.await(3000, TimeUnit.MILLISECONDS);
                if (!isTimeOut) {
                    CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "refreshCourseScheduleData timeout");
                    refreshing.compareAndSet(true, false);
                    return;
                }
            } catch (Exception e) {
                CalendarLog.logErrorWithException(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "refreshCourseScheduleData error e:", e);
            }
            refreshing.compareAndSet(true, false);
        }
    }

    /**
     * Builds one ContentValues per course from the course helper's list for today. Start and end
     * arrive in seconds and are multiplied by 1000, so 1700000000 becomes 1700000000000 ms. The
     * location is set only when it is not empty. An empty list gives an empty result, which
     * insertEvents reports as -1.
     */
    private ArrayList buildEventValues(long calendarId) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        CourseScheduleHelper courseScheduleHelper = CourseScheduleHelper.getInstance(context);
        ArrayList<CourseScheduleEntity.CourseScheduleItem> valueList = courseScheduleHelper.getTodayCourses();
        if (valueList.isEmpty()) {
            return contentValues;
        }
        for (CourseScheduleEntity.CourseScheduleItem item : valueList) {
            long dtStart = item.getStartTime() * 1000L;
            long dtEnd = item.getEndTime() * 1000L;
            String title = item.getName();
            String location = item.getClassRoom();

            // Fixed for every course, whatever the device time zone is.
            String eventTimezone = "Asia/Shanghai";
            String dtStartMillis = String.valueOf(dtStart);
            String dtEndMillis = String.valueOf(dtEnd);
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            if (!TextUtils.isEmpty(location)) {
                values.put(CalendarContract.Events.EVENT_LOCATION, location);
            }
            values.put(CalendarContract.Events.DTEND, dtEndMillis);
            values.put(CalendarContract.Events.DTSTART, dtStartMillis);
            values.put(CalendarContract.Events.ALL_DAY, 0);
            values.put(CalendarContract.Events.STATUS, 1);
            // default timezone
            values.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimezone);
            // Tag that deleteEventsInDb uses to find these events on the next refresh.
            values.put("calendar_uuid", CALENDAR_UUID);
            contentValues.add(values);
        }
        return contentValues;
    }

    /**
     * refresh the events of the given calendar.
     */
    public static void runRefresh(CourseScheduleManager instance, long calendarId) {
        // Static entry point called by RefreshCourseScheduleTask.
        instance.refreshCourseScheduleData(calendarId);
    }

    /**
     * Static entry point that asyncClearEvents runs on the pool; the delete result is not used.
     */
    public static void deleteEvents(CourseScheduleManager instance) {
        instance.deleteEventsInDb();
    }

    /**
     * Uses the same context, consent and permission checks as asyncRefresh; when they pass, the
     * delete of all tagged events runs on the thread pool.
     */
    public final void asyncClearEvents() {
        Context context = this.context;

        if (context == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE,
                    "asyncClearEvents context is null");
            return;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarn(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "asyncClearEvents user not agree");
            return;
        }
        if (context == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "no permissions.");
            return;
        }
        boolean isPermGranted = true;
        // Checks both entries of permissions, and one missing permission stops the work.
        for (int i = 0; i < 2; i++) {
            if (!CalendarHelper2.hasPermission(context, permissions[i])) {
                isPermGranted = false;
                break;
            }
        }
        if (isPermGranted) {
            ThreadPoolManager.getInstance().execute(() -> deleteEvents(this));
        } else {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "no permissions.");
        }
    }

    /**
     * public entrance to refresh data.
     */
    public final void asyncRefresh() {
        Context context = this.context;

        if (context == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE,
                    "refreshCourseScheduleData context is null");
            return;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE,
                    "refreshCourseScheduleData user not agree");
            return;
        }
        if (context == null) {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "no permissions.");
            return;
        }
        boolean isPermGranted = true;
        for (int i = 0; i < 2; i++) {
            if (!CalendarHelper2.hasPermission(context, permissions[i])) {
                isPermGranted = false;
                break;
            }
        }
        // The whole refresh, provider queries included, runs on the pool rather than on the
        // caller's thread.
        if (isPermGranted) {
            ThreadPoolManager.getInstance().execute(() -> refreshCourseSchedule(this));
        } else {
            CalendarLog.logError(CALENDAR_ACCOUNT_COURSE_SCHEDULE, "no permissions.");
        }
    }
}
