package com.hihonor.calendar.widget.task;

import android.appwidget.AppWidgetManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.profileinstaller.WidgetActionRunnable;
import androidx.room.d_2;

import app.helper.MiscHelper;
import app.log.ActionDispatcher;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;

public class TaskWidgetProvider extends AppWidgetProvider {
    /**
     * None.
     */
    public static final int ACTION_NONE = 0;

    private static final String TAG = "TodosWidgetProvider";

    /**
     * Sent on the lock-change broadcast; widgetHandler handles it exactly like MSG_UPDATE_ALL.
     */
    private static final int MSG_REN = 1;

    private static final int MSG_UPDATE_ALL = 3;

    /**
     * Context from the latest onReceive that queued a handler message; widgetHandler reads it, so
     * it must be assigned before sendEmptyMessage is called.
     */
    private Context context;

    /**
     * Created with no explicit looper, so it runs on the looper of the thread that creates the
     * provider. Both message kinds look up every widget id this provider currently has and run
     * onUpdate for all of them.
     */
    private Handler widgetHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REN:
                case MSG_UPDATE_ALL:
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                    ComponentName widget = new ComponentName(context, TaskWidgetProvider.class);
                    int[] ids = widgetManager.getAppWidgetIds(widget);
                    onUpdate(context, widgetManager, ids);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Notify to update list view.
     *
     * @param context context
     */
    public static void notifyListViewChanged(final Context context) {
        // Runs the list refresh synchronously on the caller's thread, unlike notifyDatasetChanged,
        // which defers it to the main thread.
        refreshWidgetListView(context);
    }

    private static void handleDataSetChanged(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posts a d_2 built from the context and 10 to the main looper; it runs after this method
        // has returned.
        handler.post(new d_2(context, 10));
    }

