/*
 * Builds and refreshes an event-list home-screen widget. For each widget id, updateWidgets
 * assembles RemoteViews whose list is fed by CalendarAppWidgetService. It also sets click targets
 * for opening the calendar, adding an event and opening list rows, and shows a message from the
 * status the service factory keeps in a static field. A lock panel is overlaid while the app is
 * locked. The framework's onUpdate and a time-zone-changed broadcast both lead into updateWidgets,
 * the broadcast through updateAllWidget, which fetches every id bound to this provider.
 */
package com.android.calendar.widget;

import app.log.LogBuilder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.event.CalendarAppWidgetService;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

public class CalendarAppWidgetProvider extends AppWidgetProvider {
    public static final int DEFAULT_STATUS = 0;
    private static final String TAG = "ClassicalEventWidgetProvider";

    /**
     * A null context, manager or id array makes this a no-op, and an empty array loops zero times.
     * Each widget is built from scratch and sent with updateAppWidget.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        CalendarLog.logInfo(TAG, "Building widget update...");
        for (int widgetId : appWidgetIds) {
            Intent serviceIntent = new Intent(context, CalendarAppWidgetService.class);
            serviceIntent.putExtra("appWidgetId", widgetId);
            // Putting the intent's own URI form, which carries the widget id extra, into its data
            // makes each widget's service intent differ under Intent equality, which ignores
            // extras. Without this, widgets could end up sharing one list factory.
            Uri data = Uri.parse(serviceIntent.toUri(1));
            if (data != null) {
                serviceIntent.setData(data);
            }
            RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            time.setToNow();
            widgetViews.setRemoteAdapter(R.id.events_list, serviceIntent);
            // Makes the list reload its rows from the service factory on every update.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.events_list);

            // This pending intent opens AllInOneActivity with a MONTH view extra and widget
            // markers. It is reused for the whole widget, the header and the lock panel.
            Intent launchIntent = new Intent("android.intent.action.VIEW");
            launchIntent.setClass(context, AllInOneActivity.class);
            launchIntent.setDataAndType(CalendarContract.Calendars.CONTENT_URI, "time/epoch");
            launchIntent.putExtra("VIEW", "MONTH");
            launchIntent.putExtra("com.android.calendar.widget", true);
            launchIntent.putExtra("widget_launch_2*3_view", true);
            launchIntent.setFlags(335544320);
            MonthWidgetUtils.addHwFlagsToIntent(launchIntent);
            PendingIntent activityIntent = PendingIntent.getActivity(context, 0, launchIntent, 67108864);
            widgetViews.setOnClickPendingIntent(R.id.appwidget, activityIntent);
            widgetViews.setOnClickPendingIntent(R.id.header, activityIntent);

            // The add button opens EditEventActivity, tagged with a sender value naming this
            // provider.
            Intent createIntent = new Intent("android.intent.action.VIEW");
            createIntent.setClass(context, EditEventActivity.class);
            createIntent.putExtra("com.android.calendar.widget", true);
            createIntent.putExtra("widget_view_event", true);
            createIntent.putExtra("AddEventSender", "FromCalendarAppWidgetProvider");
            createIntent.addFlags(8388608);
            MonthWidgetUtils.addHwFlagsToIntent(createIntent);
            widgetViews.setOnClickPendingIntent(R.id.agenda_add, PendingIntent.getActivity(context, 0, createIntent, 67108864));

            Resources res = context.getResources();
            // 0: still loading, 1: no events, 2: events available
            int loadStatus = CalendarAppWidgetService.CalendarFactory.eventStatus;
            if (loadStatus == 0) {
                widgetViews.setTextViewText(R.id.widget_no_events, res.getString(R.string.loading));
                widgetViews.setViewVisibility(R.id.widget_no_events, 0);
            } else if (loadStatus == 1) {
                widgetViews.setTextViewText(R.id.widget_no_events, res.getString(R.string.gadget_no_events));
                widgetViews.setViewVisibility(R.id.widget_no_events, 0);
            } else if (loadStatus == 2) {
                widgetViews.setViewVisibility(R.id.widget_no_events, 8);
            } else {
                CalendarLog.logWarn(TAG, "Invalid update widget status");
            }

            WidgetIntentFactory.updateAgendaTitles(context, widgetViews);
            // While the app is locked, the lock panel is shown and opens the same activity intent
            // as the widget body.
            if (CalendarUtils.isAppLocked(context)) {
                widgetViews.setViewVisibility(R.id.lock_widget, 0);
                widgetViews.setOnClickPendingIntent(R.id.lock_widget, activityIntent);

                // Reads the widget's minimum height option, keeping 0 when the manager or options
                // bundle is missing.
                AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
                int height = 0;
                if (appWidgetManager2 != null) {
                    Bundle bundle = appWidgetManager2.getAppWidgetOptions(widgetId);
                    if (bundle != null) {
                        height = bundle.getInt("appWidgetMinHeight");
                    }
                }

                // Outside PC display mode, a landscape widget shorter than 200 gets the small lock
                // icon, for example at a minimum height of 150. A height of 250, portrait
                // orientation or PC mode gets the large icon.
                if (!DeviceUtils.isPcDisplayMode()
                        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && height < 200) {
                    widgetViews.setViewVisibility(R.id.lock_widget_icon_large, 8);
                    widgetViews.setViewVisibility(R.id.lock_widget_icon_small, 0);
                } else {
                    widgetViews.setViewVisibility(R.id.lock_widget_icon_large, 0);
                    widgetViews.setViewVisibility(R.id.lock_widget_icon_small, 8);
                }
            } else {
                widgetViews.setViewVisibility(R.id.lock_widget, 8);
            }

            // Sets the click template for list rows, built by WidgetIntentFactory as an event-info
            // pending intent.
            widgetViews.setPendingIntentTemplate(R.id.events_list, WidgetIntentFactory.createEventInfoPendingIntent(0, context));
            appWidgetManager.updateAppWidget(widgetId, widgetViews);
        }
    }

    /**
     * Skips the update for a null or empty id list, and logs and swallows an IllegalStateException
     * from the manager.
     */
    private void updateAllWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, CalendarAppWidgetProvider.class));
            if (ids != null && ids.length > 0) {
                updateWidgets(context, manager, ids);
            }
        } catch (IllegalStateException e) {
            CalendarLog.logErrorDetail(TAG, "updateAllWidget occur IllegalStateException");
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        CalendarLog.logInfo(TAG, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLog.logInfo(TAG, "onDisabled");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.logInfo(TAG, "AppWidgetProvider intent/context/action is null");
            return;
        }
        CalendarLog.logInfo(TAG, "AppWidgetProvider action is " + intent.getAction());
        // A time-zone change rebuilds all widgets with the application context. The superclass
        // still receives the intent afterwards, so standard widget actions are dispatched as
        // usual.
        if ("com.android.calendar.timezone.changed".equals(intent.getAction())) {
            updateAllWidget(context.getApplicationContext());
        }
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Null ids skip only the log line; updateWidgets then returns on its own null check.
        if (appWidgetIds != null) {
            LogBuilder.logInt(new StringBuilder("onUpdate num "), appWidgetIds.length, TAG);
        }
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
