/*
 * Keeps the user's show-to-dos setting in shared preferences with a static in-memory copy, and
 * notifies the calendar views, broadcast listeners and the today and tomorrow desktop cards when
 * to-do data changes. setTodoDisplaySharedPreference writes the setting and clears the
 * sStatusUpdated flag when the value changes, so that the next isShowingTask call reloads it.
 * While the flag is false, isShowingTask reads the preference on every call and defaults to true
 * when nothing is stored.
 */
package com.hihonor.calendar.task.detail.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.calendar.CalendarController;
import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import calendar.departure.TomorrowCardHelper;

/**
 * TaskSwitchHelper
 *
 */
public class TaskSwitchHelper {
    /**
     * KEY_DISPLAY_TODO
     */
    private static final String KEY_DISPLAY_TODO = "DISPLAY_TODO";
    /**
     * KEY_DISPLAY_IMPORTANT_TODO
     */
    private static final String KEY_DISPLAY_IMPORTANT_TODO = "DISPLAY_IMPORT_TODO";
    private static final String TAG = TaskSwitchHelper.class.getName();
    private static boolean sShowImportStatusUpdated = false;
    private static boolean sStatusUpdated = false;
    /**
     * Holds the result of the last preference read. It starts as true to match the preference
     * default.
     */
    private static boolean isShowingTodo = true;

    /**
     * set Todo Display SharedPreference
     *
     * @param context context
     * @param bool    bool
     */
    public static void setTodoDisplaySharedPreference(Context context, boolean bool) {
        // Comparing with the current value before writing means only a real change clears the
        // flag.
        if (TaskSwitchHelper.isShowingTask(context) != bool) {
            TaskSwitchHelper.sStatusUpdated = false;
        }
        SharedPreferences preferences = CommonUtils.getSharedPreferences(context);
        preferences.edit().putBoolean(KEY_DISPLAY_TODO, bool).apply();
        Log.info(TAG, "Set displaying todo switch status. isDisplaying: " + bool);
    }

    /**
     * is Show ing task
     *
     * @param context context
     * @return boolean value
     */
    public static boolean isShowingTask(Context context) {
        // The stored value is reloaded only while sStatusUpdated is false; otherwise the static
        // copy is returned as it is.
        if (!sStatusUpdated) {
            isShowingTodo = Utils.getSharedPreference(context, KEY_DISPLAY_TODO, true);
        }
        return isShowingTodo;
    }

    /**
     * send todo change
     *
     * @param context context
     * @param calendarController calendarController
     * @param needEvent needEvent
     */
    public static void sendTodoChange(Context context, CalendarController calendarController, boolean needEvent) {
        Log.info(TAG, "Send update todoEvents message");
        // calendarController is dereferenced only when needEvent is true, so a caller that passes
        // false does not need a controller.
        if (needEvent) {
            calendarController.sendEvent(context, 4096L, null, null, -1, 0);
        }
        // The broadcast and both card refreshes are sent on every call, whatever needEvent is.
        context.sendBroadcast(new Intent("com.android.intent.todo.changed"));
        TomorrowCardHelper cardHelper = new TomorrowCardHelper();
        cardHelper.scheduleCardUpdate(0, context, true);

        TodayCardPresenter.getInstance(context).scheduleBackgroundUpdate(TAG, true, true);
    }

}
