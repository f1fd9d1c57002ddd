/*
 * Collects calendar, task and switch counts into keyed integer maps and hands each map to
 * CalendarReporter. zygoteReport first checks the user's privacy consent, then posts a delayed
 * background job that runs the day report, the added-calendar report and the switch report only
 * when today's date differs from the date stored in shared preferences. dateChangeReport posts its
 * own delayed job for a seven-day report on Sundays and a month-to-date report on the last day of
 * the month, then calls zygoteReport. The event and calendar counts sort each calendar row into
 * one of the type0..type10 buckets through countAccountType.
 */
package com.hihonor.calendar.workcenter;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.android.calendar.editaccount.EditAccountAdapter.CalendarRow;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import app.sms.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.Calendar;
import java.util.HashMap;

public class WorkCenterReport {
    private static final String TAG = "WorkCenterReport";

    /**
     * Count of type buckets, type0 through type10. The report builders pad every bucket with zero
     * so each key is present before the map is reported.
     */
    private static final int TYPE_NUM = 11;

    private static final int DELAY_MILLIS = 1000;

    /**
     * Used to step back whole days from today's local midnight when building the week and month
     * windows.
     */
    private static final long MILLIS_PER_DAY = 86400000L;

    private static final int REPORT_ID_DAY = 326;

    private static final int REPORT_ID_WEEK = 417;

    private static final int REPORT_ID_MONTH = 418;

    private static final String HOLIDAY_ACCOUNT_TYPE = "com.hihonor.calendar.holiday";

    /**
     * Preference key holding the formatted date of the last day report. zygoteReport compares it
     * with today's date so those reports run at most once per date.
     */
    private static final String SP_DAY_REPORTER_DATE = "dayReporterDate";

    /**
     * Paired with HOLIDAY_ACCOUNT_TYPE as its bound argument, so rows from holiday calendars are
     * left out of every count.
     */
    private static final String SELECTION_EX_HOLIDAY = CalendarContract.Calendars.ACCOUNT_TYPE
            + " != ?";

    private static final String TYPE = "type";

    private static final String NUM = "num";

    private static final String TYPE0 = "type0";

    private static final String TYPE1 = "type1";

    private static final String TYPE2 = "type2";

    private static final String TYPE3 = "type3";

    private static final String TYPE4 = "type4";

    private static final String TYPE5 = "type5";

    private static final String TYPE6 = "type6";

    private static final String TYPE7 = "type7";

    private static final String TYPE8 = "type8";

    private static final String TYPE9 = "type9";

    private static final String TYPE10 = "type10";

    private static final String TASK_NUM = "taskNum";

    private static final String COMPLETED = "complete";

    private static final String UN_COMPLETE = "unComplete";

    /**
     * Callers append 0 or 1 for the completion flag, then the begin-time bounds, so only rows with
     * delete_flag 0 are counted.
     */
    private static final String TASK_SELECTION = "delete_flag = 0 AND complete = ";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WorkCenterReport sInstance;

    private final Context mContext;

    /**
     * Each report kind reuses its own map. The event and account reports clear theirs before
     * refilling it, while the switch map is overwritten key by key.
     */
    private HashMap<String, Integer> mAddedAccountReporterHashMap = new HashMap<>();
    private HashMap<String, Integer> mTodayDataReporterHashMap = new HashMap<>();
    private HashMap<String, Integer> mWeekDataReporterHashMap = new HashMap<>();
    private HashMap<String, Integer> mMonthDataReporterHashMap = new HashMap<>();
    private HashMap<String, Integer> mMessageSwitchReporterHashMap = new HashMap<>();

    public WorkCenterReport(Context context) {
        // Keeps the application context, so the long-lived singleton never holds on to a passed-in
        // Activity.
        mContext = context.getApplicationContext();
    }
    