    public static void refreshWidgetListView(Context context) {
        final String method = "handleDataSetChanged";
        CalendarLog.logInfo(TAG, method);
        // A null context is logged and ignored.
        if (context == null) {
            CalendarLog.logError(TAG, method + ": context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetManager.getAppWidgetIds(new ComponentName(context,
                            TaskWidgetProvider.class)), R.id.todos_list);
        } catch (IllegalStateException e) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }
    }

    /**
     * Posts a refresh of the todo list of all widgets to the main thread.
     *
     * @param context context
     */
    public static void notifyDatasetChanged(final Context context) {
        final String method = "notifyDatasetChanged";
        CalendarLog.logInfo(TAG, method);
        handleDataSetChanged(context);
    }

    /**
     * Same reload as refreshWidgetListView, reached from the CONFIG_CHANGE_APPLOCK broadcast, with
     * an extra guard so that a null id array is skipped.
     */
    private void updateAllWidget(Context context) {
        final String method = "updateAllWidget";
        CalendarLog.logInfo(TAG, method);

        if (context == null) {
            CalendarLog.logError(TAG, method + ": context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds =
                    appWidgetManager.getAppWidgetIds(
                            new ComponentName(context, TaskWidgetProvider.class));
            if (appWidgetIds != null) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.todos_list);
            }
        } catch (IllegalStateException e1) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context,
            AppWidgetManager appWidgetManager,
            int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        final String method = "onAppWidgetOptionsChanged";
        CalendarLog.logInfo(TAG, method);
        // A size or option change rebuilds the widget only while the app is locked; the runnable
        // gets this provider, the changed id and MSG_UPDATE_ALL.
        if (AppContext.isAppLocked(context)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new WidgetActionRunnable(this, appWidgetId, context, MSG_UPDATE_ALL));
        }
    }

    /**
     * In the case where a broadcast receiver is declared in the
     * application manifest.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        final String method = "onReceive";
        CalendarLog.logInfo(TAG, method);
        if (intent != null && context != null) {
            final String action = intent.getAction();
            // A null action returns before super.onReceive, so such intents also skip the
            // framework's widget dispatch.
            if (action == null) {
                return;
            }
            // The options bundle is only logged (whether it is null); no branch below uses it.
            Bundle options = IntentUtils.getBundleExtra(intent, "activity_option");
            ActionDispatcher.logBoolean(TAG, MiscHelper.builderOf("onReceive: action: ", action, ",options is null : "), options == null);
            switch (action) {
                // Lock state changed: the context is stored for widgetHandler first, then a
                // refresh of all widgets is queued.
                case "com.hihonor.systemmanager.LOCKCHANGE":
                    this.context = context;
                    widgetHandler.sendEmptyMessage(MSG_REN);
                    break;
                // Checkbox tap from a row's fill-in intent: CardUtils completes the task using the
                // intent's extras, and then all widgets are refreshed.
                case "android.hihonor.intent.action.TODO_CPMPLETED":
                    this.context = context;
                    CardUtils.completeTodo(context, intent);
                    widgetHandler.sendEmptyMessage(MSG_UPDATE_ALL);
                    break;
                // Row tap: the same intent, still carrying task_data_uuid, is redirected to
                // TaskDetailActivity; NEW_TASK is required because a receiver context has no
                // activity task to start into.
                case "android.hihonor.intent.action.todo.widget":
                    intent.setClass(context, TaskDetailActivity.class);
                    intent.putExtra("from", "card");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CalendarClipUtils.startActivitySafely(context, intent);
                    break;
                // Header taps, taps on the empty list and taps on the 'more' row all arrive here
                // with ACTION_MAIN.
                case "android.intent.action.MAIN":
                    CardUtils.openTodoList(context, intent);
                    break;
                // The day sections depend on the current date, so any date, time or zone change
                // reloads the lists.
                case "android.intent.action.DATE_CHANGED":
                case "android.intent.action.TIMEZONE_CHANGED":
                case "android.intent.action.TIME_SET":
                    notifyDatasetChanged(context);
                    break;
                // Sent by the service's ConfigChangeReceiver when the device configuration
                // changes.
                case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK":
                    updateAllWidget(context);
                    break;
                default:
                    break;
            }
            // Lets AppWidgetProvider dispatch the standard widget broadcasts (update, options,
            // deleted, enabled) to the overrides below; the custom actions above pass through it.
            super.onReceive(context, intent);
        }
    }

    /**
     * Refreshes each of the given widgets.
     *
     * @param context context
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetIds Ids
     */
    @Override
    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                               final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final String method = "onUpdate";
        CalendarLog.logInfo(TAG, method);

        // Checked after super.onUpdate; a null id array leaves nothing to refresh.
        if (context == null || appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            // One runnable per widget id, each carrying MSG_UPDATE_ALL.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new WidgetActionRunnable(this, appWidgetId, context, MSG_UPDATE_ALL));
        }
    }

    /**
     * Builds one widget: the to-do list served by TaskWidgetService, a tap on the header or an
     * empty list opens the to-do tab, and the rows' taps come back to this provider.
     */
    public void updateWidget(Context context, int appWidgetId) {
        Intent remoteIntent = new Intent(context, TaskWidgetService.class);
        remoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data URI built from the intent keeps each widget's adapter intent distinct.
        remoteIntent.setData(Uri.parse(remoteIntent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.todo_widget_layout);
        remoteViews.setRemoteAdapter(R.id.todos_list, remoteIntent);
        // A header tap broadcasts ACTION_MAIN back to this provider, which opens the to-do list in
        // onReceive.
        Intent mainAction = new Intent(context, TaskWidgetProvider.class);
        mainAction.setAction(Intent.ACTION_MAIN);
        remoteViews.setOnClickPendingIntent(R.id.todo_widget_header,
            PendingIntent.getBroadcast(context, 0, mainAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // Row template with no action: each row's fill-in intent supplies the action and extras,
        // so the broadcast lands in onReceive. It shares request code 0 with the header intent but
        // differs in action, so the two remain separate PendingIntents. FLAG_MUTABLE lets the host
        // merge the fill-in intents into it.
        Intent rowIntent = new Intent(context, TaskWidgetProvider.class);
        remoteViews.setPendingIntentTemplate(R.id.todos_list,
            PendingIntent.getBroadcast(context, 0, rowIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // Replaces this widget's whole RemoteViews, unlike the partial update the service applies
        // for empty-state visibility.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Only logs; the provider keeps no per-widget state that would need releasing.
        super.onDeleted(context, appWidgetIds);
        final String method = "onDeleted";
        CalendarLog.logInfo(TAG, method);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        final String method = "onEnabled";
        CalendarLog.logInfo(TAG, method);
    }
}
