/*
 * Keeps a holiday calendar in the device calendar provider filled with about one year of holiday
 * events starting today. A lazily created singleton holds the context. refreshHolidayData checks
 * privacy consent, calendar permissions and a stored refresh status, then finds or creates the
 * holiday calendar, queues a delete of earlier holiday events and queues inserts for each holiday
 * found. Both writes run as BatchUpdateTask jobs on the background executor, which reach the
 * context through getContext, so the provider changes after the method returns. A stored integer
 * status is set to -1 before events are built and to 0 once the inserts are queued.
 */
package com.hihonor.calendar.searchservice;

import app.log.RatingBundleParser;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.appcompat.widget.b_2;
import androidx.constraintlayout.motion.widget.d_2;

import calendar.holiday.HolidayUtils;

import holiday.HolidayDownloadData;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * holiday data helper.
 *
 */
public class HolidayDataHelper {

    public static final int STATUS_OK = 0;
    /**
     * Guards the lazy creation in getInstance so that concurrent first calls build only one
     * helper.
     */
    private static final Object LOCK = new Object();
    /**
     * Event titles dropped during refresh even when a holiday source returns them. They are
     * matched by exact string equality.
     */
    private static final List<String> IGNORED_EVENT_TITLES = Arrays.asList(
        "\u4e03\u4e03\u4e8b\u53d8", "\u4e5d\u4e00\u516b\u4e8b\u53d8",
        "\u4e07\u5723\u591c", "\u611f\u6069\u8282", "\u5e73\u5b89\u591c", "\u5723\u8bde\u8282",
        "\u60c5\u4eba\u8282", "\u611a\u4eba\u8282");
    /**
     * Projection for the holiday calendar lookup. The code reads the _ID column by name, not by
     * position.
     */
    private static final String[] CALENDAR_PROJECTION = new String[] {
        CalendarContract.Calendars._ID,  // 0
        CalendarContract.Calendars.VISIBLE,
    };
    /**
     * Selection argument for the account_type filter. It equals the account type that
     * insertHolidayAccount writes, so a calendar created there is found on later lookups.
     */
    private static final String[] HOLIDAY_ACCOUNT_TYPES = new String[] {"com.hihonor.calendar.holiday"};
    private static HolidayDataHelper instance = null;
    private static final String[] REQUIRED_PERMISSIONS = {
        android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR};

    private final Context context;

    private HolidayDataHelper(Context context) {
        this.context = context;
    }

    /**
     * Static accessor that lets BatchUpdateTask reach the content resolver through this helper's
     * context.
     */
    static Context getContext(HolidayDataHelper helper) {
        return helper.context;
    }

    /**
     * get instance.
     *
     * @return instance
     * */
    public static HolidayDataHelper getInstance() {
        // Every call synchronizes on LOCK, even after creation. The context passed on the first
        // call is kept for all later calls.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HolidayDataHelper(CalendarUtils.getAppContext());
            }