    /** 获取单例 */
    public static WorkCenterReport getInstance(Context context) {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each creating one. A context passed on later calls is ignored.
        if (sInstance == null) {
            synchronized (WorkCenterReport.class) {
                if (sInstance == null) {
                    sInstance = new WorkCenterReport(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 每日上报
     */
    public void zygoteReport() {
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        BackgroundTaskUtils.postBackgroundDelayed(() -> {
            String lastDate = CommonUtils.getSharedPreference(mContext, SP_DAY_REPORTER_DATE, "");
            String curDate = getCurDate();
            // The stored date is written only at the end of a day report that got past its
            // permission check. If READ_CALENDAR is denied, nothing is saved and the next call
            // tries again.
            if (!TextUtils.equals(curDate, lastDate)) {
                reporterDataByTime(getTodayStartTime(), getTodayEndTime(),
                        mTodayDataReporterHashMap, REPORT_ID_DAY);
                reportCalenderAddedAccount();
                reporterMessageSwitchStatus();
            }
        }, DELAY_MILLIS);
    }

    /**
     * 日期跳变时上报日历数据（周数据和月数据）
     */
    public void dateChangeReport() {
        BackgroundTaskUtils.postBackgroundDelayed(() -> {
            Calendar calendar = Calendar.getInstance();
            // On Sunday the window runs from midnight six days back to the end of today. For
            // example, on a Sunday the 14th it covers Monday the 8th 00:00 through Sunday the 14th
            // 23:59:59.999, seven days in all.
            if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                reporterDataByTime(getTodayStartTime() - 6 * MILLIS_PER_DAY,
                        getTodayEndTime(), mWeekDataReporterHashMap, REPORT_ID_WEEK);
            }
            int curDate = calendar.get(Calendar.DAY_OF_MONTH);
            int firstDayOfThisMonth = 1;
            int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // On the last day of the month, the window starts curDate - 1 days before today's
            // midnight. For example, on 30 April: curDate 30 equals lastDay 30, so start is 29
            // days back, which is 1 April 00:00, and end is 30 April 23:59:59.999.
            if (curDate == lastDay) {
                reporterDataByTime(getTodayStartTime()
                                - (curDate - firstDayOfThisMonth) * MILLIS_PER_DAY,
                        getTodayEndTime(), mMonthDataReporterHashMap,
                        REPORT_ID_MONTH);
            }
        }, DELAY_MILLIS);
        // Runs on every date change, so the daily reports also fire here, still subject to
        // zygoteReport's consent and stored-date checks.
        zygoteReport();
    }

    /*
     * 上报落地
     */
    private void reporterDataByTime(long startTime, long endTime,
            HashMap<String, Integer> hashMap, int reportId) {
        // Cleared first so counts from the previous run of the same report kind are not added to.
        hashMap.clear();
        // The Instances URI takes the begin and end millis as path segments. The provider then
        // returns event instances within that range, with recurring events expanded.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startTime);
        ContentUris.appendId(builder, endTime);

        String exHolidays = SELECTION_EX_HOLIDAY;
        String[] exHolidayArgs = new String[] {HOLIDAY_ACCOUNT_TYPE};

        // Without READ_CALENDAR the method returns before anything is reported, and the day
        // report's date is not saved.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try (Cursor cursor = mContext.getContentResolver().query(
                builder.build(), EventEntity.REPORT_PROJECTIONS,
                exHolidays, exHolidayArgs, null)) {
            if (cursor != null) {
                // NUM is the total row count of the cursor. A null cursor reports zero instead.
                hashMap.put(NUM, cursor.getCount());
                while (cursor.moveToNext()) {
                    CalendarRow calendarRow = getCalendarRow(cursor);
                    countAccountType(calendarRow, hashMap);
                }
            } else {
                hashMap.put(NUM, 0);
            }
        } catch (SQLException e) {
            Log.e(TAG, "reporterTodayEvents SQLException");
        }
        // Pads type0..type10 so every bucket key reaches the report, with zero where no row
        // matched.
        for (int i = 0; i < TYPE_NUM; i++) {
            hashMap.put(TYPE + i, hashMap.getOrDefault(TYPE + i, 0));
        }
        // 日程关联的任务
        int unComplete = getTaskNum(startTime, endTime, 0);
        int completed = getTaskNum(startTime, endTime, 1);
        hashMap.put(TASK_NUM, unComplete + completed);
        hashMap.put(UN_COMPLETE, unComplete);
        hashMap.put(COMPLETED, completed);

        // Only the day report records the date, so week and month reports never affect the
        // once-per-date check in zygoteReport.
        if (reportId == REPORT_ID_DAY) {
            // 保存上报的日期
            CommonUtils.setSharedPreference(mContext, SP_DAY_REPORTER_DATE, getCurDate());
        }
        CalendarReporter.reportDataByType(hashMap, reportId);
    }

    /**
     * Both begin bounds are inclusive. The result is the cursor's row count, or 0 on a null cursor
     * or on any of the caught exceptions.
     */
    private int getTaskNum(long startTime, long endTime, int complete) {
        String selection = TASK_SELECTION + complete
                + " AND begin >= " + startTime
                + " AND begin <= " + endTime;
        int num = 0;
        try (Cursor cursor = mContext.getContentResolver().query(TaskContract.Instances.CONTENT_URI,
                EntityTask.REPORTER_INSTANCE_PROJECTION, selection, null, null)) {
            if (cursor != null) {
                num = cursor.getCount();
            }
        } catch (SQLException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "getCompletedTaskNum SQLException");
            return 0;
        }
        return num;
    }

    /**
     * Local midnight today, in the default time zone.
     */
    private long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Last millisecond of today, so with inclusive bounds the window covers the whole day.
     */
    private long getTodayEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当前日期
     */
    private String getCurDate() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        // This formatted string is both the value stored after a day report and the value compared
        // against it.
        String yearMonthDay = MessageUtils.formatDate(time);
        return yearMonthDay;
    }

