package com.hihonor.calendar.task.alert;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendarPlus;
import com.android.calendar.util.RecurrenceProcessor;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.RecurrenceSet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.util.AttachmentHelper;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.ImageUtil;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.common.util.AdjustTimeUtils;
import com.hihonor.calendar.task.common.util.ExchangeUtils;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.detail.service.TaskDetailService;
import com.hihonor.calendar.task.tasklist.services.TaskDataBuildService;

import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;

/**
 * Reminder related auxiliary class.
 *
 */
public class RemindUtils {
    private static final String TAG = "RemindUtils";

    /**
     * Constant monitor the synchronization information context.
     */
    public static final String SYNC_DELETE_DIALOG_ID = "delete_dialog_id";

    /**
     * Constant monitor the synchronization information context.
     */
    public static final int DIRTY_TRUE = 1;

    /**
     * Minute threshold that giveDefaultTime uses to choose between the half hour and the next full
     * hour.
     */
    private static final int HALT_HOUR = 30;

    // Use for store the data.
    private static final String SNOOZE_ALERTS_SHARED_PREFS_NAME = "task_snooze_alerts";

    private static final String STRING_CONNECT_SYMBOL = "_";

    // Use for store the preview alert send notify time.
    private static final String SNOOZE_ALERTS_NOTIFY_TIME = "task_preference_alert_old";

    // Use for store the current alert will send notify time.
    private static final String SNOOZE_ALERTS_AFTER_TIME = "task_preference_alert_new";

    // Use for store the last alert send notify time.
    private static final String LAST_ALARM_FOR_SNOOZE = "task_preference_last_alarm";

    private static final String KEY_ALERT_INFO = "task_preference_info";

    private static final long INVALID_VALUE = -1l;

    private static final String RULE_SEPARATOR = "\n";

    private RemindUtils() {
    }

    /**
     * Judge whether is on or off. If the location setting is on ,return
     * true,othorwise return false.
     *
     * @param ctx
     *            The context of application
     * @return true if on, false if off.
     */
    public static boolean isOrientateServiceOn(Context ctx) {
        int mode = 0;
        if (ctx == null) {
            return false;
        }
        // A missing setting counts as off, and any mode other than off counts as on.
        mode = Settings.Secure.getInt(ctx.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

        boolean isOrientateServiceOn = mode != Settings.Secure.LOCATION_MODE_OFF;
        return isOrientateServiceOn;
    }

    /**
     * Format the time as the string resource showed to the user.
     *
     * @param ctx
     *            application context
     * @param time
     *            time milliseconds
     * @return time string
     */
    public static String formatTime(Context ctx, long time) {
        if (ctx == null) {
            return "";
        }
        long toMinute = 60000L;
        // The millisecond value is truncated to whole minutes for both the plural form and the
        // shown number. For example, 90000 ms shows as 1 minute and 59999 ms as 0.
        return ctx.getResources().getQuantityString(R.plurals.reminder_minutes, (int) (time / toMinute),
                (int) (time / toMinute));

    }

    /**
     * Give the default time for user click add alert button.
     *
     * @return a time millis
     */
    public static long giveDefaultTime() {
        Time defaultTime = new Time();
        defaultTime.set(System.currentTimeMillis());
        // Rounds up to the next half or full hour. For example, 10:12 moves to 10:30 and 10:45 to
        // 11:00, with seconds unchanged. At 23:40 the hour becomes 24, which normalize rolls over
        // to 00:00 of the next day.
        if (defaultTime.minute >= HALT_HOUR) {
            defaultTime.hour += 1;
            defaultTime.minute = 0;
        } else {
            defaultTime.minute = HALT_HOUR;
        }
        defaultTime.normalize(true);
        return defaultTime.toMillis(false);
    }

    /**
     * put the time this is the Time info about a
     * calendar
     *
     * @param atu Time info about a calendar
     * @param bundle outState
     *
     */
    public static void putTimeToCalendar(Bundle bundle, AdjustTimeUtils atu) {
        if (bundle == null || atu == null) {
            Log.i(TAG, "bundle is null or atu is null");
            return;
        }

        bundle.putInt("year", atu.getYear());
        bundle.putInt("month", atu.getMonth());
        bundle.putInt("day", atu.getMonthDay());
        bundle.putInt("hours", atu.getHour());
        bundle.putInt("minutes", atu.getMinute());
    }

    /**
     * Get the address and define the struct by using json.
     *
     * @param rd
     *            The alarm info.
     * @return The address json struct.
     */
    public static String getLocationStr(Reminder rd) {
        // rd must not be null. Fields are written in the order longitude, latitude, radius,
        // validateDate.
        StringBuffer loc = new StringBuffer("{");
        loc.append("longitude:" + rd.getLongitude()).append(",");
        loc.append("latitude:" + rd.getLatitude()).append(",");
        loc.append("radius:" + rd.getRadius()).append(",");
        loc.append("validateDate:" + rd.getValidateDate()).append("}");
        return loc.toString();
    }

    /**
     * Return an object of geo alarm.
     *
     * @param tbt
     *            The ebt from provider.
     * @return The object.
     */
    public static Reminder getReminder(EntityTask tbt) {
        Reminder rd = new Reminder();
        if (tbt == null) {
            return rd;
        }
        try {
            Gson gson = new Gson();
            // fromJson gives null for a null or empty location, so this method can return null. A
            // null task or malformed JSON gives an empty Reminder instead.
            rd = gson.fromJson(tbt.location, Reminder.class);
            if (rd != null) {
                rd.setFormattedAddress(tbt.reminderData);
                rd.setTaskUuid(tbt.uuid);
            }
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "json structure error");
        }

        return rd;
    }