            return instance;
        }
    }

    /**
     * Creates the holiday calendar row as a sync adapter and returns its new id. It returns -1
     * when the insert yields no uri or when the second path segment fails the
     * optional-sign-then-digits pattern. Example: a returned uri with path calendars/42 gives
     * segments [calendars, 42], and the method returns the parse of 42.
     */
    private static long insertHolidayAccount(Context context) {
        long result = -1;
        ContentResolver resolver = context.getContentResolver();

        // holiday account calendar application
        Uri builder = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
                "Holiday")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                "com.hihonor.calendar.holiday")
            .build();

        // insert options
        ContentValues map = new ContentValues();
        // The account name and type must match the query parameters on the insert uri, because
        // sync-adapter writes to Calendars are tied to that account.
        map.put(CalendarContract.Calendars.ACCOUNT_NAME, "Holiday");
        map.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.hihonor" +
            ".calendar.holiday");
        map.put(CalendarContract.Calendars.DIRTY, 1);
        map.put(CalendarContract.Calendars.MUTATORS,
            "com.hihonor.calendar");
        map.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            "\u4e2d\u56fd\u8282\u5047\u65e5");
        map.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Holiday");
        map.put(CalendarContract.Calendars.NAME, "cn_holiday");
        map.put(
            CalendarContract.Calendars.SYNC_EVENTS, 0);
        // Inserted with VISIBLE set to 0, so the calendar starts hidden in calendar views.
        map.put(CalendarContract.Calendars.VISIBLE, 0);
        map.put(CalendarContract.Calendars.CALENDAR_COLOR,
            context.getColor(R.color.magic_color_1_translucent));
        map.put(
            CalendarContract.Calendars.CALENDAR_TIME_ZONE, CalendarTime.getTimeZoneId());
        map.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // The delete selection and every inserted event use this same uuid string, so all three
        // copies must stay identical.
        map.put("calendar_uuid", "Holiday_com.hihonor.calendar.holiday_cn_holiday");
        map.put("deleted", 1);

        // insert
        Uri uri = resolver.insert(builder, map);
        if (uri != null) {
            List<String> segments = uri.getPathSegments();
            // Index 1 is read because a Calendars item uri carries the row id as its second path
            // segment.
            if (segments != null && segments.size() > 1) {
                boolean str = RatingBundleParser.matchesPattern("^[-\\+]?[\\d]*$",
                    segments.get(1));
                if (str) {
                    return CalendarHelper2.parseIntOrDefault(
                        segments.get(1), "HolidayDataOperateHelper");
                }
            }
        } else {
            CalendarLog.logWarn("HolidayDataOperateHelper", "insertHolidayAccount -> uri is null");
        }

        // Still -1 when no usable id was found. Callers treat any value at or below -1 as failure.
        return result;
    }

    /**
     * refresh holiday data.
     * @param isBoot boolean
     * */
    public final void refreshHolidayData(boolean isBoot) {
        // Each guard below returns without touching the provider.
        if (context == null) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "refreshHolidayData Context is null");
            return;
        }

        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "refreshHolidayData user not agree");
            return;
        }

        if (!CalendarHelper2.hasPermission(context, REQUIRED_PERMISSIONS[0]) ||
            !CalendarHelper2.hasPermission(context, REQUIRED_PERMISSIONS[1])) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "holidays is not support read or write");
            return;
        }

        // On boot, a stored status of 0 means an earlier refresh already queued its inserts, so
        // the work is skipped. A status of -1 or a missing key lets the refresh run.
        if (isBoot) {
            SharedPreferences sp =
                context.getSharedPreferences("com.android.calendar_preferences",
                    0);
            if (sp.getInt("holiday_refresh_status", -1) == 0) {
                CalendarLog.logErrorDetail("HolidayDataOperateHelper", "app isBoot not refresh");
                return;
            }
        }

        // When holidays are not enabled for the country code, the old holiday events are queued
        // for deletion and nothing is inserted.
        if (!SubscriptionUtils.isHolidaysCheckedByCountryCode(context)) {
            int ret = deleteHolidayEvents();
            b_2.j(ret, "no need refresh holidays. del result ",
                "HolidayDataOperateHelper");
            return;
        }

        // Counted down only after the inserts are queued. When the delete returns non-zero or no
        // events are built, the final await runs for the full 500 ms and logs a timeout.
        CountDownLatch latch = new CountDownLatch(1);
        long calendarId = getHolidayAccountCalendarId(context);
        CalendarLog.logInfo("HolidayDataOperateHelper", "get holiday calendarId\uff1a" + calendarId);
        // getHolidayAccountCalendarId returns -1 on a lookup or insert failure, which stops the
        // refresh before any delete is queued.
        if (calendarId <= -1) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "refreshHolidayData calendarId is error");
            return;
        }

        // deleteHolidayEvents returns 0 once the delete is queued, not once it has run, so the
        // delete and the inserts below are separate background jobs.
        if (deleteHolidayEvents() == 0) {
            // The status is reset to -1 first. If the refresh stops before the inserts are queued,
            // the next boot therefore tries again.
            CalendarHelper2.getPreferences(context).edit()
                    .putInt("holiday_refresh_status", -1).apply();
            CalendarLog.logInfoDetail("HolidayDataOperateHelper", "insert Holiday start");

            // insert value
            ArrayList operations = new ArrayList<>();
            List<ContentValues> valueList = new ArrayList<>();
            long startTime = -1;
            long currentTime = System.currentTimeMillis();
            // Formatting and then parsing with a date-only pattern drops the time of day, leaving
            // midnight of today in the default time zone. On a parse failure startTime stays -1
            // and no events are built.
            try {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat singleton = new SimpleDateFormat("yyyy-MM-dd");
                startTime = singleton.parse(singleton.format(currentTime)).getTime();
            } catch (ParseException e) {
                CalendarLog.logInfoDetail("HolidayDataOperateHelper",
                    "incorrect time string of parseTime");
            }

            if (startTime >= 0) {
                Calendar calendar = Calendar.getInstance();
                // one year of days starting today
                for (int dayIndex = 0; dayIndex < 365; dayIndex++) {
                    // Days are stepped by a fixed 86,400,000 ms from that midnight. For example,
                    // dayIndex 2 gives startTime + 172,800,000.
                    long startOfDay = dayIndex * 86400000L + startTime;
                    calendar.setTimeInMillis(startOfDay);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    ArrayList holidayNames = new ArrayList<String>();
                    ArrayList<String> foundHolidays;
                    // Because of short-circuiting, the download lookup runs only when the year is
                    // in range. Downloaded names are used only when that lookup returns at least
                    // one. Otherwise the lunar festival and the month-day holidays are combined.
                    if (HolidayUtils.isYearInHolidayRange(context, year, "CN")
                        && (foundHolidays = HolidayDownloadData.getDownloadHolidays(context,
                            d_2.a(month, 100, year * 10000, day), "CN")).size() > 0) {
                        holidayNames.addAll(foundHolidays);
                    } else {
                        LunarCalendar lunarCalendar = new LunarCalendar(context);
                        lunarCalendar.setLunarDate(year, month, day);
                        boolean includingLeap = true;
                        String lunarFestival = lunarCalendar.getLunarFestival(includingLeap);
                        if (!TextUtils.isEmpty(lunarFestival)) {
                            holidayNames.add(lunarFestival);
                        }

                        ArrayList<String> monthDayHolidays = HolidayUtils.queryMonthDayHolidays(context,
                            year, month, day);
                        holidayNames.addAll(monthDayHolidays);
                    }

                    for (Object eventName0 : holidayNames) {
                        String eventName = (String) eventName0;
                        // Empty names and titles in IGNORED_EVENT_TITLES are skipped. Duplicate
                        // names on one day are not merged, so each copy becomes its own event.
                        boolean b = !TextUtils.isEmpty(eventName) && !IGNORED_EVENT_TITLES.contains(eventName);
                        if (b) {
                            // one-day all-day event, shifted by eight hours
                            long startTimeInLong = 28800000L + startOfDay;
                            long startTimeInLong2 = 115200000L + startOfDay;
                            String startTimeMillis = String.valueOf(startTimeInLong);
                            String endTimeMillis = String.valueOf(startTimeInLong2);
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                            values.put(CalendarContract.Events.TITLE, eventName);
                            values.put(CalendarContract.Events.DTEND, endTimeMillis);
                            values.put(CalendarContract.Events.DTSTART, startTimeMillis);
                            values.put(CalendarContract.Events.ALL_DAY, 1);
                            values.put(CalendarContract.Events.EVENT_TIMEZONE,
                                "Asia/Shanghai");
                            // Tags the event with the uuid that the delete selection matches, so
                            // the next refresh removes it.
                            values.put("calendar_uuid", "Holiday_com.hihonor.calendar.holiday_cn_holiday");
                            valueList.add(values);
                        }
                    }
                }
            }

            // An empty list leaves the status at -1 and the latch uncounted.
            if (valueList.isEmpty()) {
                CalendarLog.logErrorDetail("HolidayDataOperateHelper", "valueList size is " +
                    valueList.size());
            } else {
                CalendarLog.logInfoDetail("HolidayDataOperateHelper", "valueList " +
                    "size : " +
                    valueList.size());
                for (Object o : valueList) {
                    ContentValues value = (ContentValues) o;
                    ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(CalendarContract.Events.CONTENT_URI)
                        .withValues(value)
                        .build();
                    operations.add(operation);
                }
                if (!operations.isEmpty()) {
                    if (operations.isEmpty()) {
                        CalendarLog.logErrorDetail("HolidayDataOperateHelper",
                            "batchUpdate: no data to copy.");
                    } else {
                        BackgroundExecutor.getInstance()
                            .execute(new BatchUpdateTask(this, operations));
                    }
                }

                // Status 0 is written right after the insert job is queued and before it runs. A
                // boot check can therefore read 0 even if the batch later fails.
                CalendarHelper2.getPreferences(context).edit()
                        .putInt("holiday_refresh_status", 0).apply();
                latch.countDown();
                CalendarLog.logInfoDetail("HolidayDataOperateHelper",
                    "refreshHolidayData " +
                    "suc");
            }
        }

        try {
            // Waits at most 500 ms on the latch. An interruption is only logged.
            boolean await = latch.await(500L, TimeUnit.MILLISECONDS);
            if (!await) {
                CalendarLog.logErrorDetail("HolidayDataOperateHelper", "refreshHolidayData timeout");
            }
        } catch (InterruptedException e) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "refreshHolidayData interrupted " +
                "e: " + e.getMessage());
        }
    }

    /**
     * Returns the _ID of the first calendar with the holiday account type, and creates that
     * calendar when the query finds none. It returns -1 when the insert fails or a runtime
     * exception is thrown. The id is read with getInt, so it is narrowed to int before widening
     * back to long.
     */
    private static long getHolidayAccountCalendarId(Context context) {
        long calendarId = -1;
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ?", HOLIDAY_ACCOUNT_TYPES, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                calendarId = cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID));
            } else {
                calendarId = insertHolidayAccount(context);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            CalendarLog.logWarn("HolidayDataOperateHelper", "getHolidayAccountCalendarId " +
                "illegal or security exception");
        } catch (RuntimeException e) {
            CalendarLog.logWarn("HolidayDataOperateHelper", "getHolidayAccountCalendarId runtime " +
                "exception");
        } finally {
            // Closed in finally so that the cursor is released on both the success path and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarId;
    }

    /**
     * delete holiday event.
     * @return int
     */
    private int deleteHolidayEvents() {
        CalendarLog.logInfoDetail("HolidayDataOperateHelper", "delHolidayEventsToDB");

        if (context == null) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "delHolidayEventsToDB " +
                "Context is null");
            return -1;
        }

        // A single delete of every event whose calendar_uuid is the holiday uuid, in any calendar,
        // queued as one background batch.
        ArrayList operations = new ArrayList();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(CalendarContract.Events.CONTENT_URI);
        builder.withSelection("calendar_uuid = ?",
                new String[]{"Holiday_com.hihonor.calendar.holiday_cn_holiday"});
        operations.add(builder.build());
        if (operations.isEmpty()) {
            CalendarLog.logErrorDetail("HolidayDataOperateHelper", "batchUpdate: no data to copy.");
        } else {
            BackgroundExecutor.getInstance().execute(new BatchUpdateTask(this, operations));
        }

        CalendarLog.logInfoDetail("HolidayDataOperateHelper", "delHolidayEventsToDB suc");
        // Returns 0 as soon as the job is queued. A failed delete shows up only in
        // BatchUpdateTask's log.
        return 0;
    }
}
