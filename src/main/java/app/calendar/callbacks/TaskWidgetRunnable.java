/*
 * Builds a RemoteViews for the to-do card layout and hands it to AppWidgetManager for one widget
 * id. CardTodosWidgetService fills the list through a remote adapter. Taps on the header and on
 * list rows send broadcasts to TaskSmallCardProvider, and a locked app gets a lock overlay with
 * its own click target. The constructor always sets mode 1 and run has only a default branch, so
 * every instance takes this path.
 */
package app.calendar.callbacks;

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
import com.hihonor.calendar.widget.task.CardUtils;
import com.hihonor.calendar.widget.task.TaskSmallCardProvider;

/**
 * Rebuilds the whole task small card for one widget and pushes it.
 */
public final class TaskWidgetRunnable implements Runnable
{
    public TaskWidgetRunnable(TaskSmallCardProvider provider, int appWidgetId, Context context)
    {
        this.mode=1;
        this.target=provider;
        this.appWidgetId=appWidgetId;
        // The Context kept in payload is used for every intent, layout and widget lookup in run.
        this.payload=context;
    }

    public final int mode;
    public final int appWidgetId;
    public final Object target;
    public final Object payload;

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            //case 1
            default:
            {
                Context context = (Context)this.payload;
                int appWidgetId = this.appWidgetId;
                CalendarLog.logInfo("TaskSmallCardProvider", "updateWidget : appWidgetId = " + appWidgetId);

                Intent remoteIntent = new Intent(context, CardTodosWidgetService.class);
                remoteIntent.putExtra("appWidgetId", appWidgetId);
                // Using the intent's own URI as its data makes intents for different widget ids
                // unequal under Intent.filterEquals, so each widget gets its own list factory
                // instead of sharing one.
                remoteIntent.setData(Uri.parse(remoteIntent.toUri(1)));
                remoteIntent.putExtra("detail_come_from", 2);
                IntentExEx.addHwFlags(remoteIntent, 16);

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.card_todo_widget_layout);
                remoteViews.setRemoteAdapter(R.id.todos_list, remoteIntent);
                remoteViews.setViewVisibility(R.id.todo_widget_compose, View.VISIBLE);

                Intent mainAction = new Intent(context, TaskSmallCardProvider.class);
                mainAction.setAction("android.intent.action.MAIN");
                mainAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both broadcasts use request code 0, but this one carries the MAIN action and the
                // template intent has none, so they stay separate PendingIntents.
                PendingIntent appPendingIntent = PendingIntent.getBroadcast(context, 0, mainAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.todo_widget_header, appPendingIntent);

                Intent appIntent = new Intent(context, TaskSmallCardProvider.class);
                // The template must be mutable so that the fill-in intent of each list row can be
                // merged into it on a tap.
                PendingIntent appPendingIntent2 = PendingIntent.getBroadcast(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                remoteViews.setPendingIntentTemplate(R.id.todos_list, appPendingIntent2);

                if (AppContext.isAppLocked(context))
                {
                    PendingIntent appLockPendingIntent = CardUtils.buildProviderPendingIntent(context, TaskSmallCardProvider.class);
                    remoteViews.setOnClickPendingIntent(R.id.lock_widget, appLockPendingIntent);
                    remoteViews.setViewVisibility(R.id.lock_widget, View.VISIBLE);
                    // The small lock icon is used only on a small screen, in landscape, with a
                    // minimum widget height under 200. For example, a height of 150 picks the
                    // small icon and 250 picks the large one.
                    boolean small = false;
                    if (CalendarClipUtils.isSmallScreen(context) && CalendarHelper2.isLandscape(context))
                    {
                        small = true;
                    }
                    Bundle barItem = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
                    int widgetHeight = 0;
                    if (barItem != null)
                    {
                        // A missing options bundle leaves the height at 0, which counts as under
                        // 200.
                        widgetHeight = barItem.getInt("appWidgetMinHeight");
                    }
                    if (small && widgetHeight < 200)
                    {
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.GONE);
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_small, View.VISIBLE);
                    }
                    else
                    {
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_large, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.lock_widget_icon_small, View.GONE);
                    }
                }
                else
                {
                    // When the app is unlocked, only the overlay is hidden, and both lock icons
                    // keep the visibility set in the layout.
                    remoteViews.setViewVisibility(R.id.lock_widget, View.GONE);
                }

                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // updateAppWidget replaces the widget's whole view tree with these RemoteViews.
                widgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }
}
