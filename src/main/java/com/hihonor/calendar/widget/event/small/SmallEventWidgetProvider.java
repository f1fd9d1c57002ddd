/*
 * Builds and pushes the RemoteViews for the 2*2 event home-screen widget. Broadcasts reach
 * onReceive or onUpdate, and both lead to the static performUpdate, either directly or through
 * updateAllWidget. For each widget id, performUpdate draws a date header (weekday, day of month,
 * holiday) and then picks the event area from the static EventFactory.viewState that this file
 * shares with the widget service. It then wires the click intents, binds today_events_list to
 * SmallEventWidgetService with a data URI unique to that id, and replaces the widget's whole view
 * with updateAppWidget.
 */
package com.hihonor.calendar.widget.event.small;

import app.calendar.support.AppHelper;
import app.log.LogBuilder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.concurrent.futures.b_2;
import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService.EventFactory;

/**
 * Keeps no instance state, so the static update methods can run without a provider instance.
 */
public class SmallEventWidgetProvider extends AppWidgetProvider {

    public static final int REQUEST_CODE = 0;

    private static final String TAG = "SmallEventWidgetProvider";

    /**
     * Returns before drawing anything if any argument is null, and an empty id array draws
     * nothing. Each id gets a fresh RemoteViews that is pushed in full, so every visibility and
     * text the widget needs must be set on every pass.
     */
    public static void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            CalendarLog.logErrorDetail(TAG, "performUpdate context/appWidgetManager/appWidgetIds is null");
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            CalendarLog.logInfoDetail(TAG, "2*2 event widget update appWidgetId " + appWidgetId);
            //创建小插件依赖布局
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.small_event_widget);
            //隐藏大插件背景
            widgetView.setViewVisibility(R.id.default_background, View.GONE);
            // The current instant in the zone id from CalendarUtils.getTimeZoneId, so the weekday
            // and the day of month follow that zone.
            CalendarTime curDate = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            curDate.setToNow();
            //日期
            long curMillis = curDate.toMillis();
            // Passing the same millis as both start and end yields text for a single day, and
            // FORMAT_SHOW_WEEKDAY asks for that day's weekday.
            String weekTitle =
                    CalendarUtils.getDateRangeText(context, curMillis, curMillis,
                            DateUtils.FORMAT_SHOW_WEEKDAY);
            weekTitle = CalendarUtils.toSpanishTitleCase(context, weekTitle);
            q_2.f("updateHeaderView weekday: ", weekTitle, TAG);

            widgetView.setTextViewText(R.id.week_title, weekTitle);
            widgetView.setTextViewText(R.id.date_title,
                    CalendarUtils.formatNumber(curDate.getMonthDay()));
            // getDimension returns pixels as a float, and the cast truncates it, so 8.75 becomes
            // 8.
            int date_paddingBottom = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_small);
            // The else branch sets zero padding explicitly, which overrides any bottom padding
            // declared in the layout.
            if(HnUtils.isMymr()){
                widgetView.setViewPadding(R.id.date_title,0,0,0,date_paddingBottom);
            }else {
                widgetView.setViewPadding(R.id.date_title,0,0,0,0);
            }
            //假日
            String holidayText = CalendarUtils.applyErrorCorrection(context, AppHelper.getHolidayText(context, curDate));
            // TextUtils.isEmpty is also true for null, so a missing holiday hides the line instead
            // of showing blank text.
            if (TextUtils.isEmpty(holidayText)) {
                widgetView.setViewVisibility(R.id.festivel_title, View.GONE);
            } else {
                widgetView.setTextViewText(R.id.festivel_title, holidayText);
                widgetView.setViewVisibility(R.id.festivel_title, View.VISIBLE);
            }
            //事件
            int event_view_state = EventFactory.viewState;
            if (event_view_state == 1) {
                //小插件事件gone
                widgetView.setViewVisibility(R.id.small_single_widget_item, View.GONE);
                //无事件显示
                widgetView.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                widgetView.setViewVisibility(R.id.widget_no_events_2, View.VISIBLE);
                ImportantType.setEmptyTodayText(context, R.id.widget_no_events_2, widgetView);
            } else if (event_view_state == 3) {
                //无事件显示gone
                widgetView.setViewVisibility(R.id.no_events_layout, View.GONE);
                //小插件事件visible
                widgetView.setViewVisibility(R.id.small_single_widget_item, View.VISIBLE);
                // Fills the single item into this same widgetView, so it has to run before
                // updateAppWidget at the end of the loop.
                EventFactory.setSingleItemView(context, widgetView);
            } else if (event_view_state == 2) {
                widgetView.setViewVisibility(R.id.small_single_widget_item, View.GONE);
                widgetView.setViewVisibility(R.id.no_events_layout, View.GONE);
            } else {
                CalendarLog.logErrorDetail(TAG, "Invalid update widget status");
            }

            WidgetIntentFactory.bindEditEventClick(context, appWidgetId, widgetView);
            //小插件整体点击事件
            PendingIntent launchMyDayIntent = WidgetIntentFactory.createMyDayPendingIntent(
                    2, context, false);
            // The pending intent is attached to the root view, so a tap anywhere on the widget
            // outside its own click targets opens the day view.
            widgetView.setOnClickPendingIntent(R.id.small_event_widget, launchMyDayIntent);
            //listview service管理
            int appWidgetIdValue = appWidgetId;
            Intent serviceIntent = new Intent(context, SmallEventWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIdValue);
            // Turning the intent, extra included, into its own URI gives each widget id distinct
            // data. Intent equality ignores extras, so without this data every widget would
            // resolve to the same remote adapter.
            Uri data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME));
            if (data != null) {
                serviceIntent.setData(data);
            }
            widgetView.setRemoteAdapter(R.id.today_events_list, serviceIntent);
            // Makes the list's factory reload its rows even when the adapter intent has not
            // changed.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.today_events_list);
            // The lock-card visibility is updated only when a day-view intent could be created.
            if (launchMyDayIntent != null) {
                WidgetIntentFactory.updateLockCardVisibility(context, widgetView, launchMyDayIntent);
            }
            // Rows of today_events_list use this pending intent as the template for their clicks.
            widgetView.setPendingIntentTemplate(R.id.today_events_list,
                    WidgetIntentFactory.createEventInfoPendingIntent(1, context));
            // Replaces the widget's whole view with the one built in this pass.
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }

    /**
     * update all the widget process
     */
    public static void updateAllWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            ComponentName componentName = new ComponentName(context, SmallEventWidgetProvider.class);
            // Collects every placed instance of this provider, and the update is skipped when
            // there are none.
            int[] appWidgetIds = manager.getAppWidgetIds(componentName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                performUpdate(context, manager, appWidgetIds);
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the lookup or the update is logged, and the remaining
            // work of this call is dropped.
            CalendarLog.logErrorDetail(TAG, "updateAllWidget occur IllegalStateException");
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLog.logInfoDetail(TAG, "2*2 event widget onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarLog.logInfoDetail(TAG, "2*2 event widget onEnabled");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Returning here also skips super.onReceive, so such intents never reach onUpdate or the
        // other callbacks.
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.logInfoDetail(TAG, "2*2 EventWidgetProvider intent/context/action is null");
            return;
        }
        String action = intent.getAction();
        CalendarLog.logInfoDetail(TAG, "2*2 EventWidgetProvider onReceive " + intent.getAction());
        // A time-zone change and a standard update both redraw every instance, using the
        // application context.
        if ("com.android.calendar.timezone.changed".equals(action)
                || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            updateAllWidget(context.getApplicationContext());
        }
        // Dispatches to the standard callbacks. An APPWIDGET_UPDATE therefore also reaches
        // onUpdate, which renders its ids a second time.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        StringBuilder logStr = new StringBuilder();
        logStr.append("onUpdate appWidgetIds != null: ");
        // Logs whether ids were supplied. The count is logged only when they were.
        b_2.g(TAG, logStr, appWidgetIds != null);
        if (appWidgetIds != null) {
            StringBuilder updateInfoStr = new StringBuilder();
            updateInfoStr.append("2*2 event widget onUpdate appWidgetIds num ");
            LogBuilder.logInt(updateInfoStr, appWidgetIds.length, TAG);
        }
        // Renders only the ids given. A null array is rejected inside performUpdate.
        performUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLog.logInfoDetail(TAG, "2*2 event widget onDeleted");
    }
}
