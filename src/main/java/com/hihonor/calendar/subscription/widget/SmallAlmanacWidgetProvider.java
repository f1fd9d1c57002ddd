/*
 * Home-screen widget provider that refreshes every small almanac widget when the time or date
 * changes, a widget is deleted, or the custom almanac update action arrives. onReceive picks out
 * those actions and calls updateAllWidget, which looks up this provider's widget IDs and feeds
 * them to onUpdate. onUpdate takes the current time in the calendar's time zone and runs
 * AlmanacHelper.fetchAlmanac on a ThreadPoolManager thread. An AlmanacWidgetCallback then
 * refreshes the widgets with the loaded data.
 */
package com.hihonor.calendar.subscription.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

import subscription.helper.AlmanacHelper;

import java.util.Arrays;

/**
 * 小黄历卡片组件
 */
public class SmallAlmanacWidgetProvider extends AppWidgetProvider {
    // 老黄历广播联动action
    private static final String[] UPDATE_ACTIONS = {
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED,
            AppWidgetManager.ACTION_APPWIDGET_DELETED,
            "com.hihonor.calendar.widget.almanac.update"
    };

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with a null intent, context or action go to the superclass's default
        // handling.
        if (intent == null || context == null || intent.getAction() == null) {
            super.onReceive(context, intent);
            return;
        }
        CalendarLog.logInfo("SmallAlmanacWidgetProvider", "onReceive action: " + intent.getAction());
        String action = intent.getAction();
        // Matched actions skip super.onReceive, so AppWidgetProvider's own dispatch, such as
        // onDeleted for APPWIDGET_DELETED, does not run for them.
        if (Arrays.asList(UPDATE_ACTIONS).contains(action)) {
            updateAllWidget(context.getApplicationContext());
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        CalendarLog.logDebug("SmallAlmanacWidgetProvider", "onUpdate");
        AlmanacWidgetManager widgetManager = AlmanacWidgetManager.getInstance();
        Context appContext = context.getApplicationContext();
        // A null manager or ID array has already returned above; here, an empty ID array or a
        // missing application context is logged and nothing is loaded.
        if (appContext == null || appWidgetIds.length == 0) {
            CalendarLog.logWarn("SubWidgetUtils",
                    "Invalid parameters - appContext: " + appContext + ", appWidgetManager: " + appWidgetManager
                    + ", appWidgetIds: " + Arrays.toString(appWidgetIds));
            return;
        }
        CalendarLog.logInfo("SubWidgetUtils", "updateSmallAlmanacWidget");
        Context applicationContext = appContext.getApplicationContext();
        // The millis of this time, taken in the time zone from CalendarUtils, are the instant
        // whose almanac is fetched.
        CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZone(applicationContext, null));
        AlmanacHelper almanacHelper = AlmanacHelper.getInstance(applicationContext);
        long millis = calendarTime.toMillis();
        // The callback keeps the manager, the IDs and the time so it can fill in the widgets once
        // the background load finishes; onUpdate itself returns before any data arrives.
        AlmanacHelper.LoadListener callback = new AlmanacWidgetCallback(widgetManager, applicationContext,
                appWidgetManager, appWidgetIds, calendarTime);
        // 在线程池中加载黄历数据，完成后回调刷新卡片
        ThreadPoolManager.getInstance().execute(() -> AlmanacHelper.fetchAlmanac(millis, callback, almanacHelper));
    }

    private void updateAllWidget(Context context) {
        if (context == null) {
            return;
        }
        CalendarLog.logInfo("SmallAlmanacWidgetProvider", "updateAllWidget");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Any exception from the ID lookup or the update is logged rather than thrown out of the
        // broadcast.
        try {
            // Using this class's own component returns the IDs of every placed instance of this
            // widget.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            // When no instances are placed, nothing is updated.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException("SmallAlmanacWidgetProvider", "updateAllWidget occur error", e);
        }
    }
}
