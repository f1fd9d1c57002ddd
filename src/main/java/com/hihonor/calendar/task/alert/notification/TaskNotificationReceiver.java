/*
 * Handles task-alert broadcasts, but only after the user has agreed to the privacy terms and both
 * calendar read and write permissions are granted. It then branches on the intent action.
 * Alert-fired and alert-cancel actions read the alert id from the intent and hand it to a
 * background task on the shared thread pool. A provider change fans out to in-app listeners, the
 * alert notifications, the to-do widgets and the today and tomorrow cards. The reminder and snooze
 * actions only reschedule notification state through TaskNotificationManager.
 */
package com.hihonor.calendar.task.alert.notification;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.WeakListenerManager;
import com.hihonor.calendar.common.constant.CommonConstant;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.widget.task.CardUtils;

import calendar.departure.TomorrowCardHelper;

import app.alert.schedule.AlertRefreshTask;
import app.alert.schedule.DelayedAlertTask;
import app.alert.schedule.TaskNotificationManager;

public class TaskNotificationReceiver extends BroadcastReceiver {
    /**
     * Passed as the first argument to TomorrowCardHelper.scheduleCardUpdate in taskDataChange.
     */
    public static final int DEFAULT_INT = 0;

    private static final String TAG = "TaskNotificationReceiver";

    /**
     * Extra key read by both the alert-fired and the cancel branch.
     */
    private static final String EXTRA_ALERT_ID = "ALERT_EXTRA_ID";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Either a null context or a null intent ends handling before any permission check or
        // logging.
        if (context == null || intent == null) {
            return;
        }
        // The three conditions are checked together, so a missing privacy agreement or either
        // missing permission drops the broadcast unhandled.
        if (!PrivacyUtil.isUserAgreed()
                || !CalendarHelper2.hasPermission(context, Manifest.permission.READ_CALENDAR)
                || !CalendarHelper2.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            CalendarLog.logWarnMessage(TAG, "resetAllUnNotiAlerts has not read calendar permission");
            return;
        }
        String action = intent.getAction();
        CalendarLog.logInfo(TAG, "onReceive, action is " + action);
        if ("com.hihonor.calendar.tasks_alert_action".equals(action)) {
            CalendarLog.logInfo(TAG, "action: task alarm");
            // A missing extra yields -1, and that value is passed on to the task unchanged.
            long alertId = IntentUtils.getLongExtra(intent, EXTRA_ALERT_ID, -1L);
            CalendarLog.logInfo(TAG, "alert id " + alertId);
            // The task is queued on the pool, so onReceive returns without waiting for the alert
            // refresh to finish.
            ThreadPoolManager.getInstance().execute(new AlertRefreshTask(context, alertId));
        } else if ("com.hihonor.calendar.task.cancel.action".equals(action)) {
            CalendarLog.logInfo(TAG, "action: cancel alarm");
            long alertId = IntentUtils.getLongExtra(intent, EXTRA_ALERT_ID, -1L);
            CalendarLog.logInfo(TAG, "cancelNotification alert id " + alertId);
            // Same id handling as the alert branch, but the work is a DelayedAlertTask.
            ThreadPoolManager.getInstance().execute(new DelayedAlertTask(context, alertId));
        } else if ("com.hihonor.calendar.task.PROVIDER_CHANGED".equals(action)) {
            CalendarLog.logInfo(TAG, "action: task provider change");
            // The open to-do list and My Day reload their to-dos.
            WeakListenerManager.getInstance().notifyListeners(CommonConstant.Table.TASK);
            // Listeners are notified before notifications, widgets and cards are refreshed, in
            // this fixed order.
            TaskNotificationManager.updateAlertNotification(context);
            CardUtils.notifyTodosProvider(context);
            LyraWidgetProvider.updateWidget(context, false);
            // Runs last, after the widgets, to schedule the tomorrow and today card refreshes.
            taskDataChange(context);
        } else if ("com.hihonor.calendar.intent.action.TASK_REMINDER".equals(action)) {
            CalendarLog.logInfo(TAG, "action: task reminder reschedule");
            TaskNotificationManager.updateAlertNotification(context);
        } else if ("com.android.providers.calendar.SNOOZE_ALARM".equals(action)) {
            CalendarLog.logInfo(TAG, "action: task reschedule snooze");
            TaskNotificationManager.reScheduleSnoozeAlarms(context);
        } else {
            CalendarLog.logInfo(TAG, "onReceive ignore");
        }
    }

    private void taskDataChange(Context context) {
        if (context == null) {
            return;
        }
        // A fresh helper is built on each call. DEFAULT_INT (0) is its first argument.
        new TomorrowCardHelper().scheduleCardUpdate(DEFAULT_INT, context, true);
        TodayCardPresenter.getInstance(context)
                .scheduleBackgroundUpdate("TaskNotificationReceiver", true, true);
    }
}
