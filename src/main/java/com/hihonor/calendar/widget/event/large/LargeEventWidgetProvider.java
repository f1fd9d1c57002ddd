/*
 * Builds and pushes the RemoteViews for the 4*4 event widget. onUpdate, and onReceive for the time
 * zone, widget options and locale broadcasts, all end in updateWidgets. For each widget id it
 * builds a tap intent into AllInOneActivity's agenda view, attaches LargeEventWidgetService as the
 * remote adapter of the events list, and picks placeholder visibility from the static
 * CalendarAppWidgetService.CalendarFactory.eventStatus. It then binds the shared header, edit and
 * lock-card actions and calls updateAppWidget. The status field is shared state: list factories
 * write it and this provider reads whatever value was last stored, possibly from an earlier
 * refresh.
 */
package com.hihonor.calendar.widget.event.large;

import app.log.LogBuilder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.c_2;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DiscardPactListener;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.event.CalendarAppWidgetService;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import java.util.Arrays;

public class LargeEventWidgetProvider extends AppWidgetProvider {
    /**
     * Value of eventStatus that shows the loading placeholder. The other handled states are 1 (no
     * events) and 2 (events present).
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Static, so it can run without a provider instance. Any null argument returns silently, and
     * an empty id array only logs. Every id gets a fully rebuilt RemoteViews that replaces its
     * previous view.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }

        CalendarLog.logInfoDetail("LargeEventWidgetProvider",
                "4*4 event widget update... num " + Arrays.toString(appWidgetIds));
        for (int appWidgetId : appWidgetIds) {
            // The time zone is resolved and the listener refreshed separately for each id. The
            // begin time it reports after refresh becomes the beginTime extra, so the agenda opens
            // at that time.
            String titleTimeZone = AppContext.getTimeZoneId(context, null);
            DiscardPactListener discardPactListener = new DiscardPactListener(titleTimeZone);
            discardPactListener.refresh();
            long beginTime = discardPactListener.getBeginTime();

            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setDataAndType(CalendarContract.Calendars.CONTENT_URI, "time/epoch");
            launchIntent.setClass(context, AllInOneActivity.class);
            launchIntent.putExtra("VIEW", "AGENDA");
            launchIntent.putExtra("beginTime", beginTime);
            launchIntent.putExtra("com.android.calendar.widget", true);
            launchIntent.putExtra("widget_view_event", false);
            // NEW_TASK is needed because the start comes from the widget host rather than an
            // activity. CLEAR_TOP reuses an existing AllInOneActivity and drops whatever sits
            // above it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MonthWidgetUtils.addHwFlagsToIntent(launchIntent);

            // Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one PendingIntent,
            // so each loop pass overwrites its extras and the last beginTime wins.
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0,
                    launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews layoutViews = new RemoteViews(context.getPackageName(),
                    R.layout.large_event_widget);
            layoutViews.setOnClickPendingIntent(R.id.large_event_widget, launchPendingIntent);

            // The adapter intent carries this widget's id. Its own URI form is set as its data
            // below, so intents for different ids differ under Intent.filterEquals, which ignores
            // extras; without this, widgets would share one list factory.
            Intent intent = new Intent(context, LargeEventWidgetService.class);
            intent.putExtra("appWidgetId", appWidgetId);
            Uri intentUri = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
            if (intentUri != null) {
                intent.setData(intentUri);
            }
            layoutViews.setRemoteAdapter(R.id.events_list, intent);
            // Asks the list factory to reload its rows. The placeholder state read next can
            // therefore lag by one refresh.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
            Resources resources = context.getResources();
            int eventStatus = CalendarAppWidgetService.CalendarFactory.eventStatus;
            c_2.g(eventStatus, "widgetEventStatus:", "LargeEventWidgetProvider");
            // Status 0 shows the loading text over the default background. Status 1 hides the
            // background and shows the no-events layout. Status 2 hides both placeholders. Any
            // other value is only logged, leaving the layout's defaults.
            if (eventStatus == DEFAULT_STATE) {
                layoutViews.setViewVisibility(R.id.default_background, View.VISIBLE);
                layoutViews.setTextViewText(R.id.widget_no_events_1,
                        resources.getString(R.string.loading));
                layoutViews.setViewVisibility(R.id.widget_no_events_1, View.VISIBLE);
            } else if (eventStatus == 1) {
                // no events to show
                layoutViews.setViewVisibility(R.id.default_background, View.GONE);
                layoutViews.setTextViewText(R.id.widget_no_events_1,
                        resources.getString(R.string.today_event_empty_card));
                layoutViews.setViewPadding(R.id.widget_no_events_1, 0, 0, 0,
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_45dp));
                layoutViews.setTextViewText(R.id.widget_no_events_1,
                        resources.getString(R.string.no_events_this_week));
                layoutViews.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                layoutViews.setViewVisibility(R.id.widget_no_events_1, View.VISIBLE);
            } else if (eventStatus == 2) {
                // events are available
                layoutViews.setViewVisibility(R.id.default_background, View.GONE);
                layoutViews.setViewVisibility(R.id.no_events_layout, View.GONE);
            } else {
                CalendarLog.logErrorDetail("LargeEventWidgetProvider", "Invalid update widget status");
            }
            // These helpers share layoutViews, and the lock card reuses the same launch intent as
            // the whole widget.
            WidgetIntentFactory.bindEditEventClick(context, appWidgetId, layoutViews);
            WidgetIntentFactory.updateAgendaTitles(context, layoutViews);
            WidgetIntentFactory.updateLockCardVisibility(context, layoutViews, launchPendingIntent);

            layoutViews.setViewPadding(R.id.lock_card_widget, 0, 0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_45dp));
            // The template is merged with each row's fill-in intent when a list row is tapped.
            PendingIntent pendingIntent = WidgetIntentFactory.createEventInfoPendingIntent(4, context);
            layoutViews.setPendingIntentTemplate(R.id.events_list, pendingIntent);
            // Must come last, because only settings already applied to layoutViews reach the host.
            appWidgetManager.updateAppWidget(appWidgetId, layoutViews);
        }
    }

    /**
     * Refreshes every placed instance of this provider. An empty or null id array does nothing,
     * and an IllegalStateException from the lookup or update is logged and dropped.
     */
    private void updateAllWidget(Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, LargeEventWidgetProvider.class);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        } catch (IllegalStateException e) {
            CalendarLog.logErrorDetail("LargeEventWidgetProvider",
                    "updateAllWidget occur IllegalStateException");
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (context == null) {
            CalendarLog.logErrorDetail("LargeEventWidgetProvider", "onDisabled context is null");
            return;
        }
        boolean isAlarmManager = context.getSystemService(Context.ALARM_SERVICE) instanceof AlarmManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // All three must be present, since the action is compared against several strings below.
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.logErrorDetail("LargeEventWidgetProvider", "intent/context/action is null");
            return;
        }
        CalendarLog.logInfoDetail("LargeEventWidgetProvider",
                "LargeEventWidgetProvider action is " + intent.getAction());

        // These broadcasts change displayed dates, titles or size, so every instance is redrawn
        // using the application context. super.onReceive still runs afterwards, so standard widget
        // actions keep reaching onUpdate and the other callbacks.
        if ("com.android.calendar.timezone.changed".equals(intent.getAction())
                || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())
                || Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            updateAllWidget(context.getApplicationContext());
        }
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // A null id array skips the count log, and updateWidgets then returns without drawing.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetIds != null) {
            LogBuilder.logInt(new StringBuilder("4*4 event widget onUpdate appWidgetIds num "),
                    appWidgetIds.length, "LargeEventWidgetProvider");
        }
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
