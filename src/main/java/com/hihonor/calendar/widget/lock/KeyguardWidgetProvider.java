/*
 * Drives the lock-screen calendar card. Broadcasts and onUpdate both call updateAllWidget, which
 * runs performUpdate on the thread pool. performUpdate queries calendar instances from 24 hours
 * before now to 24 hours after and builds a TodayCardRowModel from them. Each card then shows
 * either an empty-day message or the first visible row's title and time. For non-empty cards it
 * also schedules the next refresh at the earliest of one hour ahead, the event's end or the task's
 * time, and records a PendingIntent per widget id in the static alarmIntents. onDisabled cancels
 * and clears every recorded intent, and the finished views are posted to the main thread.
 */
package com.hihonor.calendar.widget.lock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.android.calendar.CalendarUtils;
import com.android.calendar.alerts.AlertService;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.desktopcard.model.WidgetData;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.event.important.WidgetUpdateTask;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.uikit.hnlockscreenwidget.HnPlainTextLayout;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import calendar.departure.DesktopEventLoader;

/**
 * 锁屏卡功能
 */
public class KeyguardWidgetProvider extends AppWidgetProvider {

    public static final int REQUEST_CODE = 0;
    private static final String TAG = "KeyguardWidgetProvider";

    // 每个锁屏卡对应的更新闹钟
    private static final ConcurrentHashMap<Integer, PendingIntent> alarmIntents =
            new ConcurrentHashMap<>();

    // 锁屏卡的更新逻辑
    public static void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only the context and the manager are checked before the query runs.
        if (context == null || appWidgetManager == null) {
            CalendarLog.logErrorDetail(TAG, "performUpdate context or appWidgetManager is null");
            return;
        }

        // 获取事件数据
        Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        long now = CalendarTime.nowMillis();
        long startDay = now - (1000L * 60 * 60 * 24);  // 查询前一天
        long endDay = now + (1000L * 60 * 60 * 24);    // 查询未来一天
        // The Instances URI takes its begin and end millis as path segments in that order. For now
        // = T the window is T - 86,400,000 to T + 86,400,000.
        ContentUris.appendId(uriBuilder, startDay);
        ContentUris.appendId(uriBuilder, endDay);

        String selection = "visible=1 and deleted=0";

        // In full display range mode, rows with conflict_tag 1 are also excluded.
        if (ImportantType.isDisplayRangeFull(context)) {
            selection = "visible=1 and deleted=0 AND conflict_tag!=1";
        }

        // The filter is appended verbatim, with no separator added here.
        selection = selection.concat(CalendarHelper2.getDeduplicationFilter(context));

        // The conflict-tag projection is used only when conflict processing is supported.
        String[] projection = HnUtils.isSupportConflictProcess() ?
                DesktopEventLoader.getProjectionWithConflictTag() : DesktopEventLoader.getProjection();

        ContentResolver cr = CalendarUtils.getAppContext().getContentResolver();
        Cursor cursor = null;
        // Stays without a model if the query fails or returns no cursor. Widgets are then pushed
        // with the layout's default content.
        WidgetData widgetData = new DefaultWidgetData(); // 使用默认的 WidgetData 实现

