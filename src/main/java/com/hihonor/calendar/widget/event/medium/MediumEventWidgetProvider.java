/*
 * Rebuilds the medium today-events widget when the system or the app asks for it. Both the static
 * updateWidget entry and the onUpdate callback take the shared TodayEventRowModel from
 * SmallEventWidgetService.EventFactory.sModel and read the app-lock state. They hand both to a new
 * MediumEventWidgetUpdateHelper, which renders every placed instance of this provider. onReceive
 * logs the action before the platform dispatch, and onDisabled ends in a log line.
 */
package com.hihonor.calendar.widget.event.medium;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.calendar.AppContext;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

import app.log.LogBuilder;

public class MediumEventWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "MediumEventWidgetProvider";

    /**
     * updateWidget
     *
     * @param context context
     */
    public static void updateWidget(Context context) {
        // Callers outside the framework may pass null, so this returns before any AppWidgetManager
        // call.
        if (context == null) {
            CalendarLog.logError(TAG, "updateWidget error context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, MediumEventWidgetProvider.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // With no placed instances nothing is drawn and no helper is built.
        if (appWidgetIds == null || appWidgetIds.length <= 0) {
            return;
        }

        int num = appWidgetIds.length;
        LogBuilder.logInt(new StringBuilder("updateWidget num "), num, TAG);
        int alarmNeedRefresh = MediumEventWidgetService.EventFactory.DEFAULT_COUNT;

        // Whatever model was last written to the shared static slot is drawn, and it may be null;
        // the helper turns a null model into the empty-today state.
        final TodayEventRowModel model = SmallEventWidgetService.EventFactory.sModel;
        boolean isLocked = AppContext.isAppLocked(context);
        MediumEventWidgetUpdateHelper helper = new MediumEventWidgetUpdateHelper(context, model, isLocked);
        helper.updateWidget();

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (context == null) {
            return;
        }
        Object serviceObj = context.getSystemService(Context.ALARM_SERVICE);
        if (!(serviceObj instanceof AlarmManager)) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "onDisabled");
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        CalendarLog.logInfoDetail(TAG, "onReceive action: " + action);
        // AppWidgetProvider.onReceive routes update, disabled and other widget broadcasts to the
        // matching callbacks; intent must be non-null because getAction is called on it first.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(final Context context, AppWidgetManager appWidgetManager,
        final int[] appWidgetIds) {
        // The framework's ids are only null-checked and counted here; the helper looks up all ids
        // of this provider itself and redraws every one of them.
        if (appWidgetIds == null) {
            return;
        }
        int num = appWidgetIds.length;
        LogBuilder.logInt(new StringBuilder("onUpdate num "), num, TAG);
        int alarmNeedRefresh = MediumEventWidgetService.EventFactory.DEFAULT_COUNT;
        TodayEventRowModel model = SmallEventWidgetService.EventFactory.sModel;
        boolean isLocked = AppContext.isAppLocked(context);
        MediumEventWidgetUpdateHelper helper = new MediumEventWidgetUpdateHelper(context, model, isLocked);
        helper.updateWidget();
    }
}
