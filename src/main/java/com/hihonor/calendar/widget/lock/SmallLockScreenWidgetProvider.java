/*
 * Keeps the lock-screen calendar widget showing how many unfinished tasks plus today's events
 * remain, and refreshes it again later. Broadcasts reaching onReceive (except deletion) and calls
 * to onUpdate both lead to loadAndUpdateWidgets. That method cancels earlier loads for the same
 * ids, then runs a FutureTask on the shared pool that submits the task and event loaders, waits
 * for both, and computes the next refresh time. The result is posted to the main looper, where
 * scheduleNextUpdate resets the alarm and then invokes the callback that builds RemoteViews for
 * every id. Two static maps keyed by widget id hold the running load future and the update
 * PendingIntent, and onDeleted and onDisabled clear them.
 */
package com.hihonor.calendar.widget.lock;

import app.calendar.support.AppHelper;
import app.lockscreen.EventListLoader;
import app.lockscreen.TaskListLoader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.android.calendar.alerts.AlertService;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hnlockscreenwidget.HnEntryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lock Screen AppWidgetProvider
 */
public class SmallLockScreenWidgetProvider extends AppWidgetProvider {
    /**
     * Default value
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Callback for the loaded tasks and events
     */
    public interface ResultCallback {
        /**
         * callback for list of unfinished tasks loaded asynchronously
         *
         * @param unfinishedTaskList task list
         * @param todayList  event list
         */
        void onResult(List<EntityTask> unfinishedTaskList, List<Event> todayList);
    }

    // Pending load tasks and scheduled update intents per widget id
    private static final ConcurrentHashMap<Integer, Future<?>> taskFutures = new ConcurrentHashMap<>();
    /**
     * After a schedule, every id in the batch maps to the same PendingIntent. cancelAllAlarms only
     * tests whether the map is empty, so the map acts as a record that an alarm may be pending.
     */
    private static final ConcurrentHashMap<Integer, PendingIntent> alarmIntents = new ConcurrentHashMap<>();

