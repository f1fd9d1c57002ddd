/*
 * Processes a cursor of today's events for the 2*2 widget on whatever thread runs it. It builds a
 * TodayEventRowModel from the cursor and, when the model reports a non-zero next update time, sets
 * an RTC_WAKEUP alarm for that time. It then publishes the model into the static
 * EventFactory.sModel, updates the important flag and asks the owning factory to refresh. The
 * listener supplies both the factory and, through it, the context. The cursor is closed whatever
 * the outcome.
 */
package com.hihonor.calendar.widget.event.small;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.CalendarContract;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService.EventFactory;

/**
 * 小插件加载任务
 */
final class TodayEventLoadTask implements Runnable {
    private static final String TAG = "SmallEventWidgetService";

    /**
     * Its eventFactory field is the factory that receives the new model and the refresh request.
     */
    final EventFactory.LoadFinishedListener listener;
    final Cursor cursor;

    TodayEventLoadTask(EventFactory.LoadFinishedListener listener, Cursor cursor) {
        this.listener = listener;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // A null or already closed cursor ends the task without a refresh, so the widget keeps its
        // previous model.
        if (cursor == null || cursor.isClosed()) {
            CalendarLog.logErrorDetail(TAG, " cursor == null or cursor is closed");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "TodayEventLoadComplete onLoadComplete cursor size: " + cursor.getCount());
        String timeZoneId = CalendarUtils.getTimeZoneId(EventFactory.getContext(listener.eventFactory), null);
        // An in-memory copy of the cursor, made before the model reads from the original. Both are
        // closed in the finally block.
        MatrixCursor newCursor = CalendarUtils.toMatrixCursor(cursor);
        try {

            TodayEventRowModel sTodayEventRowModel;
            sTodayEventRowModel = new TodayEventRowModel(EventFactory.getContext(listener.eventFactory), timeZoneId);
            sTodayEventRowModel.loadEvents(cursor, timeZoneId);

            // Zero means no follow-up refresh is scheduled. The instanceof test also fails when
            // the service is null.
            long time = sTodayEventRowModel.calculateUpdateTime();
            // 设置下一次更新的定时
            if (time != 0 && EventFactory.getContext(listener.eventFactory).getSystemService(Context.ALARM_SERVICE) instanceof AlarmManager) {
                AlarmManager am = (AlarmManager) EventFactory.getContext(listener.eventFactory).getSystemService(Context.ALARM_SERVICE);
                Context context = EventFactory.getContext(listener.eventFactory);
                int i = SmallEventWidgetProvider.REQUEST_CODE;
                Intent intent = new Intent(CalendarUtils.getWidgetScheduledUpdateAction(context));
                intent.setClass(context, EventFactory.class);
                intent.setDataAndType(CalendarContract.CONTENT_URI, "vnd.android.data/update");
                // Request code 0 with the same action, data, type and class yields an equal
                // PendingIntent on every run, so each run replaces the previous alarm instead of
                // adding one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_IMMUTABLE);

                am.cancel(pendingIntent);
                am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
            // The model is stored and the flag updated before postRefresh, so the refresh reads
            // the new model.
            EventFactory.sModel = sTodayEventRowModel;
            EventFactory.updateImportantFlag(listener.eventFactory);
            listener.eventFactory.postRefresh();
        } finally {
            if (newCursor != null) {
                newCursor.close();
            }
            // Runs even when building the model throws, so the cursor is always released.
            cursor.close();
        }
        CalendarLog.logInfoDetail(TAG, "today event load complete" + "0");
    }
}
