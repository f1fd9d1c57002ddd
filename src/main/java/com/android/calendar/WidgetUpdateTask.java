/*
 * A Runnable that carries one deferred widget job, chosen by kind. Kind 0 saves a countdown widget
 * through EventInfoFragment, kind 1 passes loaded day events to WearIcsHelper, and any other kind
 * rebuilds the large to-do card for one widget id. The to-do constructor always sets kind 2, while
 * the general constructor takes kind directly. Owner and extra must therefore match the casts that
 * the chosen case makes.
 */
package com.android.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.session.WearIcsHelper;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.task.CardTodosWidgetService;
import com.hihonor.calendar.widget.task.CardUtils;
import com.hihonor.calendar.widget.task.TaskMidCardProvider;

import java.util.ArrayList;

public final class WidgetUpdateTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final int appWidgetId;
    public final Object extra;

    public WidgetUpdateTask(TaskMidCardProvider owner, int appWidgetId, Context extra) {
        this.kind = 2;
        this.owner = owner;
        this.appWidgetId = appWidgetId;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object extra = this.extra;
        int appWidgetId = this.appWidgetId;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                EventInfoFragment.saveCountdownWidget(appWidgetId, (Intent) extra,
                        (EventInfoFragment) owner);
                return;

            case 1:
                WearIcsHelper.onDayEventsLoaded((WearIcsHelper) owner, (ArrayList) extra,
                        appWidgetId);
                return;

            // Kind 2, and every other kind without its own case, uses extra as a Context.
            default:
                Context context = (Context) extra;
                CalendarLog.logInfo("TaskMidCardProvider",
                        "updateWidget : appWidgetId = " + appWidgetId);
                Intent intent = new Intent(context, CardTodosWidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("detail_come_from", 4);
                // Intent equality ignores extras. Putting the intent's own URI into its data makes
                // the service intent differ per widget id, which keeps each card's list adapter
                // separate.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                IntentExEx.addHwFlags(intent, 16);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.card_todo_widget_large_layout);
                remoteViews.setRemoteAdapter(R.id.todos_list, intent);
                // Taps on the header, title and subtitle share one broadcast to the provider.
                // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates the same
                // PendingIntent on every rebuild.
                Intent intent2 = new Intent(context, TaskMidCardProvider.class);
                intent2.setAction(Intent.ACTION_MAIN);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent2,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.todo_widget_header, broadcast);
                remoteViews.setOnClickPendingIntent(R.id.todo_card_title, broadcast);
                remoteViews.setOnClickPendingIntent(R.id.todo_card_subtitle_num, broadcast);
                // List rows fill in this template, so it must be mutable to accept their fill-in
                // data. It has no action, which keeps it distinct from the header's PendingIntent.
                remoteViews.setPendingIntentTemplate(R.id.todos_list,
                        PendingIntent.getBroadcast(context, 0, new Intent(context,
                        TaskMidCardProvider.class), PendingIntent.FLAG_UPDATE_CURRENT |
                                PendingIntent.FLAG_MUTABLE));
                // When the app is locked, an overlay covers the card and routes its taps to the
                // provider.
                if (CalendarUtils.isAppLocked(context)) {
                    remoteViews.setOnClickPendingIntent(R.id.lock_widget,
                            CardUtils.buildProviderPendingIntent(context, TaskMidCardProvider.class));
                    remoteViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
                    boolean isSmallFoldInLandScape = CalendarClipUtils.isSmallScreen(context) &&
                            CalendarHelper2.isLandscape(context);
                    final String widgetMinHeight = "appWidgetMinHeight";
                    Bundle options = AppWidgetManager.getInstance(context)
                            .getAppWidgetOptions(appWidgetId);
                    // If there are no options, minHeight stays at 0.
                    int minHeight = 0;
                    if (options != null) {
                        minHeight = options.getInt(widgetMinHeight);
                    }
                    // The large lock icon is used unless a small screen is in landscape with a
                    // minimum height under 200. For example, a small landscape widget at 150 gets
                    // the small icon, and one at 200 gets the large icon.
                    if (!isSmallFoldInLandScape || minHeight >= 200) {
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_large,
                                View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_small,
                                View.GONE);
                    } else {
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.GONE);
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_small,
                                View.VISIBLE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.lock_widget, View.GONE);
                }
                // Replaces the widget's whole view with the one built here.
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
                return;
        }
    }

    /**
     * Builds a job of any kind. Note that the arguments come in a different order from the to-do
     * constructor: extra comes before appWidgetId.
     */
    public WidgetUpdateTask(Object owner, Cloneable extra, int appWidgetId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.appWidgetId = appWidgetId;
    }
}
