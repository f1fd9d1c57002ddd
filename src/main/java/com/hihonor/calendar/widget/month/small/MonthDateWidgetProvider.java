/*
 * Updates a small single-day date widget showing the weekday, the month text, a large day number
 * and the holiday text from AppHelper. Tapping it fires a month pending intent. The same rebuild
 * runs in three ways: from onUpdate for the given ids, from onReceive for every placed instance on
 * any broadcast with an action, and from the static updateWidget that other code can call. Each
 * update builds new RemoteViews for every id.
 */
package com.hihonor.calendar.widget.month.small;

import app.calendar.support.AppHelper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.WidgetIntentFactory;

public class MonthDateWidgetProvider extends AppWidgetProvider {
    /**
     * The texts are computed once from a CalendarTime for the configured time zone and shared by
     * every id in the loop. The context and manager are used without null checks.
     */
    private static void updateViews(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetId
    ) {
        CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        long currentTimeMillis = time.getMillis();
        String lunar = AppHelper.getHolidayText(context, time);
        String date = CalendarUtils.formatNumber(time.getMonthDay());
        String month = DateUtils.formatDateTime(context,
                currentTimeMillis,
                65568);
        String weekDay = DateUtils.formatDateTime(context, currentTimeMillis,
                2);
        weekDay = CalendarUtils.toSpanishTitleCase(context, weekDay);

        for (int j : appWidgetId) {
            RemoteViews views
                    = new RemoteViews(context.getPackageName(), R.layout.month_date_widget);
            views.setTextViewText(R.id.month_date_widget_week, weekDay);
            views.setTextViewText(R.id.month_date_widget_month, month);
            // Sizes are set in dip on each update: 18 for the weekday, month and holiday lines,
            // and 70 for the day number.
            views.setTextViewTextSize(R.id.month_date_widget_week,
                    TypedValue.COMPLEX_UNIT_DIP, 18);
            views.setTextViewTextSize(R.id.month_date_widget_month,
                    TypedValue.COMPLEX_UNIT_DIP, 18);
            views.setTextViewTextSize(R.id.month_date_widget_date,
                    TypedValue.COMPLEX_UNIT_DIP, 70);
            views.setTextViewTextSize(R.id.month_date_widget_lunar,
                    TypedValue.COMPLEX_UNIT_DIP, 18);

            views.setTextViewText(R.id.month_date_widget_date, date);
            views.setTextViewText(R.id.month_date_widget_lunar, lunar);
            // Built inside the loop, so each widget gets its own call with the same arguments.
            PendingIntent intent = WidgetIntentFactory.createMonthPendingIntent(
                    15,
                    context,
                    false
            );
            views.setOnClickPendingIntent(R.id.small_month_date_widget, intent);
            CalendarLog.i("MonthDateWidgetProvider", " onUpdate day " + date
                    + " month " + month);
            appWidgetManager.updateAppWidget(j, views);
        }
    }

    /**
     * Looks up every placed instance of this provider. An IllegalStateException from the lookup or
     * the update is logged instead of escaping onReceive. An empty or null id array skips the
     * update.
     */
    private void updateAllWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            int[] ids = manager.getAppWidgetIds(
                    new ComponentName(context, MonthDateWidgetProvider.class));
            if (ids != null && ids.length > 0) {
                updateViews(context, manager, ids);
            }
        } catch (IllegalStateException e) {
            CalendarLog.e(
                    "MonthDateWidgetProvider",
                    "updateAllWidget occur IllegalStateException"
            );
        }
    }

    /**
     * Updates all month date widgets.
     * @param context 上下文
     */
    public static void updateWidget(Context context) {
        if (context == null) {
            CalendarLog.e(
                    "MonthDateWidgetProvider",
                    "updateWidget error context == null"
            );
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, MonthDateWidgetProvider.class);
        int[] ids = manager.getAppWidgetIds(cn);
        if (ids != null && ids.length > 0) {
            CalendarLog.i("MonthDateWidgetProvider",
                    "updateWidget num ".concat(String.valueOf(ids.length)));
            updateViews(context, manager, ids);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super runs first, so a widget-update broadcast is handled by onUpdate and then again by
        // updateAllWidget below.
        super.onReceive(context, intent);

        if (intent == null || context == null) {
            return;
        }

        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        CalendarLog.i("MonthDateWidgetProvider", " onReceive action ".concat(action));
        updateAllWidget(context);
    }

    @Override
    public final void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetId
    ) {
        // Updates only the ids the framework passes in.
        updateViews(context, appWidgetManager, appWidgetId);
    }
}
