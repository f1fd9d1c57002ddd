/*
 * Represents one task reminder row: an offset in minutes plus a method, tied to a task id. It
 * converts that row from a Cursor, into ContentValues, or into the calendar's ReminderEntry.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.calendar.CalendarEventModel;

import java.io.Serializable;

/**
 * 本地数据库中的任务提醒
 */
public class EntityTaskReminder implements Serializable {
    public long id;
    public long taskId;
    /** 提醒时间差（分钟） */
    public int minutes;
    /** 提醒方法 */
    public int method;

    /**
     * 根据cursor获取提醒信息
     */
    public static EntityTaskReminder getEntityTaskReminderFromCursor(Cursor cursor) {
        EntityTaskReminder reminder = new EntityTaskReminder();
        // Columns are looked up by name, so their order in the cursor is irrelevant, but any
        // missing column throws IllegalArgumentException.
        reminder.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        reminder.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("task_id")));
        reminder.setMinutes(cursor.getInt(cursor.getColumnIndexOrThrow("minutes")));
        reminder.setMethod(cursor.getInt(cursor.getColumnIndexOrThrow("method")));
        return reminder;
    }

    /**
     * 获取提醒的ContentValues
     */
    public static ContentValues getValuesFromEntityTaskReminder(EntityTaskReminder reminder) {
        // id is not written. An insert built from these values lets the database choose _id, and
        // an update built from them cannot change it.
        ContentValues values = new ContentValues();
        values.put("task_id", reminder.getTaskId());
        values.put("minutes", reminder.getMinutes());
        values.put("method", reminder.getMethod());
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public CalendarEventModel.ReminderEntry getReminderEntry() {
        // The entry is built from minutes and method only; id and taskId play no part, so
        // reminders for different tasks with the same offset and method yield matching entries.
        return CalendarEventModel.ReminderEntry.valueOf(minutes, method, null);
    }
}
