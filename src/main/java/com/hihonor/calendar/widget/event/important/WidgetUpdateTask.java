/*
 * Runnable that defers pushing a RemoteViews to one widget. The constructor's argument order sets
 * the mode. (id, manager, views) gives type 0, which run routes through
 * ImportantEventWidgetProvider.updateEventView. (manager, id, views) gives type 1, which run sends
 * straight to AppWidgetManager.updateAppWidget.
 */
package com.hihonor.calendar.widget.event.important;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.hihonor.calendar.widget.lock.KeyguardWidgetProvider;

/**
 * Pushes remote views to a widget: type 0 through the important event provider,
 * type 1 directly through the widget manager.
 */
public final class WidgetUpdateTask implements Runnable {
    public final int type;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final RemoteViews remoteViews;

    public WidgetUpdateTask(int appWidgetId, AppWidgetManager appWidgetManager, RemoteViews remoteViews) {
        this.type = 0;
        this.appWidgetId = appWidgetId;
        this.appWidgetManager = appWidgetManager;
        this.remoteViews = remoteViews;
    }

    @Override
    public final void run() {
        RemoteViews views = this.remoteViews;
        int widgetId = this.appWidgetId;
        AppWidgetManager manager = this.appWidgetManager;
        // Any type other than 0 falls through to the direct update, though the constructors only
        // ever set 0 or 1.
        switch (this.type) {
            case 0:
                ImportantEventWidgetProvider.updateEventView(widgetId, manager, views);
                return;
            default:
                int requestCode = KeyguardWidgetProvider.REQUEST_CODE;
                manager.updateAppWidget(widgetId, views);
                return;
        }
    }

    /**
     * Takes the same parameter types as the first constructor in a different order, so swapping
     * the id and manager arguments selects the other mode without any error.
     */
    public WidgetUpdateTask(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteViews) {
        this.type = 1;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
        this.remoteViews = remoteViews;
    }
}