        try {
            // 查询数据
            cursor = cr.query(uriBuilder.build(), projection, selection, null,
                    "startDay ASC, begin ASC, end ASC, title ASC");
            if (cursor != null && !cursor.isClosed()) {
                CalendarLog.logInfoDetail(TAG, "cursor.getCount() = " + cursor.getCount());
                String timeZoneId = CalendarUtils.getTimeZoneId(context, null);
                MatrixCursor newCursor = CalendarUtils.toMatrixCursor(cursor);
                try {
                    TodayCardRowModel todayCardRowModel = new TodayCardRowModel(context, timeZoneId);
                    // The model is built from the in-memory copy. Both cursors are closed in the
                    // inner finally block, even if building fails.
                    todayCardRowModel.buildFromCursor(newCursor, timeZoneId);
                    widgetData.setAppWidgetModel(todayCardRowModel);
                } finally {
                    if (newCursor != null) {
                        newCursor.close();
                    }
                    cursor.close();
                }
            } else {
                CalendarLog.logInfoDetail(TAG, "cursor is null? " + (cursor == null));
            }
        } catch (SecurityException e) {
            // Thrown by the calendar provider when read access is not granted. The widgets are
            // then drawn without a model.
            CalendarLog.logErrorDetail(TAG, "SecurityException Error in query important event");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 更新小部件的视图
        long nowTime = System.currentTimeMillis();
        for (int appWidgetId : appWidgetIds) {
            CalendarLog.logInfoDetail(TAG,  " updateAppWidget appWidgetId " + appWidgetId);
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.appwidget_keyguard_layout);
            // 更新小部件的内容
            if (widgetData.getAppWidgetModel() != null) {
                TodayCardRowModel appWidgetModel = widgetData.getAppWidgetModel();
                // Events and tasks are counted together, so a day with only tasks still takes the
                // non-empty branch.
                int total = appWidgetModel.getTotalEventCount() + appWidgetModel.getTaskCount();

                // 计算下一次更新的时间（时间戳）
                long refreshTime = nowTime + TimeUnit.HOURS.toMillis(1);
                if (total == 0) {
                    // 没有事件，显示空卡片
                    HnPlainTextLayout.setTitle1(widgetView, R.id.lockscreen_plain_text, context.getString(R.string.app_label));
                    HnPlainTextLayout.setContent1(widgetView, R.id.lockscreen_plain_text, context.getString(R.string.today_event_empty_card));
                    widgetView.setOnClickPendingIntent(R.id.lockscreen_plain_text, WidgetIntentFactory.createMonthPendingIntent(31,context,true));
                } else if (total > 0) {
                    // Only the first visible row is shown. Kind 1 indexes eventModels and every
                    // other kind indexes taskEvents.
                    TodayCardRowModel.RowItem rowItem = appWidgetModel.visibleRows.get(0);
                    int kind = rowItem.kind;
                    int index = rowItem.index;
                    String title;
                    long start;
                    boolean isAllDay;
                    if (kind == 1) {
                        isAllDay = appWidgetModel.eventModels.get(index).isIsAllDay();
                        start = appWidgetModel.eventModels.get(index).getStart();
                        long end = appWidgetModel.eventModels.get(index).getEnd();
                        // An event moves the refresh to its end when that falls within the coming
                        // hour. For now 10:00 and an end at 10:25, the refresh is 10:25. For an
                        // end at 12:00, it stays at 11:00.
                        if (end > nowTime && end < refreshTime) {
                            refreshTime = end;
                        }
                        title = appWidgetModel.eventModels.get(index).getTitle();
                    } else {
                        isAllDay = appWidgetModel.taskEvents.get(index).isAllDay();
                        start = appWidgetModel.taskEvents.get(index).getTime();
                        // A task moves the refresh to its own time on the same rule, so the card
                        // advances once that time passes.
                        if (start > nowTime && start < refreshTime) {
                            refreshTime = start;
                        }
                        title = appWidgetModel.taskEvents.get(index).getTitle();
                    }
                    // 提取事件时间格式化逻辑
                    String time = isAllDay ?
                            context.getString(R.string.all_day) :
                            DateUtils.formatDateTime(context, start, DateUtils.FORMAT_SHOW_TIME);

                    // 更新小部件的内容
                    HnPlainTextLayout.setTitle1(widgetView, R.id.lockscreen_plain_text, title);
                    HnPlainTextLayout.setContent1(widgetView, R.id.lockscreen_plain_text, time);

                    // 确保刷新时间有效（未来时间戳）
                    if (refreshTime <= nowTime) {
                        refreshTime = nowTime + TimeUnit.MINUTES.toMillis(1);
                        CalendarLog.logWarnMessage(TAG, "Adjusted refresh time to minimum 1 minute later");
                    }

                    // Reading the clock again accounts for time spent since nowTime, so the alarm
                    // is never scheduled in the past.
                    long currentTime = System.currentTimeMillis();
                    // 确保刷新时间是未来时间
                    if (refreshTime <= currentTime) {
                        refreshTime = currentTime + TimeUnit.MINUTES.toMillis(1);
                        CalendarLog.logWarn(TAG, "Adjusted refresh time to future: " + refreshTime);
                    }

                    // 使用AlertService的scheduleAlarm方法设置闹钟
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am == null) {
                        CalendarLog.logErrorDetail(TAG, "AlarmManager is null");
                    } else {
                        CalendarLog.logInfoDetail(TAG, "lock screen nextAlarmTime: " + refreshTime + " for widget: " + appWidgetId);
                        // The refresh alarm itself is scheduled through AlertService.scheduleAlarm
                        // with refreshTime.
                        AlertService.scheduleAlarm(context, am, refreshTime, false, true);
                        // 更新 alarmIntent 以便下次取消
                        Intent intent = new Intent(CalendarUtils.getWidgetScheduledUpdateAction(context));
                        intent.setClass(context, KeyguardWidgetProvider.class);
                        intent.setDataAndType(CalendarContract.CONTENT_URI, "vnd.android.data/update");
                        // Each id's entry is overwritten on every pass. Because request code,
                        // action, data, type and class are the same for all ids, every entry
                        // refers to an equal PendingIntent.
                        alarmIntents.put(appWidgetId, PendingIntent.getBroadcast(context, REQUEST_CODE,intent,PendingIntent.FLAG_IMMUTABLE));
                    }

                    // 添加点击事件到小部件
                    widgetView.setOnClickPendingIntent(R.id.lockscreen_plain_text, WidgetIntentFactory.createMyDayPendingIntent(31,context,true));
                }
            }
            // 更新小部件视图
            BackgroundTaskUtils.postMain(new WidgetUpdateTask(appWidgetManager, appWidgetId, widgetView));
        }
    }


    // 取消所有已设置的闹钟
    private static void cancelAllAlarms(Context context) {
        // With no AlarmManager the map is left as it is, and nothing is cancelled.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }

        for (ConcurrentHashMap.Entry<Integer, PendingIntent> entry : alarmIntents.entrySet()) {
            // Cancels both the alarm and the PendingIntent itself, then clears the map so later
            // passes start empty.
            am.cancel(entry.getValue());
            entry.getValue().cancel();
            CalendarLog.logInfo(TAG, "Cancelled alarm for widget: " + entry.getKey());
        }

        alarmIntents.clear();
        CalendarLog.logInfo(TAG, "All alarms cancelled");
    }

    // 更新所有锁屏小部件
    public static void updateAllWidget(Context context) {
        // The manager is fetched on the caller's thread. The id lookup and the calendar query run
        // on the pool, off the broadcast thread.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        ThreadPoolManager.getInstance().execute(
                () -> {
                    ComponentName componentName = new ComponentName(context,
                            KeyguardWidgetProvider.class);
                    int[] appWidgetIds = manager.getAppWidgetIds(componentName);
                    // No placed cards means no query and no alarms.
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        performUpdate(context, manager, appWidgetIds);
                    }
                }
        );
    }

    // 在锁屏卡被删除时调用
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        CalendarLog.logInfo(TAG, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    // 最后一个锁屏卡被删除时调用
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLog.logInfoDetail(TAG, "onDisabled");
        // 取消所有闹钟
        cancelAllAlarms(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Returning here skips super.onReceive, so the standard callbacks see no such intent.
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.logInfoDetail(TAG, "KeyguardWidgetProvider intent/context/action is null");
            return;
        }
        super.onReceive(context, intent);
        // Every broadcast with an action queues a full refresh. APPWIDGET_UPDATE also reaches
        // onUpdate through super, which queues another one.
        updateAllWidget(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CalendarLog.logInfoDetail(TAG, "KeyguardWidgetProvider widget onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The ids passed in are not used. Every placed card is refreshed instead.
        updateAllWidget(context);
    }
}
