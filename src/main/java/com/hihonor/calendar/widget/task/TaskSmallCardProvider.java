package com.hihonor.calendar.widget.task;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import app.calendar.callbacks.TaskWidgetRunnable;
import app.helper.MiscHelper;
import app.log.ActionDispatcher;

public class TaskSmallCardProvider extends AppWidgetProvider {
    private static final String TAG = "TaskSmallCardProvider";

    /**
     * Default for the action code in onReceive. The first switch always replaces it, and 0 doubles
     * as the completed to-do code.
     */
    public static final int initialCode = 0;

    /**
     * Shared between onReceive and the handler: it is written right before a message is sent and
     * read when the message is handled.
     */
    private Context appContext;

    /**
     * Without an explicit Looper this handler uses the one of the thread that builds the provider.
     * Message 1 (lock change) and message 3 (to-do completed) both lead to onUpdate over all
     * widget ids of this provider.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                    TaskSmallCardProvider.class));
                onUpdate(appContext, appWidgetManager, appWidgetIds);
            } else if (msg.what == 3) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                    TaskSmallCardProvider.class));
                onUpdate(appContext, appWidgetManager, appWidgetIds);
            }
        }
    };


    /**
     * Refreshes the list immediately on the calling thread, skipping the main-thread post that
     * notifyDatasetChanged adds.
     */
    public static void refreshTodoList(Context context) {
        notifyWidgetDataChanged(context);
    }

    private static void handleDataSetChanged(final Context context) {
        // The post makes the refresh run later on the main thread, after whatever that thread is
        // doing now.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TaskSmallCardProvider.notifyWidgetDataChanged(context);
            }

        });
    }

    private static void notifyWidgetDataChanged(Context context) {
        CalendarLog.logInfoMessage(TAG, "handleDataSetChanged");
        if (context == null) {
            CalendarLog.logErrorMessage(TAG, "handleDataSetChanged: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                TaskSmallCardProvider.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.todos_list);
        } catch (IllegalStateException e) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }
    }

    public static void notifyDatasetChanged(Context context) {
        CalendarLog.logInfoMessage(TAG, "notifyDatasetChanged");
        handleDataSetChanged(context);
    }

    /**
     * Re-renders all widgets of this provider at once. A null id array returns early, and an empty
     * one simply posts nothing.
     */
    private void updateAllWidget(Context context) {
        CalendarLog.logInfoMessage(TAG, "updateAllWidget");
        if (context == null) {
            CalendarLog.logErrorMessage(TAG, "updateAllWidget: context == null");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                TaskSmallCardProvider.class));
            if (appWidgetIds == null) {
                return;
            }
            for (int appWidgetId : appWidgetIds) {
                new Handler(Looper.getMainLooper()).post(new TaskWidgetRunnable(this, appWidgetId,
                    context));
            }
        } catch (IllegalStateException e) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }

    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        CalendarLog.logInfoMessage(TAG, "onAppWidgetOptionsChanged");
        // Only a locked app gets the changed widget re-rendered here; otherwise the call just
        // logs.
        if (!AppContext.isAppLocked(context)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new TaskWidgetRunnable(this, appWidgetId,
            context));
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLog.logInfoMessage(TAG, "onDeleted");
        // For each deleted widget id, its stored fold state is cleared.
        for (int appWidgetId : appWidgetIds) {
            CardUtils.clearFoldState(appWidgetId, context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarLog.logInfoMessage(TAG, "onEnabled");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logInfoMessage(TAG, "onReceive");
        if (intent == null || context == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The first switch turns the action into a code and the second acts on it. Any action not
        // listed becomes -1 and is left to super.onReceive.
        int int_initialCode = initialCode;
        // The activity_option bundle is read only for the log line; the dispatch below ignores it.
        Bundle options = IntentUtils.getBundleExtra(intent, "activity_option");
        StringBuilder infoMessage = MiscHelper.builderOf("onReceive: action: ", action,
            ",options is null : ");
        ActionDispatcher.logBoolean(TAG, infoMessage, options == null);
        Handler handler = this.handler;
        switch(action) {
            case "android.hihonor.intent.action.todo.widget": {
                int_initialCode = 7;
                break;
            }
            case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK": {
                int_initialCode = 6;
                break;
            }
            case "android.intent.action.DATE_CHANGED": {
                int_initialCode = 4;
                break;
            }
            case "android.intent.action.TIME_SET": {
                int_initialCode = 3;
                break;
            }
            case "android.hihonor.intent.action.TODO_CPMPLETED": {
                int_initialCode = 0;
                break;
            }
            case "android.intent.action.TIMEZONE_CHANGED": {
                int_initialCode = 2;
                break;
            }
            case "android.intent.action.MAIN": {
                int_initialCode = 1;
                break;
            }
            case "com.hihonor.systemmanager.LOCKCHANGE": {
                int_initialCode = 5;
                break;
            }
            default: {
                int_initialCode = -1;
            }
        }
        switch(int_initialCode) {
            case 0: {
                // Must come before the message below, because handleMessage looks up widget ids
                // with appContext.
                appContext = context;
                CardUtils.completeTodo(context, intent);
                // The redraw waits in the handler's queue and runs after completeTodo and this
                // broadcast are done.
                handler.sendEmptyMessage(3);
                break;
            }
            case 1: {
                CardUtils.openTodoList(context, intent);
                break;
            }
            case 2:
            case 3:
            case 4: {
                // Date, clock and zone changes refresh only the list contents through a
                // main-thread post.
                notifyDatasetChanged(context);
                break;
            }
            case 5: {
                appContext = context;
                // A lock change triggers the full re-render through the handler, with appContext
                // stored first.
                handler.sendEmptyMessage(1);
                break;
            }
            case 6: {
                // An app-lock change re-renders every widget directly instead of going through the
                // handler.
                updateAllWidget(context);
                break;
            }
            case 7: {
                CardUtils.openTaskDetail(context, intent);
                break;
            }
        }
        // Runs after the custom handling so that framework widget broadcasts still reach onUpdate,
        // onDeleted and the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        CalendarLog.logInfoMessage(TAG, "onUpdate");
        if (context == null || appWidgetIds == null) {
            return;
        }
        // One TaskWidgetRunnable is posted per id, so a provider with ids {3, 8} queues two
        // renders on the main thread.
        for (int appWidgetId : appWidgetIds) {
            new Handler(Looper.getMainLooper()).post(
                new TaskWidgetRunnable(this, appWidgetId, context));
        }
    }
}
