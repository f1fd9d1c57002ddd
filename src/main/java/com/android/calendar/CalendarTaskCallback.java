/*
 * Runs the calendar query for CalendarApplication as an AsyncMessageHandler task. onTaskRunning
 * produces the result through CalendarApplication.queryCalendars. onTaskComplete passes a
 * MatrixCursor result through three application update steps in order: account information, dirty
 * calendars, then colors. It closes the cursor afterwards.
 */
package com.android.calendar;

import android.database.MatrixCursor;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashSet;

import com.android.calendar.tools.AsyncMessageHandler;

/**
 * 提供account 相关的任务数据
 */
final class CalendarTaskCallback extends AsyncMessageHandler {
    final CalendarApplication application;

    CalendarTaskCallback(CalendarApplication app) {
        super(app, "CalendarApplication");
        application = app;
    }

    @Override
    public void onTaskComplete(int taskId, Object taskResult) {
        CalendarLog.logInfoDetail("CalendarApplication", " onTaskComplete msgId :" + taskId);
        // A fresh set and query handler are created on each completion and shared by the update
        // calls below.
        HashSet<String> syncedCalendarsSet = new HashSet<>();
        CalendarQueryHandler asyncQueryHandle = new CalendarQueryHandler(application.getApplicationContext());
        // A result that is not a MatrixCursor, including null, is ignored and nothing is updated.
        if (taskResult instanceof MatrixCursor) {
            MatrixCursor cursor = (MatrixCursor) taskResult;
            try {
                CalendarApplication.updateAccountInformation(application, cursor, syncedCalendarsSet, taskId);
                CalendarApplication.clearDirtyCalendars(application, asyncQueryHandle, cursor);
                CalendarApplication.updateCalendarColors(application, application.getApplicationContext(), asyncQueryHandle, cursor);
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public Object onTaskRunning(int taskId, Object taskParams) {
        CalendarLog.logInfoDetail("CalendarApplication", " onTaskRunning msgId :" + taskId);
        return CalendarApplication.queryCalendars(application);
    }
}
