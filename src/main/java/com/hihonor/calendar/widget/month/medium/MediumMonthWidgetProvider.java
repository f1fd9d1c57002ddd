/*
 * Builds the 2*4 month widget. For each widget id it builds new RemoteViews holding today's date
 * and weekday, click intents, and a remote list of today's events served by
 * MediumMonthWidgetService, and then pushes them. It chooses the empty-state layout from the
 * viewState that the list factory writes. When an EventLoader is given, the month grid is filled
 * afterwards: a 42-slot day-flag array goes to the loader together with a WidgetEventUpdater that
 * reads the same array. One started loader is kept in a static field; onUpdate creates it and
 * onDeleted stops it.
 */
package com.hihonor.calendar.widget.month.medium;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import android.util.MonthDisplayHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;
import com.hihonor.calendar.widget.month.EventLoader;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.Locale;

/**
 * Provider for the 2*4 month widget. Each update rebuilds the views from scratch and then fills
 * the month grid separately through EventLoader.
 */
public class MediumMonthWidgetProvider extends AppWidgetProvider {
    /**
     * default value
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Loader used by this provider instance. It is assigned in onUpdate and read in onDeleted, so
     * onDeleted only stops a loader when onUpdate ran on the same instance.
     */
    private EventLoader monthEventLoader;

    /**
     * Loader shared by all instances in the process. It is created and started when still null,
     * and cleared when the loader it holds is stopped.
     */
    private static EventLoader sharedEventLoader;

