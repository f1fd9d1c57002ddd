/*
 * Drives the medium to-do widget with the same two-step broadcast dispatch as the other task
 * cards, plus ACTION_SENDTO, which forwards the intent to TaskCreateActivity. Unlike the large and
 * small cards, list refreshes and app-lock re-renders start on a ThreadPoolManager worker. The
 * worker asks AppWidgetManager for the ids and, for a re-render, posts one WidgetUpdateTask per id
 * back to the main looper. The handler field reads appContext, so onReceive assigns appContext
 * before sending it a message.
 */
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
import com.android.calendar.WidgetUpdateTask;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;

public class TaskMidCardProvider extends AppWidgetProvider {
    private static final String TAG = "TaskMidCardProvider";

    /**
     * Starting value for the action code in onReceive; 0 is also the code for a completed to-do.
     */
    public static final int initialCode = 0;

    /**
     * Set by onReceive just before a handler message is sent, and read by handleMessage to find
     * this provider's widgets.
     */
    private Context appContext;

    /**
     * Runs on the Looper of the thread that creates the provider, since no Looper is passed.
     * Messages 1 and 3 both fetch all ids of this provider and re-render them through onUpdate.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                    TaskMidCardProvider.class));
                onUpdate(appContext, appWidgetManager, appWidgetIds);
            } else if (msg.what == 3) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext,
                    TaskMidCardProvider.class));
                onUpdate(appContext, appWidgetManager, appWidgetIds);
            }
        }
    };



    /**
     * Runs on the caller's thread with no null check on the context, unlike notifyDatasetChanged,
     * which checks the context and moves the work to the thread pool.
     */
    public static void refreshTodoList(Context context) {
        notifyAppWidgetDataChanged(context);
    }

    private static void notifyAppWidgetDataChanged(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                TaskMidCardProvider.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.todos_list);
        } catch (IllegalStateException e) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }
    }

    /**
     * Runs on a pool thread. The id lookup happens there, but each WidgetUpdateTask is posted to
     * the main looper so rendering happens on the main thread.
     */
    private void performUpdateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                TaskMidCardProvider.class));
            if (context == null || appWidgetIds == null) {
                return;
            }
            CalendarLog.logInfoMessage(TAG, "performUpdate");
            for (int appWidgetId : appWidgetIds) {
                new Handler(Looper.getMainLooper()).post(new WidgetUpdateTask(
                    this, appWidgetId, context));
            }
        } catch (IllegalStateException e) {
            CalendarLog.logWarn(TAG, "get widget unusual states");
        }
    }

    public static void notifyDatasetChanged(Context context) {
        CalendarLog.logInfoMessage(TAG, "notifyDatasetChanged");
        if (context == null) {
            CalendarLog.logErrorMessage(TAG, "handleDataSetChanged: context == null");
            return;
        }
        // The lambda captures the context, and the id lookup and notification run later on a
        // worker instead of the caller's thread.
        ThreadPoolManager.getInstance().execute(() -> notifyAppWidgetDataChanged(context));
    }

    private void updateAllWidget(Context context) {
        CalendarLog.logInfoMessage(TAG, "updateAllWidget");
        if (context == null) {
            CalendarLog.logErrorMessage(TAG, "updateAllWidget: context == null");
            return;
        }
        // Same hand-off as notifyDatasetChanged, but the worker re-renders each widget instead of
        // only refreshing its list.
        ThreadPoolManager.getInstance().execute(() -> performUpdateAllWidgets(context));
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        CalendarLog.logInfoMessage(TAG, "onAppWidgetOptionsChanged");
        // Re-renders the changed widget only while the app is reported as locked; an unlocked app
        // gets no re-render here.
        if (!AppContext.isAppLocked(context)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new WidgetUpdateTask(this, appWidgetId, context));
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLog.logInfoMessage(TAG, "onDeleted");
        // Removes the fold state kept for each deleted widget id.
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
        CalendarLog.logInfoMessage(TAG, "onReceive: action: " + action);
        Handler handler = this.handler;
        // Starting value only: every branch of the switch below assigns a code, and unknown
        // actions get -1, which the second switch ignores.
        int handleType = initialCode;
        switch (action) {
            case Intent.ACTION_MAIN:
                handleType = 1;
                break;
            case "android.hihonor.intent.action.TODO_CPMPLETED":
                handleType = 0;
                break;
            case "com.example.android.notepad.CONFIG_CHANGE_APPLOCK":
                handleType = 6;
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
                handleType = 2;
                break;
            // ACTION_TIME_CHANGED is the framework constant for android.intent.action.TIME_SET,
            // the same action the other task cards match as a literal.
            case Intent.ACTION_TIME_CHANGED:
                handleType = 3;
                break;
            case Intent.ACTION_DATE_CHANGED:
                handleType = 4;
                break;
            case "com.hihonor.systemmanager.LOCKCHANGE":
                handleType = 5;
                break;
            case Intent.ACTION_SENDTO:
                handleType = 8;
                break;
            case "android.hihonor.intent.action.todo.widget":
                handleType = 7;
                break;
            default:
                handleType = -1;
                break;
        }
        switch (handleType) {
            case 0:
                // 完成待办，刷新列表区
                appContext = context;
                CardUtils.completeTodo(context, intent);
                handler.sendEmptyMessage(3);
                break;
            case 1:
                // 打开待办列表
                CardUtils.openTodoList(context, intent);
                break;
            // 数据集发生变化了
            case 2:
            case 3:
            case 4:
                // Clock, zone and date changes only need the list contents rebuilt, which
                // notifyDatasetChanged does off the main thread.
                notifyDatasetChanged(context);
                break;
            case 5:
                // A system lock change triggers a full re-render of every widget through handler
                // message 1; appContext is set first for the same reason as in case 0.
                appContext = context;
                handler.sendEmptyMessage(1);
                break;
            case 6:
                // 应用锁变化
                updateAllWidget(context);
                break;
            case 7:
                // 打开待办详情
                CardUtils.openTaskDetail(context, intent);
                break;
            case 8:
                // The received intent is reused: its action and extras stay, and only its target
                // class changes. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
                // not an Activity.
                intent.setClass(context, TaskCreateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CalendarClipUtils.startActivitySafely(context, intent);
                break;
            default:
                break;
        }
        // Called last so that standard widget broadcasts still reach onUpdate, onDeleted and the
        // other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        CalendarLog.logInfoMessage(TAG, "onUpdate");
        // A null context or id array ends the update; otherwise one WidgetUpdateTask per id is
        // posted, e.g. three ids give three posts.
        if (context == null || appWidgetIds == null) {
            return;
        }
        CalendarLog.logInfoMessage(TAG, "performUpdate");
        for (int appWidgetId : appWidgetIds) {
            new Handler(Looper.getMainLooper()).post(
                new WidgetUpdateTask(this, appWidgetId, context));
        }
    }

}
