package com.hihonor.calendar.widget.task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.AppContext;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetProvider;
import com.hihonor.calendar.widget.lock.KeyguardWidgetProvider;
import com.hihonor.calendar.widget.lock.SmallLockScreenWidgetProvider;

import java.util.Optional;

import reminder2.TaskRepository;

import app.threads.ThreadManager;

public final class CardUtils {
    /**
     * Message 8002 is the deferred refresh. Only notifyTodosProvider sends it, and it is handled
     * on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 8002) {
                CardUtils.notifyTodos(AppContext.getAppContext());
            }
        }
    };

    /**
     * Returns null for an empty name or a missing application context. It always reads the
     * application context's preferences, never a caller's.
     */
    private static SharedPreferences getPreferences(String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            Log.e("CalendarClipUtils", "context is null or parameter error.");
            return null;
        }
        Context mCurrentContext = AppContext.getAppContext();
        if (mCurrentContext == null) {
            Log.e("CalendarClipUtils", "getCurrentContext is null.");
            return null;
        }
        return mCurrentContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The passed context is only checked for null; the preferences come from the application
     * context. Example: id 42 removes the key card_id_42 from card_fold. commit writes
     * synchronously.
     */
    public static void clearFoldState(int id, Context context) {
        if (context != null) {
            SharedPreferences preferences = getPreferences("card_fold");
            if (preferences == null) {
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            if (editor == null) {
                CalendarLog.logError("CardUtils", "deletUuidByWidget editor is null");
                return;
            }
            editor.remove("card_id_" + id);
            editor.commit();
        }
    }

    /**
     * Builds a broadcast PendingIntent aimed at clazz with the MAIN action and request code 0; a
     * null context yields null.
     */
    public static PendingIntent buildProviderPendingIntent(Context context,
                                                           Class<?> clazz) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, clazz);
        intent.setAction("android.intent.action.MAIN");
        intent.addFlags(67108864);
        return PendingIntent.getBroadcast(context, 0, intent, 167772160);
    }

    /**
     * Reuses the caller's intent, so its existing extras reach TaskDetailActivity. The key "from"
     * is written twice, and the later string value replaces the integer, because Intent extras
     * hold one value per key.
     */
    public static void openTaskDetail(Context context, Intent data) {
        if (!(context == null || data == null)) {
            data.setClass(context, TaskDetailActivity.class);
            data.putExtra("from", 1);
            data.putExtra("from", "card");
            data.addFlags(268435456);
            CalendarClipUtils.startActivitySafely(context, data);
        }
    }

    public static void openTodoList(Context context, Intent data) {
        if (!(context == null || data == null)) {
            data.setClass(context, AllInOneActivity.class);
            data.addFlags(335544320);
            data.putExtra("VIEW", "TODO");
            data.putExtra("isCard", true);
            CalendarClipUtils.startActivitySafely(context, data);
        }
    }

    /**
     * Enqueued with a delay of 0, so the caller returns before the task is looked up; the null
     * checks run inside the runnable.
     */
    public static void completeTodo(final Context context, final Intent data) {
        ThreadManager.getInstance().enqueueRunnable(new Runnable() {
            public void run() {
                if (context == null || data == null) {
                    CalendarLog.logError("CardUtils", "update todos fail");
                    return;
                }
                Optional<EntityTask> task = TaskRepository.getTaskByUuid(IntentUtils.getStringExtra(data, "task_data_uuid"));
                if (task.isPresent()) {
                    EntityTask entityTask = task.get();
                    CalendarLog.logInfo("CardUtils", "task cards setTodoComplete:" + entityTask.uuid);
                    // The task found by task_data_uuid gets its begin set to its due date before
                    // it is handed to TaskListAdapter.onToDoIconClick.
                    entityTask.setBegin(entityTask.getDueDate());
                    TaskListAdapter.onToDoIconClick(entityTask, context);
                    return;
                }
                CalendarLog.logError("CardUtils", "setTodoComplete fail");
            }
        }, 0);
    }

    public static void notifyTodos(Context context) {
        if (context != null) {
            CalendarLog.logInfo("CardUtils", "notifyTodosProvider");
            lastNotifyTime = System.currentTimeMillis();
            Intent intent = new Intent("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED");
            context.sendBroadcast(intent);
            SmallEventWidgetProvider.updateAllWidget(context);
            KeyguardWidgetProvider.updateAllWidget(context);
            TaskWidgetProvider.notifyDatasetChanged(context);
            TaskSmallCardProvider.notifyDatasetChanged(context);
            TaskMidCardProvider.notifyDatasetChanged(context);
            TaskBigCardProvider.notifyDatasetChanged(context);
            SmallLockScreenWidgetProvider.updateAllWidget(context);
        }
    }

    /**
     * Starting at 0 means the first call after process start is never deferred.
     */
    private static long lastNotifyTime = 0;

    public static void notifyTodosProvider(Context context) {
        if (handler == null) {
            CalendarLog.logInfo("CardUtils", "notifyTodosProvider mHandler is null");
            return;
        }
        // Dropping the pending message means a burst of calls ends in at most one deferred
        // refresh.
        if (handler.hasMessages(8002)) {
            handler.removeMessages(8002);
        }
        // Example: calls at 0 ms and 200 ms. The first refreshes at once; the second is within 500
        // ms and is deferred to about 300 ms. A third call at 250 ms would cancel that and
        // reschedule for about 350 ms.
        if (System.currentTimeMillis() - lastNotifyTime > 500) {
            notifyTodos(context);
            return;
        }
        CalendarLog.logInfo("CardUtils", "notifyTodosProvider after 0.1 seconds");
        handler.sendEmptyMessageDelayed(8002, 100);
    }
}