    /**
     * Public entry point that callers can reach directly, not only through onUpdate. A null
     * context, manager or id array returns without doing anything. The nextWeek value is passed on
     * to WidgetEventUpdater, which adds a changeWeekDate extra only when it is true.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                                     int[] appWidgetIds, EventLoader monthEventLoader, boolean nextWeek) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            CalendarLog.i(
                    "MediumMonthWidgetProvider",
                    "2*4 month widget update appWidgetId "
                            .concat(String.valueOf(appWidgetId)));
            RemoteViews views
                    = new RemoteViews(context.getPackageName(), R.layout.medium_month_widget);
            PendingIntent biAndDefaultAppIntent
                    = WidgetIntentFactory.createMonthPendingIntent(3, context, false);
            CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            time.setToNow();
            long millis = time.getMillis();
            String today = CalendarUtils.getDateRangeText(context,
                    millis,
                    millis,
                    16
            );
            String week = CalendarUtils.getDateRangeText(context,
                    millis,
                    millis,
                    2
            );
            // DateUtils.getDayOfWeekString takes Calendar.SUNDAY to Calendar.SATURDAY (1 to 7), so
            // the +1 moves the weekday into that range. For Chinese the range text is kept.
            if (!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                week = DateUtils.getDayOfWeekString(time.getWeekDay() + 1, DateUtils.LENGTH_SHORT);
            }
            views.setTextViewText(R.id.medium_left_month_widget_date, today);
            views.setTextViewText(R.id.medium_left_month_widget_week, " " + week);
            views.setOnClickPendingIntent(R.id.medium_month_widget, biAndDefaultAppIntent);
            views.setOnClickPendingIntent(R.id.medium_left_month_widget,
                    biAndDefaultAppIntent);
            // viewState is a static field on the list factory. MediumMonthWidgetService sets it to
            // 1 when today is empty, to 3 for one item and to 2 for more. Here 1 shows the
            // no-events layout and both 3 and 2 hide it.
            int status = SmallEventWidgetService.EventFactory.viewState;
            if (status == 1) {
                views.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                views.setViewVisibility(R.id.widget_no_events_1, View.VISIBLE);
                ImportantType.setEmptyTodayText(context, R.id.widget_no_events_1, views);
            } else if (status == 3) {
                views.setViewVisibility(R.id.no_events_layout, View.GONE);
            } else if (status == 2) {
                views.setViewVisibility(R.id.no_events_layout, View.GONE);
            } else {
                CalendarLog.i("MediumMonthWidgetProvider", "Invalid update widget status");
            }
            WidgetIntentFactory.bindEditEventClick(context, appWidgetId, views);
            Intent serviceIntent = new Intent(context, MediumMonthWidgetService.class);
            serviceIntent.putExtra("appWidgetId", appWidgetId);
            // The intent's own URI is copied into its data so that intents for different widget
            // ids are not equal. Intent equality ignores extras, so without this every widget
            // could share one adapter.
            Uri data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME));
            if (data != null) {
                serviceIntent.setData(data);
            }
            views.setRemoteAdapter(R.id.today_events_list, serviceIntent);
            // Tells the list to reload, so the factory runs again and can change viewState for the
            // next update.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.today_events_list);
            if (biAndDefaultAppIntent != null) {
                WidgetIntentFactory.updateLockCardVisibility(context, views, biAndDefaultAppIntent);
            }
            views.setPendingIntentTemplate(R.id.today_events_list,
                    WidgetIntentFactory.createEventInfoPendingIntent(2, context));
            // The views are pushed here before the grid is filled. WidgetEventUpdater later adds
            // the grid bundle to this same RemoteViews object and pushes it again.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // With no loader, the day flags are never computed and the month grid gets no event
            // data.
            if (monthEventLoader == null) {
                CalendarLog.i("MediumMonthWidgetProvider",
                        "updateDatePart monthEventLoader or context is null");
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } else {
                // Moves the current time to the first of the month at 00:00:00. normalize runs
                // first so that the month and year are resolved before the day is changed.
                CalendarTime currentTime = new CalendarTime();
                currentTime.set(CalendarTime.getCurrent());
                currentTime.normalize();
                currentTime.setMonthDay(1);
                currentTime.setHour(DEFAULT_VALUE);
                currentTime.setMinute(DEFAULT_VALUE);
                currentTime.setSecond(DEFAULT_VALUE);

                // Julian day of the first cell shown in the month grid
                int weekdayNeeded = CalendarTime.getJulianDay(
                        currentTime.normalize(), currentTime.getGmtOffset())
                        - new MonthDisplayHelper(currentTime.getYear(),
                        currentTime.getMonth(),
                        MonthWidgetUtils.getFirstDayOfWeek3(context)).getOffset();
                // The weekdayNeeded value above is the Julian day of the first grid cell. For
                // example, if the 1st is a Wednesday and weeks start on Sunday, getOffset gives 3,
                // so the grid starts 3 days before the 1st. monthStartMillis is midnight of the
                // 1st itself.
                long monthStartMillis = currentTime.getTimeInMillis();
                // 42 = 6 weeks × 7 days, the most rows a month grid can need. Slot 0 is the cell
                // at weekdayNeeded.
                boolean[] daysWithEvents = new boolean[42];
                final WidgetEventUpdater widgetEventUpdater = new WidgetEventUpdater(
                        daysWithEvents, monthStartMillis,
                        nextWeek, context, views, appWidgetManager, appWidgetId);
                monthEventLoader
                        .loadEventDaysInBackground(appWidgetId, weekdayNeeded,
                                daysWithEvents, widgetEventUpdater, null);
            }
        }
    }

    /**
     * Stops the loader's background thread. The shared reference is cleared only if it is that
     * same loader, so the next onUpdate creates and starts a new one.
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (monthEventLoader != null) {
            monthEventLoader.stopBackgroundThread();
            if (monthEventLoader == sharedEventLoader) {
                sharedEventLoader = null;
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The null checks come before super so that the base dispatch never receives a null
        // intent, context or action.
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.w("MediumMonthWidgetProvider",
                    " onReceive parameter is null");
            return;
        }
        super.onReceive(context, intent);
        CalendarLog.i(
                "MediumMonthWidgetProvider",
                " onReceive action "
                        .concat(String.valueOf(intent.getAction()))
        );
    }

    @Override
    public final void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        CalendarLog.i(
                "MediumMonthWidgetProvider",
                "2*4 month widgets onUpdate num "
                        .concat(String.valueOf(appWidgetIds.length))
        );
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (context == null) {
            return;
        }
        // One started loader is shared across updates and created only when none exists yet.
        if (sharedEventLoader == null) {
            sharedEventLoader = new EventLoader(context.getApplicationContext());
            sharedEventLoader.startBackgroundThread();
        }
        monthEventLoader = sharedEventLoader;
        updateWidgets(context, appWidgetManager, appWidgetIds, monthEventLoader, false);
    }
}
