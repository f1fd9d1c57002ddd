/*
 * Gathers usage counts from the calendar provider, the task store and preferences, and sends them
 * through CalendarReporter. scheduleReport posts a delayed background action once the user has
 * agreed to the privacy terms. runReports calls reportDaily, and calls reportWeeklyAndMonthly only
 * on the first run of a date. Daily, weekly and monthly reports all go through collectEvents,
 * which reads event instances in a time range, classifies each row's calendar with classifyAccount
 * and adds task counts from countTasks. The date saved under "dayReporterDate" after a daily
 * collection keeps the daily report to once per formatted date.
 */
package com.hihonor.calendar.workcenter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.appcompat.widget.b_2;
import androidx.core.content.PermissionChecker;
import androidx.core.widget.PostedActionRunnable;

import com.android.calendar.editaccount.EditAccountAdapter;
import com.android.calendar.editaccount.EditAccountAdapter.CalendarRow;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.theme.FestivalThemeBean;
import com.hihonor.calendar.subscription.theme.ThemeConfigManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.PrivacyUtil;
import calendar.analytics.LaunchStatistics;
import app.sms.MessageUtils;
import taskcontract.InstancesContract;

import java.util.Calendar;
import java.util.HashMap;

public class WorkCenterReporter {
    /**
     * Maps kept between runs and refilled by each report; collectEvents clears its map before
     * filling it.
     */
    private HashMap<String, Integer> accountStats = new HashMap<>();
    private HashMap<String, Integer> dailyStats = new HashMap<>();
    private HashMap<String, Integer> weeklyStats = new HashMap<>();
    private HashMap<String, Integer> monthlyStats = new HashMap<>();
    private HashMap<String, Integer> settingsStats = new HashMap<>();
    private HashMap<String, String> switchValues = new HashMap<>();
    /**
     * Volatile so that the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile WorkCenterReporter sInstance;
    private final Context context;

    public WorkCenterReporter(Context context) {
        // Only the application context is kept, so a singleton first built from an activity does
        // not hold on to that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance; later calls return it and ignore their
     * argument.
     */
    public static WorkCenterReporter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WorkCenterReporter.class) {
                if (sInstance == null) {
                    sInstance = new WorkCenterReporter(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Today's 00:00:00.000 in the default time zone; paired with endOfDayMillis it forms an
     * inclusive one-day range.
     */
    private static long startOfDayMillis() {
        final Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /**
     * A null account name is not counted. "HONOR E" is tested before "dorbebex.com", so a name
     * containing both counts as type6.
     */
    private static void classifyByAccountName(EditAccountAdapter.CalendarRow row, HashMap<String, Integer> stats) {
        String accountName = row.getAccountName();
        if (accountName == null) {
            return;
        }
        if (accountName.contains("HONOR E")) {
            stats.put("type6", stats.getOrDefault("type6", 0) + 1);
        } else if (accountName.contains("dorbebex.com")) {
            stats.put("type7", stats.getOrDefault("type7", 0) + 1);
        } else {
            stats.put("type10", stats.getOrDefault("type10", 0) + 1);
        }
    }

    /**
     * Counts task instances that are not deleted, have the given complete flag and begin within
     * the inclusive range. A null cursor, or a query that throws one of the caught exceptions,
     * yields 0, so a failing task store reports zero tasks instead of stopping the report.
     */
    private int countTasks(int complete, long startMillis, long endMillis) {
        final String tasksWhere = "delete_flag = 0 AND complete = " + complete + " AND begin >= " + startMillis + " AND begin <= " + endMillis;
        try (Cursor cursor = context.getContentResolver().query(InstancesContract.INSTANCES_URI, EntityTask.REPORTER_INSTANCE_PROJECTION, tasksWhere, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }  catch (SQLException | SecurityException | IllegalArgumentException e) {
            CalendarLog.logError("WorkCenterReport", "getCompletedTaskNum SQLException");
            return 0;
        }
    }

    /**
     * Today's last millisecond, 23:59:59.999, so a begin <= end test covers the whole day.
     */
    private static long endOfDayMillis() {
        final Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return end.getTimeInMillis();
    }

    /**
     * Returns at once when the stored date matches today's formatted date. The date is written
     * only by collectEvents for action 326, so a run that stops before that point tries again on
     * the next call. Missing calendar permission is one such case.
     */
    public static void reportDaily(WorkCenterReporter ins) {
        final Context context = ins.context;
        String dateStr = CalendarHelper2.getStringPreference(context, "dayReporterDate", "");
        if (TextUtils.equals(MessageUtils.formatDate(Calendar.getInstance().getTimeInMillis()), dateStr)) {
            return;
        }
        ins.collectEvents(startOfDayMillis(), endOfDayMillis(), ins.dailyStats, 326);
        HashMap<String, Integer> record = ins.accountStats;
        // checkSelfPermission returns 0 when granted, so the account count runs only with
        // READ_CALENDAR.
        if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_CALENDAR") == 0) {
            // A null cursor skips the account report; a failed query still sends it
            boolean hasCursor = true;
            try (Cursor cur = context.getContentResolver().query(Calendars.CONTENT_URI, null, "account_type != ?",
                new String[]{"com.hihonor.calendar.holiday"}, null)) {
                if (cur == null) {
                    hasCursor = false;
                } else {
                    // Cleared first, so counts from an earlier day do not carry over.
                    record.clear();
                    record.put("num", 0);
                    // Each calendar row adds one to "num" and one to the key classifyAccount
                    // picks, e.g. three phone calendars give num 3 and type0 3.
                    while (cur.moveToNext()) {
                        record.put("num", record.getOrDefault("num", 0) + 1);
                        CalendarRow row = ins.readCalendarRow(cur);
                        ins.classifyAccount(row, record);
                    }
                }
            } catch (SQLException e) {
                CalendarLog.logError("WorkCenterReport", "reportCalenderAddedAccount SQLException");
            }
            if (hasCursor) {
                // For each of the 11 indices the key from b_2.g is set to its current count or to
                // 0, so keys that no calendar hit are still sent.
                for (int i = 0; i < 11; i++) {
                    record.put(b_2.g(i, "type"), record.getOrDefault(b_2.g(i, "type"), 0));
                }
                CalendarReporter.reportAddedAccount(record);
            }
        }
        HashMap<String, Integer> settingStats = ins.settingsStats;
        // Each switch is sent as 1 or 0 and counts as on when the preference was never written.
        settingStats.put("type0", CalendarHelper2.getBooleanPreference(context, "sp_key_lend_calendar", true) ? 1 : 0);
        settingStats.put("type1", CalendarHelper2.getBooleanPreference(context, "sp_key_flight_calendar", true) ? 1 : 0);
        settingStats.put("type2", CalendarHelper2.getBooleanPreference(context, "sp_key_hotel_calendar", true) ? 1 : 0);
        settingStats.put("type3", CalendarHelper2.getBooleanPreference(context, "sp_key_movie_calendar", true) ? 1 : 0);
        settingStats.put("type4", CalendarHelper2.getBooleanPreference(context, "sp_key_train_calendar", true) ? 1 : 0);
        settingStats.put("type5", CalendarHelper2.getBooleanPreference(context, "sp_key_living_calendar", true) ? 1 : 0);
        settingStats.put("type6", CalendarHelper2.getBooleanPreference(context, "sp_key_message_parser_engine", true) ? 1 : 0);
        CalendarReporter.reportMessageSwitchStatus(settingStats);
        HashMap<String, String> switchValues = ins.switchValues;
        switchValues.put("switchName", "preferences_show_important_day");
        // The important-day switch defaults to off, unlike the message switches above.
        switchValues.put("switchValue", CalendarHelper2.getBooleanPreference(context, "preferences_show_important_day", false) ? SwitchState.SWITCH_ON.getValue() : SwitchState.SWITCH_OFF.getValue());
        CalendarReporter.reportCountdownSwitchStatus(switchValues);
        // A separate map keeps the date-prompt report apart from switchValues, which is reused
        // next for the festival switch.
        HashMap<String, String> remindMap = new HashMap<>();
        remindMap.put("switchName", "preferences_show_date_prompt");
        remindMap.put("switchValue", CalendarHelper2.getBooleanPreference(context, "preferences_show_date_prompt", true) ? SwitchState.SWITCH_ON.getValue() : SwitchState.SWITCH_OFF.getValue());
        CalendarReporter.reportCountdownSwitchStatus(remindMap);
        switchValues.put("switchName", "preferences_shows_festival_decoration");
        // The festival switch is reported only when a current festival detail exists, and its
        // default comes from that detail, not from a fixed value.
        final FestivalThemeBean.FestivalDetail detail = ThemeConfigManager.getInstance(context).getCurrentFestivalDetail();
        if (detail != null) {
            switchValues.put("switchValue", CalendarHelper2.getBooleanPreference(context, "preferences_shows_festival_decoration",
                detail.isSwitchDefaultOn()) ? SwitchState.SWITCH_ON.getValue() : SwitchState.SWITCH_OFF.getValue());
            CalendarReporter.reportCountdownSwitchStatus(switchValues);
        }
        SubscriptionHelper.getInstance(context).reportSubStatus();
        LaunchStatistics.reportZygoteStatistics(context);
    }

    /**
     * Adds one to exactly one type key per row. Checks run in a fixed order and the first match
     * wins: phone, birthday, the two type2 account types, message, CalDAV, then the account-name
     * rules. Birthday and message need both the account type and the exact display name; a row of
     * that type with another name falls through to classifyByAccountName.
     */
    private void classifyAccount(CalendarRow row, HashMap<String, Integer> stats) {
        final String accountType = row.getAccountType();
        final boolean isPhone = "com.android.hihonor.phone".equals(accountType);
        final boolean isBirthday = "com.android.hihonor.birthday".equals(accountType) && "Birthday calendar".equals(row.getDisplayName());
        final boolean isMessage = "com.android.hihonor.message".equals(accountType) && "Message".equals(row.getDisplayName());
        if (isPhone) {
            stats.put("type0", stats.getOrDefault("type0", 0) + 1);
        } else if (isBirthday) {
            stats.put("type1", stats.getOrDefault("type1", 0) + 1);
        } else if ("com.android.exchange".equals(row.getAccountType()) ||
            "com.android.email.exchange".equals(row.getAccountType())) {
            stats.put("type2", stats.getOrDefault("type2", 0) + 1);
        } else if (isMessage) {
            stats.put("type8", stats.getOrDefault("type8", 0) + 1);
        } else if ("com.dorbebex.calendar.caldav".equals(row.getAccountType())) {
            // The service key is set on the row only when HnUtils.isSupportCalDev() held in
            // readCalendarRow; when it is empty, it is looked up by service ID.
            String serviceKey = row.getServiceKey();
            if (TextUtils.isEmpty(serviceKey)) {
                serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(context, row.getServiceId());
            }
            switch (serviceKey) {
                case "calendar_lark":
                    stats.put("type4", stats.getOrDefault("type4", 0) + 1);
                    break;
                case "calendar_kingsoft":
                    stats.put("type5", stats.getOrDefault("type5", 0) + 1);
                    break;
                case "calendar_dingtalk":
                    stats.put("type3", stats.getOrDefault("type3", 0) + 1);
                    break;
                default:
                    // Unknown service keys fall back to the sync ID. The first substring is tested
                    // before the second, so an ID holding both counts as type3, and any other
                    // non-empty ID counts as type5.
                    if (!TextUtils.isEmpty(row.getSyncId())) {
                        if (row.getSyncId().contains("dingtalk")) {
                            stats.put("type3", stats.getOrDefault("type3", 0) + 1);
                        } else if (row.getSyncId().contains("feishu")) {
                            stats.put("type4", stats.getOrDefault("type4", 0) + 1);
                        } else {
                            stats.put("type5", stats.getOrDefault("type5", 0) + 1);
                        }
                    } else {
                        classifyByAccountName(row, stats);
                    }
                    break;
            }
        } else {
            classifyByAccountName(row, stats);
        }
    }

    /**
     * Either report, both or neither may run on one call; a Sunday that is also the last day of
     * the month sends both.
     */
    public static void reportWeeklyAndMonthly(WorkCenterReporter ins) {
        Calendar today = Calendar.getInstance();
        // On Sunday report the past week, on the last day of the month the whole month
        if (Calendar.SUNDAY == today.get(Calendar.DAY_OF_WEEK)) {
            // Six days before today's start up to today's end spans seven days, e.g. on Sunday the
            // 14th from Monday the 8th at 00:00 to the 14th at 23:59:59.999.
            ins.collectEvents(startOfDayMillis() - DateUtils.DAY_IN_MILLIS * 6, endOfDayMillis(), ins.weeklyStats, 417);
        }
        if (today.get(Calendar.DATE) == today.getActualMaximum(Calendar.DATE)) {
            // Going back DATE - 1 days reaches the 1st, e.g. on the 30th of a 30-day month, 29
            // days back gives the 1st at 00:00.
            ins.collectEvents(startOfDayMillis() - DateUtils.DAY_IN_MILLIS * (today.get(Calendar.DATE) - 1),
                endOfDayMillis(), ins.monthlyStats, 418);
        }
    }

    /**
     * Builds a row from the cursor's current position. The cursor must carry every column read
     * with getColumnIndexOrThrow, or that call throws IllegalArgumentException. The stored color
     * is the one returned by HSVUtils.changeColor, not the raw column value.
     */
    private CalendarRow readCalendarRow(Cursor cur) {
        final long id = cur.getLong(cur.getColumnIndexOrThrow(Calendars._ID));
        final String accountType = cur.getString(cur.getColumnIndex(Calendars.ACCOUNT_TYPE));
        final String name = cur.getString(cur.getColumnIndexOrThrow(Calendars.ACCOUNT_NAME));
        final String ownerAccount = cur.getString(cur.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT));
        final int color = cur.getInt(cur.getColumnIndexOrThrow(Calendars.CALENDAR_COLOR));
        final int displayColor = HSVUtils.changeColor(context, color);
        final boolean visible = cur.getInt(cur.getColumnIndexOrThrow(Calendars.VISIBLE)) != 0;
        final String displayName = cur.getString(cur.getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME));
        final CalendarRow row = new CalendarRow(displayColor, visible, true, accountType, name);
        row.setType(1);
        row.setId(id);
        row.setOwnerAccount(ownerAccount);
        row.setDisplayName(displayName);
        // The service key (cal_sync4) and sync ID are read only where this check holds; elsewhere
        // classifyAccount sees them unset.
        if (HnUtils.isSupportCalDev()) {
            row.setServiceKey(cur.getString(cur.getColumnIndexOrThrow("cal_sync4")));
            row.setSyncId(cur.getString(cur.getColumnIndexOrThrow(Calendars._SYNC_ID)));
        }
        return row;
    }

    /**
     * Clears the collector, then counts event instances in [startMillis, endMillis] outside the
     * holiday account. It classifies each instance's calendar, adds task, important-day and
     * birthday counts, and reports them under actionId. Without READ_CALENDAR it returns before
     * reporting anything and before the daily date is saved.
     */
    private void collectEvents(long startMillis, long endMillis, HashMap<String, Integer> countCollector, int actionId) {
        countCollector.clear();
        // The Instances URI takes the range's begin and end as appended path segments, as
        // CalendarContract requires.
        final Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);
        if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_CALENDAR") != 0) {
            return;
        }
        final ReportCounter reporterCount = new ReportCounter();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), EventEntity.REPORT_PROJECTIONS,
            "account_type != ?", new String[]{"com.hihonor.calendar.holiday"}, null)) {
            if (cursor != null) {
                // Counts instances, so a recurring event adds one per occurrence in the range.
                countCollector.put("num", cursor.getCount());
                while (cursor.moveToNext()) {
                    classifyAccount(readCalendarRow(cursor), countCollector);
                    // 1 counts as an important day, 2 as a birthday
                    final int importantData = cursor.getInt(cursor.getColumnIndex("cloudData2"));
                    if (importantData == 1) {
                        reporterCount.importantCount++;
                    } else if (importantData == 2) {
                        reporterCount.birthdayCount++;
                    }
                }
            } else {
                countCollector.put("num", 0);
            }
        } catch (SQLException e) {
            CalendarLog.logError("WorkCenterReport", "reporterTodayEvents SQLException");
        }
        for (int i = 0; i < 11; i++) {
            countCollector.put(b_2.g(i, "type"), countCollector.getOrDefault(b_2.g(i, "type"), 0));
        }
        // Open and done tasks are counted separately and then summed, e.g. 2 open and 3 done give
        // taskNum 5.
        final int unComplete = countTasks(0, startMillis, endMillis);
        final int complete = countTasks(1, startMillis, endMillis);
        countCollector.put("taskNum", unComplete + complete);
        countCollector.put("unComplete", unComplete);
        countCollector.put("complete", complete);
        countCollector.put("importantNum", reporterCount.importantCount);
        countCollector.put("birthdayNum", reporterCount.birthdayCount);
        // Only the daily action stores today's date, which reportDaily and runReports compare
        // against.
        if (actionId == 326) {
            CalendarHelper2.putStringPreference(context, "dayReporterDate", MessageUtils.formatDate(Calendar.getInstance().getTimeInMillis()));
        }
        CalendarReporter.reportDataByType(countCollector, actionId);
    }

    /**
     * Per-call tallies of the cloudData2 values, kept apart from the collector until the loop
     * ends.
     */
    class ReportCounter {
        int importantCount = 0;
        int birthdayCount = 0;
    }

    /**
     * Nothing is posted until PrivacyUtil.isUserAgreed() is true; after that the action is posted
     * to run in the background after 1000 ms.
     */
    public final void scheduleReport() {
        if (PrivacyUtil.isUserAgreed()) {
            BackgroundTaskUtils.postBackgroundDelayed(new PostedActionRunnable(this, 10), 1000);
        }
    }

    /**
     * The daily report, and on the same first run of the day the weekly and monthly ones.
     */
    public static void runReports(WorkCenterReporter ins) {
        String dateStr = CalendarHelper2.getStringPreference(ins.context, "dayReporterDate", "");
        // Read before reportDaily runs, because that call saves today's date and would then make
        // this check false.
        boolean firstRunToday = !TextUtils.equals(
                MessageUtils.formatDate(Calendar.getInstance().getTimeInMillis()), dateStr);
        reportDaily(ins);
        if (firstRunToday) {
            reportWeeklyAndMonthly(ins);
        }
    }

    /**
     * Values sent as switchValue in the switch reports: "1" for on, "0" for off.
     */
    public enum SwitchState {
        SWITCH_ON("1"),
        SWITCH_OFF("0");

        private final String mValue;

        SwitchState(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