    /**
     * 每日上报
     */
    private void reportCalenderAddedAccount() {
        // Counts every non-holiday calendar, not events. Unlike reporterDataByTime, a null cursor
        // returns without reporting anything.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try (Cursor cursor = mContext.getContentResolver().query(
                CalendarContract.Calendars.CONTENT_URI, /* projection */ null,
                SELECTION_EX_HOLIDAY, new String[] {HOLIDAY_ACCOUNT_TYPE},
                null)) {
            if (cursor == null) {
                return;
            }
            mAddedAccountReporterHashMap.clear();
            // NUM starts at zero and is raised once per row read, so after an SQLException it
            // holds the rows counted before the failure.
            mAddedAccountReporterHashMap.put(NUM, 0);
            while (cursor.moveToNext()) {
                mAddedAccountReporterHashMap.put(NUM,
                        mAddedAccountReporterHashMap.getOrDefault(NUM, 0) + 1);
                CalendarRow calendarRow = getCalendarRow(cursor);
                countAccountType(calendarRow, mAddedAccountReporterHashMap);
            }
        } catch (SQLException e) {
            Log.e(TAG, "reportCalenderAddedAccount SQLException");
        }
        for (int i = 0; i < TYPE_NUM; i++) {
            mAddedAccountReporterHashMap.put(TYPE + i,
                    mAddedAccountReporterHashMap.getOrDefault(TYPE + i, 0));
        }
        CalendarReporter.reportAddedAccount(mAddedAccountReporterHashMap);
    }

    /**
     * Builds a CalendarRow from the cursor's current row. Every column read through
     * getColumnIndexOrThrow must be in the query's projection. The service key and sync id are
     * read only when HnUtils.isSupportCalDev() returns true; otherwise they stay unset on the row.
     */
    private CalendarRow getCalendarRow(Cursor cursor) {
        long calId = cursor.getLong(cursor
                .getColumnIndexOrThrow(CalendarContract.Calendars._ID));
        String accountType = cursor.getString(cursor
                .getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE));
        String accountName = cursor.getString(cursor
                .getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME));
        String ownerAccount = cursor.getString(cursor
                .getColumnIndexOrThrow(CalendarContract.Calendars.OWNER_ACCOUNT));

        int color = cursor.getInt((cursor.getColumnIndexOrThrow(
                CalendarContract.Calendars.CALENDAR_COLOR)));
        color = HSVUtils.changeColor(mContext, color);

        boolean visible = cursor.getInt((cursor.getColumnIndexOrThrow(
                CalendarContract.Calendars.VISIBLE))) != 0;

        String displayName = cursor.getString(cursor
                .getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));

        CalendarRow calendarRow = new CalendarRow(color, visible, true, accountType, accountName);
        calendarRow.setType(0);
        calendarRow.setId(calId);
        calendarRow.setOwnerAccount(ownerAccount);
        calendarRow.setDisplayName(displayName);
        if (HnUtils.isSupportCalDev()) {
            String serviceKey = cursor.getString(cursor
                    .getColumnIndexOrThrow(CalendarContract.Calendars.CAL_SYNC4));
            calendarRow.setServiceKey(serviceKey);
            String syncId = cursor.getString(cursor
                    .getColumnIndexOrThrow(CalendarContract.Events._SYNC_ID));
            calendarRow.setSyncId(syncId);
        }
        return calendarRow;
    }

    /**
     * Adds one to exactly one bucket per row, or none when the fallback finds a null account name.
     * The first matching test wins: phone type, then birthday (account type plus display name),
     * then the two exchange types, then message (account type plus display name), then the caldav
     * type by service key. Anything else falls back to the account-name rules.
     */
    private void countAccountType(CalendarRow calendarRow, HashMap<String, Integer> hashMap) {
        boolean isPhone = "com.android.hihonor.phone".equals(
                calendarRow.getAccountType());
        boolean isBirthday = "com.android.hihonor.birthday".equals(
                calendarRow.getAccountType()) && "Birthday calendar".equals(
                calendarRow.getDisplayName());
        boolean isMessageCalendar = "com.android.hihonor.message".equals(
                calendarRow.getAccountType()) && "Message".equals(
                calendarRow.getDisplayName());
        if (isPhone) {
            hashMap.put(TYPE0, hashMap.getOrDefault(TYPE0, 0) + 1);
        } else if (isBirthday) {
            hashMap.put(TYPE1, hashMap.getOrDefault(TYPE1, 0) + 1);
        } else if ("com.android.exchange".equals(calendarRow.getAccountType())
                || "com.android.email.exchange".equals(calendarRow.getAccountType())) {
            hashMap.put(TYPE2, hashMap.getOrDefault(TYPE2, 0) + 1);
        } else if (isMessageCalendar) {
            hashMap.put(TYPE8, hashMap.getOrDefault(TYPE8, 0) + 1);
        } else if ("com.dorbebex.calendar.caldav".equals(calendarRow.getAccountType())) {
            String serviceKey = calendarRow.getServiceKey();
            // An empty service key on the row falls back to a lookup by service id through
            // IntelligentDbHelper.
            if (TextUtils.isEmpty(serviceKey)) {
                serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(mContext,
                        calendarRow.getServiceId());
            }
            switch (serviceKey) {
                case "calendar_dingtalk":
                    hashMap.put(TYPE3, hashMap.getOrDefault(TYPE3, 0) + 1);
                    break;
                case "calendar_lark":
                    hashMap.put(TYPE4, hashMap.getOrDefault(TYPE4, 0) + 1);
                    break;
                case "calendar_kingsoft":
                    hashMap.put(TYPE5, hashMap.getOrDefault(TYPE5, 0) + 1);
                    break;
                default:
                    // For an unrecognised service key, an empty sync id sends the row to the
                    // account-name rules. Otherwise sync-id substrings choose type3 or type4, and
                    // any other sync id counts as type5.
                    if (TextUtils.isEmpty(calendarRow.getSyncId())) {
                        countOthersAddedAccount(calendarRow, hashMap);
                        return;
                    }
                    if (calendarRow.getSyncId().contains("dingtalk")) {
                        hashMap.put(TYPE3, hashMap.getOrDefault(TYPE3, 0) + 1);
                    } else if (calendarRow.getSyncId().contains("feishu")) {
                        hashMap.put(TYPE4, hashMap.getOrDefault(TYPE4, 0) + 1);
                    } else {
                        hashMap.put(TYPE5, hashMap.getOrDefault(TYPE5, 0) + 1);
                    }
                    break;
            }
        } else {
            countOthersAddedAccount(calendarRow, hashMap);
        }
    }

    /**
     * Sorts a row by account-name substrings: the first match goes to type6, the second to type7,
     * and any other name to type10. A null name is not counted at all.
     */
    private void countOthersAddedAccount(CalendarRow calendarRow,
                                         HashMap<String, Integer> hashMap) {
        String accountName = calendarRow.getAccountName();
        if (accountName == null) {
            return;
        }
        if (accountName.contains("HONOR E")) {
            hashMap.put(TYPE6, hashMap.getOrDefault(TYPE6, 0) + 1);
        } else if (accountName.contains("dorbebex.com")) {
            hashMap.put(TYPE7, hashMap.getOrDefault(TYPE7, 0) + 1);
        } else {
            hashMap.put(TYPE10, hashMap.getOrDefault(TYPE10, 0) + 1);
        }
    }
    
    /**
     * 日历提醒开关状态上报
     */
    private void reporterMessageSwitchStatus() {
        // Each switch is read with a default of true, so a switch that was never set reports 1.
        // All seven keys, type0 through type6, are rewritten on every call, so values never go
        // stale even though the map is not cleared.
        mMessageSwitchReporterHashMap.put(TYPE0, CommonUtils.getSharedPreference(
                mContext, "sp_key_lend_calendar", true) ? 1 : 0);
        mMessageSwitchReporterHashMap.put(TYPE1, CommonUtils.getSharedPreference(
                mContext, "sp_key_flight_calendar", true) ? 1 : 0);
        mMessageSwitchReporterHashMap.put(TYPE2, CommonUtils.getSharedPreference(
                mContext, "sp_key_hotel_calendar", true) ? 1 : 0);
        mMessageSwitchReporterHashMap.put(TYPE3, CommonUtils.getSharedPreference(
                mContext, "sp_key_movie_calendar", true) ? 1 : 0);
        mMessageSwitchReporterHashMap.put(TYPE4, CommonUtils.getSharedPreference(
                mContext, "sp_key_train_calendar", true) ? 1 : 0);
        mMessageSwitchReporterHashMap.put(TYPE5, CommonUtils.getSharedPreference(
                mContext, "sp_key_living_calendar", true) ? 1 : 0);
        mMessageSwitchReporterHashMap.put(TYPE6, CommonUtils.getSharedPreference(
                mContext, "sp_key_message_parser_engine", true) ? 1 : 0);
        CalendarReporter.reportMessageSwitchStatus(mMessageSwitchReporterHashMap);
    }
}
