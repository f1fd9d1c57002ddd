/*
 * App widget provider that routes every received broadcast, every update request and the static
 * updateWidget call to MediumEventWidgetUpdateHelper.updateInwardFoldWidget. Each entry point
 * builds a new helper from the context, the shared today-event model held by
 * SmallEventWidgetService.EventFactory and the app-lock state. onReceive and onUpdate run the
 * refresh on the ThreadPoolManager pool with isTodayChanged false, while updateWidget runs it on
 * the caller's thread with the caller's flag.
 */
package com.hihonor.calendar.widget.event.lyra;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.log.LogBuilder;

import com.android.calendar.AppContext;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetService;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetUpdateHelper;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

public class LyraWidgetProvider extends AppWidgetProvider {

    private static void refreshOnReceive(MediumEventWidgetUpdateHelper helper) {
        helper.updateInwardFoldWidget(false);
    }

    private static void refreshOnUpdate(MediumEventWidgetUpdateHelper helper) {
        helper.updateInwardFoldWidget(false);
    }

    /**
     * Returns without work when the context is null or no instance of this widget is placed;
     * otherwise a single helper call refreshes the widget.
     */
    public static void updateWidget(Context context, boolean isTodayChanged) {
        if (context == null) {
            CalendarLog.logError("InwardFoldProvider", "updateWidget error context == null");
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Looks up only the widget ids bound to this provider class.
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, LyraWidgetProvider.class));
        if (widgetIds == null || widgetIds.length <= 0) {
            return;
        }
        LogBuilder.logInt(new StringBuilder("updateWidget num "), widgetIds.length, "InwardFoldProvider");
        int getDefaultCount = MediumEventWidgetService.EventFactory.DEFAULT_COUNT;
        TodayEventRowModel mModel = SmallEventWidgetService.EventFactory.sModel;
        boolean isAppLocked = AppContext.isAppLocked(context);
        MediumEventWidgetUpdateHelper helper = new MediumEventWidgetUpdateHelper(context, mModel, isAppLocked);
        helper.updateInwardFoldWidget(isTodayChanged);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logInfoDetail("InwardFoldProvider", "onReceive action: " + intent.getAction());
        // For the update action, super.onReceive calls onUpdate, which queues its own refresh as
        // well as the one queued below.
        super.onReceive(context, intent);
        int getDefaultCount = MediumEventWidgetService.EventFactory.DEFAULT_COUNT;
        TodayEventRowModel mModel = SmallEventWidgetService.EventFactory.sModel;
        boolean isAppLocked = AppContext.isAppLocked(context);
        MediumEventWidgetUpdateHelper helper = new MediumEventWidgetUpdateHelper(context, mModel, isAppLocked);
        // The refresh runs on the pool thread, not on the thread that delivered the broadcast.
        Runnable task = () -> {
            refreshOnReceive(helper);
        };
        ThreadPoolManager.getInstance().execute(task);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A null id array skips the refresh; an empty one still queues it.
        if (appWidgetIds == null) {
            return;
        }
        CalendarLog.logInfoDetail("InwardFoldProvider", "onUpdate num " + appWidgetIds.length);
        boolean isAppLocked = AppContext.isAppLocked(context);
        int getDefaultCount = MediumEventWidgetService.EventFactory.DEFAULT_COUNT;
        TodayEventRowModel mModel = SmallEventWidgetService.EventFactory.sModel;
        MediumEventWidgetUpdateHelper helper = new MediumEventWidgetUpdateHelper(context, mModel, isAppLocked);
        Runnable task = () -> {
            refreshOnUpdate(helper);
        };
        ThreadPoolManager.getInstance().execute(task);
    }
}
