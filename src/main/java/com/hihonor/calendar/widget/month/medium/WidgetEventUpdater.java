/*
 * Runnable that turns the 42 day flags into a bitmask and hands them to the month view. It puts
 * the mask, the month start time and the time zone into a bundle, calls a remotable method on the
 * left month view, and then pushes the RemoteViews again. It reads dayFlags when run, not when
 * built, so it sees whatever was written into the array after construction.
 */
package com.hihonor.calendar.widget.month.medium;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;

final class WidgetEventUpdater implements Runnable {

    final int widgetId;
    final boolean changeWeek;
    final AppWidgetManager manager;
    final boolean[] dayFlags;
    final Context context;
    final long currentTime;
    final RemoteViews views;

    WidgetEventUpdater(
            boolean[] dayFlags,
            long currentTime,
            boolean changeWeek,
            Context context,
            RemoteViews views,
            AppWidgetManager manager,
            int appWidgetId) {
        this.dayFlags = dayFlags;
        this.currentTime = currentTime;
        this.changeWeek = changeWeek;
        this.context = context;
        this.views = views;
        this.manager = manager;
        this.widgetId = appWidgetId;
    }

    /**
     * widget update
     */
    @Override
    public void run() {
        long days = 0;

        // Bit j is set when slot j has events. For example, flags true at slots 0 and 3 give 1 | 8
        // = 9. All 42 bits fit in a long.
        for (long i = 1, j = 0; j < 42; i <<= 1, j++) {
            if (dayFlags[((int)j)]) {
                days |= i;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putLong("CurrentTime", currentTime);
        bundle.putLong("EventInfo", days);

        Bundle extras = new Bundle();
        extras.putBundle("addCalendarEvent", bundle);
        if (changeWeek) {
            extras.putBoolean("changeWeekDate", true);
        }

        extras.putBoolean("setTodayAgain", true);

        // 设置时区
        extras.putString("setWidgetTimeZone",
                CalendarUtils.getTimeZoneId(context, null));
        // RemoteViews.setBundle calls the view's method named callRemoteableMethod with the extras
        // bundle when the widget host applies the views.
        views.setBundle(R.id.medium_left_month_widget, "callRemoteableMethod", extras);
        manager.updateAppWidget(widgetId, views);
    }
}
