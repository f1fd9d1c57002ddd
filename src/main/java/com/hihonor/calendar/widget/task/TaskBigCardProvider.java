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
import com.hihonor.calendar.widget.event.important.CardWidgetUpdateTask;
import app.helper.MiscHelper;
import app.log.ActionDispatcher;

public class TaskBigCardProvider extends AppWidgetProvider {
    private static final String TAG = "TaskBigCardProvider";

    /**
     * Starting value for the action code in onReceive. Every branch of the first switch overwrites
     * it, and 0 is also the code for a completed to-do.
     */
    public static final int initialCode = 0;

    /**
     * Context captured by onReceive just before a message goes to the handler; handleMessage uses
     * it to look up this provider's widget ids.
     */
    private Context appContext;

    /**
     * Built with the no-argument constructor, so it runs messages on the Looper of the thread that
     * creates the provider. Messages 1 (lock change) and 3 (to-do completed) do the same thing:
     * fetch every widget id of this provider and run onUpdate on them.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                        TaskBigCardProvider.class));
                onUpdate(appContext, appWidgetManager, appWidgetIds);
            } else if (msg.what == 3) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                        TaskBigCardProvider.class));
                onUpdate(appContext, appWidgetManager, appWidgetIds);
            }
        }
    };

    /**
     * Notifies the list at once on the caller's thread, unlike notifyDatasetChanged, which defers
     * the same work to the main thread.
     */
    public static void refreshTodoList(Context context) {
        notifyWidgetDataChanged(context);
    }

    private static void handleDataSetChanged(final Context context) {
        // Posting defers the notification until the main thread has finished its current work,
        // even when the call already comes from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TaskBigCardProvider.notifyWidgetDataChanged(context);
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
                    TaskBigCardProvider.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.todos_list);
        } catch (IllegalStateException e) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }
    }

    public static void notifyDatasetChanged(Context context) {
        CalendarLog.logInfoMessage(TAG, "notifyDatasetChanged");
        handleDataSetChanged(context);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        CalendarLog.logInfoMessage(TAG, "onAppWidgetOptionsChanged");
        // Re-renders the changed widget only while AppContext reports the app as locked; otherwise
        // nothing happens beyond logging.
        if (!AppContext.isAppLocked(context)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new CardWidgetUpdateTask(this, appWidgetId, context));
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLog.logInfoMessage(TAG, "onDeleted");
        // Clears the stored fold state of each removed widget id so none of it outlives the
        // widget.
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
        // Handling is split in two: the first switch maps the action string to a code, and the
        // second acts on that code. Unknown actions get -1, which matches no case, so only
        // super.onReceive sees them.
        int int_initialCode = initialCode;
        // Only logged: whether the intent carries an activity_option bundle does not change the
        // handling below.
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
                // Assigned before the message is sent because handleMessage reads appContext to
                // find the widget ids.
                appContext = context;
                CardUtils.completeTodo(context, intent);
                // The full redraw runs later from the handler's queue, after completeTodo has
                // returned and this broadcast has been handled.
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
                // Time zone, clock and date changes only need the list contents rebuilt, not a
                // full re-render of the widget.
                notifyDatasetChanged(context);
                break;
            }
            case 5: {
                appContext = context;
                // A system lock change asks the handler for a full onUpdate over all ids, using
                // the context stored just above.
                handler.sendEmptyMessage(1);
                break;
            }
            case 6: {
                // An app-lock change re-renders every widget of this provider right away, without
                // going through the handler.
                updateAllWidget(context);
                break;
            }
            case 7: {
                CardUtils.openTaskDetail(context, intent);
                break;
            }
        }
        // Called last so that the framework's own widget actions, such as update and delete, are
        // still dispatched to the callbacks in this class.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        CalendarLog.logInfoMessage(TAG, "onUpdate");
        if (context == null || appWidgetIds == null) {
            return;
        }
        // Posts one task per id; for example ids {5, 9} give two CardWidgetUpdateTask runs on the
        // main thread after this call returns.
        for (int appWidgetId : appWidgetIds) {
            new Handler(Looper.getMainLooper()).post(new CardWidgetUpdateTask(this, appWidgetId, context));
        }
    }

    private void updateAllWidget(Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    TaskBigCardProvider.class));
            // Returns when no widget of this provider is placed, whether the manager reports that
            // as null or as an empty array.
            if (appWidgetIds == null || appWidgetIds.length <= 0) {
                return;
            }
            for (int appWidgetId : appWidgetIds) {
                new Handler(Looper.getMainLooper()).post(new CardWidgetUpdateTask(this, appWidgetId, context));
            }
        } catch (IllegalStateException e) {
            CalendarLog.logError(TAG, "updateAllWidget occur IllegalStateException");
        }
    }
}