    /**
     * Judge the class is exist or not.
     *
     * @param classPath
     *            The class info.
     * @return True if exist,false otherwice.
     */
    public static boolean isClassExist(String classPath) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, classPath + " class not found");
            return false;
        }
        return true;
    }

    /**
     * Refresh current repeat data for next period.
     *
     * @param task
     *            The task.
     * @param context
     *            The context.
     * @return True if next period task need to be added,false THE complete
     *         repeat finished task.
     */
    private static boolean refreshRepeatData(EntityTask task, Context context) {
        Log.i(TAG, "Refresh current repeat data for next period.");
        if (task == null || context == null) {
            Log.e(TAG, "Refresh task is null.");
            return false;
        }

        boolean refreshResult = false;
        long originalTime = task.getBegin();
        // Time type 0 is solar, otherwise lunar.
        long nextTime = task.timeType == 0 ? getNextSolarDueTime(task) : getNextLunarDueTime(task);
        ContentValues cv = new ContentValues();

        // No later occurrence was found, so the series is finished. The task itself is marked
        // complete, a COUNT rule is pinned to 1 instead of being reduced further, and false tells
        // the caller not to add a copy.
        if (originalTime == nextTime) {
            task.complete = 1;
            cv.put("complete", task.complete);
            EventRecurrence er = new EventRecurrence();
            er.parse(task.rrule);
            // COUNT 0 means the rule has no count limit, so it is left as it is.
            if (er.count != 0) {
                er.count = 1;
                task.rrule = er.toString();
                cv.put("rrule", task.rrule);
            }
            refreshResult = false;
        } else {
            String exData = getExdate(task);
            cv.put("exdate", exData);
            EventRecurrence er = new EventRecurrence();
            er.parse(task.rrule);
            if (er.count != 0) {
                // Every excluded date from the finished instance up to, but not including, the
                // next due time uses up one occurrence of a COUNT-limited rule. For example, with
                // the begin on day 1, the next due time on day 4 and exclusions on days 1 and 2,
                // COUNT drops by 2.
                int shouldExDateCount = getShouldExDateCount(exData, originalTime, nextTime);
                er.count -= shouldExDateCount;
            }
            cv.put("due_date", nextTime);
            task.rrule = er.toString();
            cv.put("rrule", task.rrule);
            refreshResult = true;
        }
        TaskDataHelper.updateTask(cv, task.getUuid());
        return refreshResult;
    }

    /**
     * Make to-do complete.
     *
     * @param oldTask
     *            The task.
     * @param context
     *            The context.
     * @return Next or current TODO.
     */
    public static EntityTask markTodo(EntityTask oldTask, Context context) {
        Log.i(TAG, "Make to-do complete.");
        EntityTask newTask = null;
        if (oldTask == null || context == null) {
            Log.e(TAG, "MarkTodo task is null.");
            return oldTask;
        }

        long nextTime = oldTask.getDueDate();
        long originalTime = oldTask.getBegin();
        // The due date has already moved past the instance being completed. The stored due date is
        // kept as the next time, COUNT is reduced by one, and a completed copy of the instance is
        // inserted at its original time.
        if (nextTime != originalTime) {
            EventRecurrence er = new EventRecurrence();
            er.parse(oldTask.rrule);
            String exData = getExdate(oldTask);
            if (er.count != 0) {
                er.count--;
                oldTask.rrule = er.toString();
            }
            ContentValues cv = new ContentValues();
            cv.put("exdate", exData);
            cv.put("due_date", nextTime);
            cv.put("rrule", oldTask.getRrule());
            // The row is updated before addNewTaskData, which reads it back by uuid. The copy
            // therefore starts from this updated row, and its due date, rrule and exdate are then
            // overwritten.
            TaskDataHelper.updateTask(cv, oldTask.getUuid());
            newTask = addNewTaskData(oldTask, context, originalTime, 1);
        } else {
            // Here the next due time is computed first. When the series turns out to be finished,
            // no copy is added and null is returned.
            boolean addFlag = refreshRepeatData(oldTask, context);
            if (addFlag) {
                newTask = addNewTaskData(oldTask, context, originalTime, 1);
            }
        }
        // Alerts of the old task are cleared on every path, including when the series has just
        // been completed.
        TaskDataHelper.clearTaskAlert(context, oldTask);
        return newTask;
    }

    /**
     * Get the exdate count.
     *
     * @param exData
     *            The exdate string.
     * @param originalTime
     *            The original time.
     * @param nextTime
     *            The next time.
     * @return The count.
     */
    private static int getShouldExDateCount(String exData, long originalTime, long nextTime) {
        int shouldExDateCount = 0;
        if (!TextUtils.isEmpty(exData)) {
            // Exclusion lines are split on newlines and the dates within a line on commas. Each
            // parsed date in [originalTime, nextTime) counts once, so a date listed twice counts
            // twice.
            String [] exDates = exData.split(RULE_SEPARATOR);
            for (String exDate : exDates) {
                long[] dates = parseRecurrenceDates(exDate);
                for (long date : dates) {
                    if (date >= originalTime && date < nextTime) {
                        shouldExDateCount++;
                    }
                }
            }
        }
        return shouldExDateCount;
    }

    /**
     * Parse a RDATE line.
     *
     * @param timeStr
     *            The EXDATE/RDATE line, without the EXDATE/RDATE tag.
     * @return The array of longs for PROPERTY_EXDATE and PROPERTY_RDATE built
     *         from the timeStr.
     */
    public static long[] parseRecurrenceDates(String timeStr) {
        // An optional timezone prefix is separated from the dates by ";".
        String timeData;
        // Dates without a zone prefix are read in UTC. timeStr must not be null.
        String timezone = CustTime.TIMEZONE_UTC;
        int index = timeStr.indexOf(";");
        if (index != -1) {
            timezone = timeStr.substring(0, index);
            timeData = timeStr.substring(index + 1);
        } else {
            timeData = timeStr;
        }
        CustTime time = new CustTime(timezone);
        String[] strArr = timeData.split(",");
        int len = strArr.length;
        long[] values = new long[len];
        for (int i = 0; i < len; i++) {
            try {
                time.parse(strArr[i]);
                values[i] = time.toMillis(false /* use isDst */);
            } catch (TimeFormatException e) {
                Log.e(TAG, "TimeFormatException thrown when parsing time in recurrence");
                values[i] = INVALID_VALUE;
            }
            // Each entry starts from the prefix zone, whatever zone the previous parse left the
            // time in.
            time.setTimeZone(timezone);
        }
        return values;
    }

    /**
     * To get exdate.
     *
     * @param tbt The task.
     * @return String The exDATE.
     */
    public static String getExdate(EntityTask tbt) {
        CustTime cusTime = new CustTime();
        cusTime.set(tbt.getBegin());
        cusTime.switchTimezone("UTC");
        cusTime.format2445();
        String dtstart = cusTime.format2445();
        // The begin time in UTC RFC 2445 form is appended to the existing exclusions only if it is
        // not already there. A null exdate gives just the begin time.
        if (tbt.exdate != null) {
            if (!tbt.exdate.contains(dtstart)) {
                dtstart = tbt.exdate + "," + dtstart;
            } else {
                dtstart = tbt.exdate;
            }
        }
        return dtstart;
    }

    /**
     * Get the next due Solar time for to-do with repeat rule.
     *
     * @param task The task.
     * @return Solar due time.
     */
    public static long getNextSolarDueTime(EntityTask task) {
        Log.i(TAG, "Get next Solar due time.");
        long dueTime = task.dueDate;
        // A due date of 0 is returned as is, and no recurrence is evaluated.
        if (dueTime == 0) {
            Log.e(TAG, "Get next reminder time occur exception.");
            return dueTime;
        }
        RecurrenceSet recur = null;
        String rrule = task.rrule;
        String rdate = task.rdate;
        String exrule = task.exrule;
        String exdate = task.exdate;
        try {
            recur = new RecurrenceSet(rrule, rdate, exrule, exdate);
        } catch (EventRecurrence.InvalidFormatException e) {
            // An unparsable rule leaves the due time unchanged.
            return dueTime;
        }
        RecurrenceProcessor processor = new RecurrenceProcessor();
        if (recur.hasRecurrence()) {
            CustTime time = new CustTime();
            time.set(dueTime);
            long[] exDates = new long[0];
            // endTime represents the time after which further occurrences of the
            // repeating event are disabled.
            long endTime = 0;
            try {
                EventRecurrence rule = recur.rrules[0];
                // The expansion window ends at the later of the due time and now, plus twice the
                // span that the first rule covers.
                endTime = Math.max(dueTime, System.currentTimeMillis());
                long extedRangeMillis = EventRecurrenceFormatter.getFrequencyMillis(rule) * 2;
                endTime += extedRangeMillis;
                // Expand from 364 days before now.
                long seekTime = System.currentTimeMillis() - 31449600000L;
                exDates = processor.expand(time, recur, seekTime, endTime);
                // From here on endTime holds the last occurrence of the series, not the window
                // end. A value of 0 after a DateException turns off the end check in the loop
                // below.
                endTime = processor.getLastOccurence(time, recur);
            } catch (DateException e) {
                Log.error(TAG, "DateException ");
                endTime = 0;
            }
            long preDate = dueTime;
            // Returns the first occurrence that is later than both now and the due time. If the
            // series ends before such an occurrence, the one before the end is returned, or the
            // due time when none came before it. With no such occurrence in the window, the due
            // time is returned unchanged.
            for (long date : exDates) {
                if (endTime > 0L && date > endTime) {
                    return preDate;
                } else if (date > System.currentTimeMillis() && date > dueTime) {
                    return date;
                }
                preDate = date;
            }
        }
        return dueTime;
    }

    /**
     * Calculate next Lunar due time.
     *
     * @param task
     *            The task.
     * @return Lunar due time.
     */
    public static long getNextLunarDueTime(EntityTask task) {
        Log.i(TAG, "Get next Lunar due time.");
        long originalTime = task.dueDate;
        if (originalTime == 0) {
            Log.e(TAG, "getNextLunarDueTime originalTime is 0");
            return originalTime;
        }
        CustTime time = new CustTime();
        time.setTimeInMillis(task.dueDate);
        // Months are shifted up by one going into the converter and down by one when set back
        // below. Index 0 is the year, 1 the month, 2 the day, and 3 is 1 for a leap month.
        int[] lunar = LunarCalendarPlus.solarToLunar(time.getYear(), time.getMonth() + 1, time.getMonthDay());
        // Lunar repeat is always yearly here, whatever the rrule says. One lunar year is added
        // with the same lunar month and day and the same leap-month flag, and the result is
        // converted back to solar. The time of day is kept.
        int lunarYear = lunar[0] + 1;
        int[] solarCal = LunarCalendarPlus.lunarToSolar(lunarYear, lunar[1], lunar[2], (lunar[3] == 1));
        time.setYear(solarCal[0]);
        time.setMonth(solarCal[1] - 1);
        time.setMonthDay(solarCal[2]);
        return time.getTimeInMillis();
    }

    /**
     * Is geo reminder view be display.
     *
     * @param context
     *            The acitvity context.
     * @return Geo reminder view is display or not.
     */
    public static boolean isGeoReminderEnable(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        // Shown either when Utils.isInternal() holds or when the resource flag forces it on.
        return Utils.isInternal() || res.getBoolean(R.bool.geo_reminder_force_enable);
    }

    /**
     * Set the backTime info into the AdjustTimeUtils..
     *
     * @param atu Time info return from Calendar.
     */
    public static void setBackTimeFromCalendar(Intent intent, AdjustTimeUtils atu) {
        if (intent == null || atu == null) {
            Log.i(TAG, "data is null or atu is null");
            return;
        }
        // Only a bundle under "date_data" is applied; without it atu is left untouched.
        Bundle timeBundle = IntentUtils.getBundleExtra(intent, "date_data");
        if (timeBundle == null) {
            return;
        }
        atu.set(timeBundle);
    }

    /**
     * The task will add new data when it has an alert or is repeat rule task.
     *
     * @param oldTask The task.
     * @param context The activity context.
     * @param originalTime The original time.
     * @param complete Set the next task complete state or current task complete state.
     * @return New TODO.
     */
    private static EntityTask addNewTaskData(EntityTask oldTask, Context context, long originalTime, int complete) {
        Log.i(TAG, "Add new task data complete is:" + complete);
        // An empty uuid or a null context gives an empty EntityTask, and nothing is inserted.
        if (TextUtils.isEmpty(oldTask.uuid) || context == null) {
            Log.e(TAG, "addNewTaskData task is null.");
            return new EntityTask();
        }

        // The copy is built from the stored row, not from oldTask; only isAllDay comes from
        // oldTask. A missing row gives an empty EntityTask, not null.
        Optional<EntityTask> dbTaskLists = TaskDataHelper.getTasksByUuid(oldTask.uuid);
        if (!dbTaskLists.isPresent()) {
            return new EntityTask();
        }
        EntityTask dbTask = dbTaskLists.get();
        // Id 0 lets the copy be inserted as a new row rather than replace the original.
        dbTask.setId(0);
        dbTask.isAllDay = oldTask.isAllDay;
        dbTask.setDueDate(originalTime);
        dbTask.setComplete(complete);
        dbTask.setOrdinalDate(System.currentTimeMillis());
        dbTask.modifyTime = System.currentTimeMillis();
        dbTask.createTime = System.currentTimeMillis();
        dbTask.dirty = DIRTY_TRUE;
        // Init the value before add to database.
        dbTask.setGuid(null);
        dbTask.setUnstructGuid(null);
        // New created task needs new uuid
        dbTask.uuid = TaskUtils.getUniqueAttachmentPrefix();
        // The copy is a single instance, so it carries no repeat rule and no exclusions.
        dbTask.setRrule(null);
        dbTask.exdate = null;

        TaskDataBuildService.initTaskDefaultTitle(dbTask);

        ArrayList<String> uriList = new ArrayList<String>();
        if (!TextUtils.isEmpty(dbTask.htmlContent)) {
            // oldTask takes the stored html and attachment flag, because oldTask's html is the
            // text whose uris are replaced below.
            oldTask.htmlContent = dbTask.htmlContent;
            oldTask.hasAttach = dbTask.hasAttach;
            uriList = ImageUtil.getImgUriFromHtml(dbTask.htmlContent);
        }

        // Get uri which should be replaced when add to database.
        AttachmentHelper.getTaskProviderUriByCall(context, dbTask, uriList, false);
        // Change new Uri when add to database.
        dbTask.htmlContent = AttachmentHelper.replaceTaskDesUri(
                AttachmentHelper.getTaskProviderUriByCall(context, dbTask, uriList, true),
                dbTask, oldTask.htmlContent);
        TaskDataHelper.insertRuleTask(context, dbTask, oldTask);

        // A sync is requested for the folder that the copy belongs to.
        ExchangeUtils.sendExchangeSync(FolderDataHelper.getByUuid(dbTask.getFolderUuid()));
        return dbTask;
    }

    /**
     * Generate uuid for task.
     *
     * @return The uuid.
     */
    public static String generateUuid() {
        // Gives 32 hex characters: a random UUID with its four hyphens removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Get the shared results of the administrator and store old
     * MAP.
     *
     * @param context acquire this {@link Context} is the shared data.
     * @return shared results of.
     */
    public static SharedPreferences getSnoozeAlertsTable(Context context) {
        if (context == null) {
            // Every snooze getter and setter treats this null as "nothing stored" or "nothing to
            // do".
            return null;
        }
        return context.getSharedPreferences(SNOOZE_ALERTS_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 合并生成KEY值
     *
     * @param leftKey   ：前缀key
     * @param taskId    ：任务ID
     * @param alertTime ：设置提醒时间
     * @return 合并后返回的key
     */
    public static String getSnoozeAlertsKey(String leftKey, long taskId, long alertTime) {
        // Keys are the prefix, the task id, "_" and the alert time. For example, task 42 alerting
        // at 1000 gives "task_preference_alert_new42_1000". Each prefix holds its own entry per
        // task and alert time.
        return leftKey + taskId + STRING_CONNECT_SYMBOL + alertTime;
    }

    /**
     * Store the time at which the snoozed alert of the task will be sent.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @param pollTime  send notification time
     */
    static void setSnoozeNewInSharedPrefs(Context context, long taskId, long alertTime, long pollTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return;
        }
        final SharedPreferences.Editor ed = prefs.edit();
        if (ed == null) {
            return;
        }
        String keyString = getSnoozeAlertsKey(SNOOZE_ALERTS_AFTER_TIME, taskId, alertTime);
        ed.putLong(keyString, pollTime);
        ed.apply();
    }

    /**
     * The last alert to store ID alert time and pull back later to send a
     * notification of the last task.
     *
     * @param context     the {@link Context} used to get the shared preferences
     * @param taskId      task inquiries ID
     * @param lastRemTime Contains the time and alternative information summary
     *                    major
     * @param alertTime   alarm time
     */
    static void setLastAlarmInSharedPrefs(Context context, long taskId, long alertTime, long lastRemTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return;
        }
        final SharedPreferences.Editor ed = prefs.edit();
        if (ed == null) {
            return;
        }
        String keyString = getSnoozeAlertsKey(LAST_ALARM_FOR_SNOOZE, taskId, alertTime);
        ed.putLong(keyString, lastRemTime);
        ed.apply();
    }

    /**
     * Store alternate remind task lists and query Map.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @param info      query results will continue to items not affect address.
     */
    public static void setLastRefreshInfoInSharedPrefs(Context context, long taskId, long alertTime, String info) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return;
        }
        final SharedPreferences.Editor ed = prefs.edit();
        if (ed == null) {
            return;
        }
        String keyString = getSnoozeAlertsKey(KEY_ALERT_INFO, taskId, alertTime);
        ed.putString(keyString, info);
        ed.apply();
    }

    /**
     * query and store ID alternate remind task list Map, and extract this
     * collection.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @return query results Map alternate remind task list and will continue to
     * the items not affect address.
     */
    public static String getLastRefreshInfoInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return "";
        }
        String keyString = getSnoozeAlertsKey(KEY_ALERT_INFO, taskId, alertTime);
        // Returns an empty string both when the entry is absent and when the context is null.
        // isLastRefreshInfoInSharedPrefs tells these cases apart from a stored empty value.
        return prefs.getString(keyString, "");
    }

    /**
     * Gets the results of ID and last canceled add task time and get the time.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @return the long task cancels the ID and delete before the back-up now add
     * this information time.
     */
    public static long getLastAlarmInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return INVALID_VALUE;
        }
        String keyString = getSnoozeAlertsKey(LAST_ALARM_FOR_SNOOZE, taskId, alertTime);
        // Returns -1 when the entry is absent or the context is null.
        return prefs.getLong(keyString, INVALID_VALUE);
    }

    /**
     * Get the time at which the snoozed alert of the task will be sent.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @return the stored time, or -1 if none.
     */
    public static long getSnoozeNewInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return INVALID_VALUE;
        }
        String keyString = getSnoozeAlertsKey(SNOOZE_ALERTS_AFTER_TIME, taskId, alertTime);
        // Returns -1 when the entry is absent or the context is null.
        return prefs.getLong(keyString, INVALID_VALUE);
    }

    /**
     * Find ID to hold the alternate remind from Map task addresses will be
     * affected.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @return query results alternate remind task address will not be affected.
     */
    public static boolean isLastRefreshInfoInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return false;
        }
        String keyString = getSnoozeAlertsKey(KEY_ALERT_INFO, taskId, alertTime);
        return prefs.contains(keyString);
    }

    /**
     * Delete the basis of the task ID and time task a stored different value of
     * all delete items.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     */
    public static void removeSnoozeInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return;
        }
        final SharedPreferences.Editor ed = prefs.edit();
        if (ed == null) {
            return;
        }
        // All four entries for this task and alert time are removed in a single apply, and absent
        // ones are skipped.
        if (isSnoozeOldInSharedPrefs(context, taskId, alertTime)) {
            ed.remove(getSnoozeAlertsKey(SNOOZE_ALERTS_NOTIFY_TIME, taskId, alertTime));
        }

        if (isSnoozeNewInSharedPrefs(context, taskId, alertTime)) {
            ed.remove(getSnoozeAlertsKey(SNOOZE_ALERTS_AFTER_TIME, taskId, alertTime));
        }

        if (isLastAlarmInSharedPrefs(context, taskId, alertTime)) {
            ed.remove(getSnoozeAlertsKey(LAST_ALARM_FOR_SNOOZE, taskId, alertTime));
        }

        if (isLastRefreshInfoInSharedPrefs(context, taskId, alertTime)) {
            ed.remove(getSnoozeAlertsKey(KEY_ALERT_INFO, taskId, alertTime));
        }

        ed.apply();
    }

    /**
     * Find and query the time for sending SNOOZE_ALERTS_NOTIFY old Map in,
     * calling the shared method the obtained results.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @return query results SNOOZE_ALERTS_NOTIFY_TIME into the field is in Map.
     */
    public static boolean isSnoozeOldInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return false;
        }
        String keyString = getSnoozeAlertsKey(SNOOZE_ALERTS_NOTIFY_TIME, taskId, alertTime);
        return prefs.contains(keyString);
    }

    /**
     * query and store alien alternate remind address of Map alert time, and
     * according to the map query for a coding and SNOOZE_ALERTS_AFTER_TIME
     * enter the results of the collection about.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm time
     * @return query to take into account the alternate remind task Map results in
     * the collection.
     */
    public static boolean isSnoozeNewInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return false;
        }
        String keyString = getSnoozeAlertsKey(SNOOZE_ALERTS_AFTER_TIME, taskId, alertTime);
        return prefs.contains(keyString);
    }

    /**
     * The query contained in the task will be delayed groups last alert time to
     * send alerts the alarm time.
     *
     * @param context   the {@link Context} used to get the shared preferences
     * @param taskId    task inquiries ID
     * @param alertTime alarm and subject to send the alarm time after
     * @return query into alternative alarm reminder tasks Map results in the
     * collection tableThe time of the ID and alarm.
     */
    public static boolean isLastAlarmInSharedPrefs(Context context, long taskId, long alertTime) {
        final SharedPreferences prefs = getSnoozeAlertsTable(context);
        if (prefs == null) {
            return false;
        }
        String keyString = getSnoozeAlertsKey(LAST_ALARM_FOR_SNOOZE, taskId, alertTime);
        return prefs.contains(keyString);
    }
}
