package com.hihonor.calendar.widget.event.important;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.AppContext;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.task.CardTodosWidgetService;
import com.hihonor.calendar.widget.task.TaskBigCardProvider;
import com.hihonor.calendar.widget.task.CardUtils;

/**
 * Type 0 refreshes an important event widget; type 1 rebuilds the large todo card.
 */
public final class CardWidgetUpdateTask implements Runnable {
    public final int type;
    public final int appWidgetId;
    /**
     * Holds the AppWidgetManager for type 0 and the TaskBigCardProvider for type 1; only the type
     * 0 branch reads it.
     */
    public final Object target;
    /**
     * Holds the RemoteViews for type 0 and the Context for type 1, so the casts in run rely on
     * type matching the constructor used.
     */
    public final Object argument;

    public CardWidgetUpdateTask(int appWidgetId, AppWidgetManager appWidgetManager, RemoteViews remoteViews) {
        this.type = 0;
        this.appWidgetId = appWidgetId;
        this.target = appWidgetManager;
        this.argument = remoteViews;
    }

    @Override
    public final void run() {
        Object arg = this.argument;
        int widgetId = this.appWidgetId;
        Object owner = this.target;
        switch (this.type) {
            case 0:
                RemoteViews remoteViews = (RemoteViews) arg;
                ImportantEventWidgetProvider.updateEventView(widgetId, (AppWidgetManager) owner, remoteViews);
                return;
            default:
                int code = TaskBigCardProvider.initialCode;
                CalendarLog.logInfo("TaskBigCardProvider", "updateWidget : appWidgetId = " + widgetId);
                Context context = (Context) arg;
                Intent intent = new Intent(context, CardTodosWidgetService.class);
                intent.putExtra("appWidgetId", widgetId);
                intent.putExtra("detail_come_from", 6);
                // Copying the intent's own URI form, extras included, into its data makes intents
                // for different widget ids compare as distinct, so each card gets its own list
                // adapter instead of sharing one.
                intent.setData(Uri.parse(intent.toUri(1)));
                IntentExEx.addHwFlags(intent, 16);
                RemoteViews cardViews = new RemoteViews(context.getPackageName(), R.layout.card_todo_widget_large_layout);
                cardViews.setRemoteAdapter(R.id.todos_list, intent);
                Intent headerIntent = new Intent(context, TaskBigCardProvider.class);
                headerIntent.setAction("android.intent.action.MAIN");
                headerIntent.addFlags(67108864);
                // Header, title and subtitle share this one broadcast. It differs from the list
                // template below only by its MAIN action, which keeps the two pending intents
                // separate even though both use request code 0.
                PendingIntent headerClickIntent = PendingIntent.getBroadcast(context, 0, headerIntent, 167772160);
                cardViews.setOnClickPendingIntent(R.id.todo_widget_header, headerClickIntent);
                cardViews.setOnClickPendingIntent(R.id.todo_card_title, headerClickIntent);
                cardViews.setOnClickPendingIntent(R.id.todo_card_subtitle_num, headerClickIntent);
                // List rows fill in this template, so a row click arrives as a broadcast to
                // TaskBigCardProvider merged with that row's fill-in intent.
                cardViews.setPendingIntentTemplate(R.id.todos_list, PendingIntent.getBroadcast(context, 0, new Intent(context, TaskBigCardProvider.class), 167772160));
                // While the app is locked, an overlay covers the card, and tapping it goes through
                // the provider intent from CardUtils.
                if (AppContext.isAppLocked(context)) {
                    cardViews.setOnClickPendingIntent(R.id.lock_widget, CardUtils.buildProviderPendingIntent(context, TaskBigCardProvider.class));
                    cardViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
                    // Example: on a small screen in landscape, a widget reporting a minimum height
                    // of 150 gets the small lock icon. A missing options bundle counts as height
                    // 0, so it also picks the small icon there. On any other screen or orientation
                    // the large icon shows whatever the height.
                    boolean isSmallLandscape = CalendarClipUtils.isSmallScreen(context) && CalendarHelper2.isLandscape(context);
                    Bundle appWidgetOptions = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId);
                    int minHeight = appWidgetOptions != null ? appWidgetOptions.getInt("appWidgetMinHeight") : 0;
                    if (isSmallLandscape && minHeight < 200) {
                        cardViews.setViewVisibility(R.id.lock_widget_icon_large, View.GONE);
                        cardViews.setViewVisibility(R.id.lock_widget_icon_small, View.VISIBLE);
                    } else {
                        cardViews.setViewVisibility(R.id.lock_widget_icon_large, View.VISIBLE);
                        cardViews.setViewVisibility(R.id.lock_widget_icon_small, View.GONE);
                    }
                } else {
                    cardViews.setViewVisibility(R.id.lock_widget, View.GONE);
                }
                // Sends the complete view tree and replaces what the widget showed before, so each
                // visibility above is set explicitly in both branches.
                AppWidgetManager.getInstance(context).updateAppWidget(widgetId, cardViews);
                return;
        }
    }

    public CardWidgetUpdateTask(TaskBigCardProvider taskBigCardProvider, int appWidgetId, Context context) {
        this.type = 1;
        this.target = taskBigCardProvider;
        this.appWidgetId = appWidgetId;
        this.argument = context;
    }
}