    /**
     * Runs on the main thread through a Handler post. The alarm work is skipped when nextTime
     * equals the captured current time or there are no ids. The callback is invoked at the end in
     * every case, so the views are redrawn even when AlarmManager is missing.
     */
    public static void scheduleNextUpdate(long nextTime, CalendarTime currentTime, Context context,
            int[] appWidgetIds, ResultCallback callback,
            List<EntityTask> unfinishedTasks, List<Event> todayEvents) {
        if ((nextTime != currentTime.toMillis()) && appWidgetIds != null && appWidgetIds.length != 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                PendingIntent pi = createUpdatePendingIntent(context);
                // PendingIntents compare by request code, action, data, type and component.
                // Cancelling this freshly built one therefore clears any alarm registered with an
                // equal intent before the next alarm is set.
                alarmManager.cancel(pi);
                CalendarLog.logInfo("SmallLockScreenWidgetProvider",
                        "Cancelled previous shared alarm for update intent.");
                for (int id : appWidgetIds) {
                    alarmIntents.remove(id);
                }
                CalendarLog.logInfoDetail("SmallLockScreenWidgetProvider",
                        nextTime + " schedule" + " nextTime: " + " for widgets: " + Arrays.toString(appWidgetIds));
                AlertService.scheduleAlarm(context, alarmManager, nextTime, true, false);
                for (int id : appWidgetIds) {
                    alarmIntents.put(id, pi);
                }
            } else {
                CalendarLog.logErrorDetail("SmallLockScreenWidgetProvider", "AlarmManager is null");
            }
        }
        callback.onResult(unfinishedTasks, todayEvents);
    }

    /**
     * Cancel the task that running asynchronously.
     *
     * @param appWidgetId Appwidget ID.
     */
    public static void cancelTask(int appWidgetId) {
        // Public entry used by the stream in loadAndUpdateWidgets to cancel the load for one id.
        cancelTaskForWidget(appWidgetId);
    }

    /**
     * The shared PendingIntent is built and cancelled only when some id recorded an alarm.
     * pi.cancel() also invalidates the PendingIntent itself. The map is cleared either way.
     */
    private static void cancelAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        if (!alarmIntents.isEmpty()) {
            PendingIntent pi = createUpdatePendingIntent(context);
            alarmManager.cancel(pi);
            pi.cancel();
        }
        alarmIntents.clear();
        CalendarLog.logInfo("SmallLockScreenWidgetProvider", "All alarms cancelled");
    }

    /**
     * posting an empty result
     *
     * @param callback call back
     */
    public static void postEmptyResult(ResultCallback callback) {
        deliverEmptyResult(callback);
    }

    /**
     * Passes empty task and event lists to the callback.
     *
     * @param callback ResultCallback
     */
    private static void deliverEmptyResult(ResultCallback callback) {
        // Fresh lists give the callback a total of zero, so the widget shows the "none" title and
        // the no-more-events description.
        ArrayList<EntityTask> emptyList = new ArrayList<>();
        ArrayList<Event> emptyList2 = new ArrayList<>();
        callback.onResult(emptyList, emptyList2);
    }

    /**
     * calculate The Next Refresh Time
     *
     * @param taskList  taskList
     * @param eventList eventList
     * @return long
     */
    private static long computeNextRefreshTime(List<EntityTask> taskList, List<Event> eventList) {
        // Picks the earliest of three values: now plus one hour, any task begin inside that hour,
        // or any event end inside that hour. Example: at 10:00, a task beginning at 10:20 and an
        // event ending at 10:45 give 10:20. With nothing in that window the result is 11:00. Tasks
        // that already began and events that already ended are ignored by the strict > check.
        long currentTime = System.currentTimeMillis();
        long nextRefresh = currentTime + TimeUnit.HOURS.toMillis(1);
        // 1. Check next task start time
        for (EntityTask task : taskList) {
            if ((task.begin > currentTime) && (task.begin < nextRefresh)) {
                nextRefresh = task.begin;
            }
        }
        // 2. Check ongoing events end time
        for (Event event : eventList) {
            if ((event.endMillis > currentTime) && (event.endMillis < nextRefresh)) {
                nextRefresh = event.endMillis;
            }
        }
        // 3. Ensure we have at least 1-minute granularity
        if (nextRefresh <= currentTime) {
            nextRefresh = currentTime + TimeUnit.MINUTES.toMillis(1);
            CalendarLog.logWarn("SmallLockScreenWidgetProvider", "Adjusted refresh time to minimum 1 minute later");
        }
        return nextRefresh;
    }

    private static void cancelTaskForWidget(int widgetId) {
        // The entry is removed before the future is cancelled, so no later lookup finds the
        // cancelled future. cancel(true) interrupts the loading thread, which then ends through
        // its InterruptedException path.
        Future<?> future = taskFutures.remove(widgetId);
        if (future != null) {
            future.cancel(true);
            CalendarLog.logInfo("SmallLockScreenWidgetProvider",
                "Cancelled task for widget: " + widgetId);
        }
    }

    /**
     * create pending Intent for update
     * @param context Context
     * @return PendingIntent
     */
    public static PendingIntent createUpdatePendingIntent(Context context) {
        // Fixed action, component, data, type and request code 0 make each call return a
        // PendingIntent equal to earlier ones. That equality is what lets scheduleNextUpdate and
        // cancelAllAlarms cancel a previously set alarm.
        Intent intent = new Intent(CalendarUtils.getWidgetScheduledUpdateAction(context));
        intent.setClass(context, SmallLockScreenWidgetProvider.class);
        intent.setDataAndType(CalendarContract.CONTENT_URI, "vnd.android.data/update");
        return PendingIntent.getBroadcast(context, SmallLockScreenWidgetProvider.DEFAULT_VALUE, intent,
            PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * load And Update Widgets of TaskList  And EventList async
     *
     * @param context          Context
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetIds     appWidgetIds
     */
    private static void loadAndUpdateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Any null argument ends the refresh quietly, and no views change. onUpdate relies on this
        // when it passes null ids.
        if ((context == null) || (appWidgetManager == null) || (appWidgetIds == null)) {
            return;
        }
        // Captured once and shared by both loaders and by the nextTime comparison in
        // scheduleNextUpdate, so all of them see the same instant.
        CalendarTime currentTime = new CalendarTime();
        currentTime.set(System.currentTimeMillis());
        CalendarLog.logInfo("SmallLockScreenWidgetProvider", "Building widget update...");
        ResultCallback viewcallback = new ResultCallback() {
            // when complete
            public final void onResult(List<EntityTask> unfinishedTaskList, List<Event> todayList) {
                // Tasks and events are summed into one number. Example: 2 tasks and 3 events give
                // the title "5" and the plural description for 5. A total of 0 shows the "none"
                // string as the title and replaces the plural description with the no-more-events
                // text.
                int numUnfinishedTask = unfinishedTaskList.size();
                int numUnfinishedEvent = todayList.size();
                int numUnFinished = numUnfinishedTask + numUnfinishedEvent;
                CalendarLog.logInfo("SmallLockScreenWidgetProvider", " onComplete num " + numUnFinished);
                for (int appWidgetId : appWidgetIds) {
                    RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                            R.layout.lock_screen_widget);

                    HnEntryView.setIconDrawable(updateViews,
                        R.id.icon_only_view, R.drawable.ic_calendar_clock_icon);
                    HnEntryView.setTitle(updateViews, R.id.icon_only_view,
                        (numUnFinished != 0) ? String.valueOf(numUnFinished) :
                            context.getString(R.string.event_none_priority));

                    String eventDescription = context.getResources().getQuantityString(
                        R.plurals.today_event_count, numUnFinished, numUnFinished);
                    if (numUnFinished == 0) {
                        eventDescription = context.getString(R.string.today_without_more_event);
                    }
                    updateViews.setContentDescription(R.id.icon_only_view, eventDescription);
                    Intent intent = AppHelper.buildCalendarIntent(context, true);
                    intent.putExtra("intent_extra_card_type", 30);

                    // Using the widget id as the request code gives each widget its own
                    // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one
                    // instead of keeping stale ones.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    updateViews.setOnClickPendingIntent(R.id.icon_only_view, pendingIntent);
                    appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                }
            }
        };
        // Cancel earlier loads for these widgets before starting a new one
        Arrays.stream(appWidgetIds).filter(
                (appWidgetId) -> appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                .forEach(SmallLockScreenWidgetProvider::cancelTask);
        // scheduling task and event async to a thread
        ExecutorService executor = ThreadPoolManager.getInstance().getExecutor();
        // The lambda cannot name the FutureTask it is passed to, so this holder is filled right
        // after construction and before execute. By the time the finally block runs, it always
        // holds the task.
        AtomicReference<Future<?>> futureRef = new AtomicReference<>();
        FutureTask<Void> future = new FutureTask<>(() -> {
            try {
                // Both loaders run in parallel on the same pool, while this wrapper occupies
                // another pool thread until they return.
                Future<List<EntityTask>> taskFuture = executor.submit(new TaskListLoader(currentTime));
                Future<List<Event>> eventFuture = executor.submit(new EventListLoader(context, currentTime));

                List<EntityTask> unfinishedTaskList;
                List<Event> todayList;
                try {
                    // The two waits are sequential, each up to five seconds. Because the event
                    // load runs concurrently, the total wait is at most about ten seconds.
                    unfinishedTaskList = taskFuture.get(5, TimeUnit.SECONDS);
                    todayList = eventFuture.get(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    CalendarLog.logWarn("SmallLockScreenWidgetProvider",
                            "Task cancelled for widgets: " + Arrays.toString(appWidgetIds));
                    return;
                } catch (TimeoutException e) {
                    CalendarLog.logErrorDetailWithException("SmallLockScreenWidgetProvider",
                            "Timeout loading tasks/events", e);
                    // On timeout or loader failure, empty lists are used, so the widget shows a
                    // zero count and the next refresh falls back to one hour later.
                    unfinishedTaskList = new ArrayList<>();
                    todayList = new ArrayList<>();
                } catch (ExecutionException e) {
                    CalendarLog.logErrorDetailWithException("SmallLockScreenWidgetProvider",
                            "Error loading tasks/events", e);
                    unfinishedTaskList = new ArrayList<>();
                    todayList = new ArrayList<>();
                }

                long nextUpdateTime = computeNextRefreshTime(unfinishedTaskList, todayList);
                // Schedule next update on main thread
                if (!Thread.currentThread().isInterrupted()) {
                    // The catch branches reassign these variables, so they are not effectively
                    // final. Copies are needed for the posted lambda.
                    List<EntityTask> loadedTasks = unfinishedTaskList;
                    List<Event> loadedEvents = todayList;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        scheduleNextUpdate(nextUpdateTime, currentTime, context, appWidgetIds, viewcallback,
                                loadedTasks, loadedEvents);
                    });
                }
            } catch (Exception e) {
                // Unexpected failures redraw with empty lists but skip scheduleNextUpdate, so no
                // new alarm is set on this path.
                CalendarLog.logErrorDetailWithException("SmallLockScreenWidgetProvider",
                        "loadTaskAndEventAsync error for widgets " , e);
                if (!Thread.currentThread().isInterrupted()) {
                    new Handler(Looper.getMainLooper()).post(() -> postEmptyResult(viewcallback));
                }
            } finally {
                // Clean up on completion or error
                for (int widgetId : appWidgetIds) {
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        // Two-argument remove deletes the entry only if it still points at this
                        // task. An id already taken over by a newer load keeps its newer future.
                        taskFutures.remove(widgetId, futureRef.get());
                    }
                }
            }
        }, null);
        futureRef.set(future);
        // Registered before the load starts. Every valid id in the batch points at the same Future, so
        // cancelling any one of them stops the load for all.
        for (int widgetId : appWidgetIds) {
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                taskFutures.put(widgetId, future);
            }
        }
        // Runs only after every valid id is registered, so a cancel arriving during the load can
        // find the future.
        executor.execute(future);
    }

    /**
     * Refreshes every placed instance of this provider. If the widget service lookup throws
     * IllegalStateException, it is logged and nothing is refreshed.
     */
    public static void updateAllWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, SmallLockScreenWidgetProvider.class));
            if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {
                CalendarLog.logInfo("SmallLockScreenWidgetProvider", " length " + appWidgetIds.length);
                loadAndUpdateWidgets(context, appWidgetManager, appWidgetIds);
            }
        } catch (IllegalStateException e) {
            CalendarLog.logErrorDetail("SmallLockScreenWidgetProvider", "updateAllWidget occur IllegalStateException");
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Only the loads for the removed ids are cancelled. The shared alarm stays, because other
        // instances still depend on it until onDisabled.
        CalendarLog.logInfo("SmallLockScreenWidgetProvider",
                "onDeleted appWidgetIds " + Arrays.toString(appWidgetIds));
        for (int appWidgetId : appWidgetIds) {
            cancelTaskForWidget(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLog.logInfo("SmallLockScreenWidgetProvider", "onDisabled");
        // Every in-flight load is interrupted and the map is emptied before the alarm is
        // cancelled. This leaves no future or alarm behind once no instance remains.
        for (Map.Entry<Integer, Future<?>> entry : taskFutures.entrySet()) {
            Future<?> future = entry.getValue();
            future.cancel(true);
            CalendarLog.logInfo("SmallLockScreenWidgetProvider",
                "Cancelled task for widget: " + entry.getKey());
        }
        taskFutures.clear();
        CalendarLog.logInfo("SmallLockScreenWidgetProvider", "All pending tasks cancelled");
        cancelAllAlarms(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ((intent == null) || (context == null) || (intent.getAction() == null)) {
            CalendarLog.logInfo("SmallLockScreenWidgetProvider",
                    "AppWidgetProvider intent/context/action is null");
            return;
        }
        CalendarLog.logInfo("SmallLockScreenWidgetProvider",
                "AppWidgetProvider action is " + intent.getAction());
        // Every action except deletion triggers a full refresh, including the scheduled-update
        // broadcast that the alarm intent carries. For an update broadcast, super then calls
        // onUpdate, whose load cancels this one for any ids the two share.
        if (!TextUtils.equals(intent.getAction(), AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            updateAllWidget(context.getApplicationContext());
        }
        super.onReceive(context, intent);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetIds != null) {
            CalendarLog.logInfo("SmallLockScreenWidgetProvider", "onUpdate num " + appWidgetIds.length);
        }

        // Null ids are passed through safely, because loadAndUpdateWidgets returns early on null.
        loadAndUpdateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
