/*
 * Holds one alert row tied to a task by id and uuid, with its trigger time, state, timestamps,
 * location values and seven free string slots. Rows are read in through getEntityAlertsFromCursor
 * and written out through getValuesFromEntityAlerts, which use the same column names.
 * updateAlarmTime reschedules an instance in place before it is written back.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * Fields marked transient are left out of Java serialization, so a deserialized copy has zero or
 * null for notifyId, latitude, longutude, importance, body and reminderData.
 */
public class EntityAlerts implements Serializable {

    /**
     * Filled from the _id column on read but never put into the values that
     * getValuesFromEntityAlerts builds.
     */
    public transient long notifyId;
    public String uuid;

    public long taskId;//任务ID
    public String taskUuid;//任务UUID

    public int type;
    public long begin;//任务开始时间

    public long alarmTime;//通知触发时间
    public int state;
    public long createTime;
    public long modifyTime;
    public long receivedTime;
    public long notifyTime;
    public transient long latitude;
    public transient long longutude;
    public int radius;
    public int routeType;

    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;

    /**
     * importance, body, reminderData and hasAlarmClock are neither read from nor written to any
     * column by the two converters here, so they keep whatever the caller sets.
     */
    public transient int importance;
    public transient String body;
    public transient String reminderData;
    public int hasAlarmClock;

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. Each column is
     * looked up with getColumnIndexOrThrow, so a cursor that lacks any listed column throws
     * IllegalArgumentException instead of returning a partial entity.
     */
    public static EntityAlerts getEntityAlertsFromCursor(Cursor cursor) {
        EntityAlerts alerts = new EntityAlerts();

        alerts.notifyId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        alerts.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        alerts.taskId = cursor.getLong(cursor.getColumnIndexOrThrow("task_id"));
        alerts.taskUuid = cursor.getString(cursor.getColumnIndexOrThrow("task_uuid"));
        alerts.begin = cursor.getLong(cursor.getColumnIndexOrThrow("begin"));
        alerts.alarmTime = cursor.getLong(cursor.getColumnIndexOrThrow("alarm_time"));
        alerts.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        alerts.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        alerts.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        alerts.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("modify_time"));
        alerts.receivedTime = cursor.getLong(cursor.getColumnIndexOrThrow("received_time"));
        alerts.notifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("notify_time"));
        alerts.latitude = cursor.getLong(cursor.getColumnIndexOrThrow("latitude"));
        alerts.longutude = cursor.getLong(cursor.getColumnIndexOrThrow("longutude"));
        alerts.radius = cursor.getInt(cursor.getColumnIndexOrThrow("radius"));
        alerts.routeType = cursor.getInt(cursor.getColumnIndexOrThrow("route_type"));
        alerts.data1 = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
        alerts.data2 = cursor.getString(cursor.getColumnIndexOrThrow("data2"));
        alerts.data3 = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
        alerts.data4 = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
        alerts.data5 = cursor.getString(cursor.getColumnIndexOrThrow("data5"));
        alerts.data6 = cursor.getString(cursor.getColumnIndexOrThrow("data6"));
        alerts.data7 = cursor.getString(cursor.getColumnIndexOrThrow("data7"));
        return alerts;
    }


    public static ContentValues getValuesFromEntityAlerts(EntityAlerts entityAlerts) {
        ContentValues values = new ContentValues();

        // A null or empty uuid gets a fresh random UUID only in the returned values. The entity's
        // own uuid field stays unchanged, so two calls on the same entity yield two different
        // uuids.
        values.put("uuid", TextUtils.isEmpty(entityAlerts.uuid) ? UUID.randomUUID().toString() : entityAlerts.uuid);
        values.put("task_id", entityAlerts.taskId);
        values.put("task_uuid", entityAlerts.taskUuid);
        values.put("begin", entityAlerts.begin);
        values.put("alarm_time", entityAlerts.alarmTime);
        values.put("state", entityAlerts.state);
        values.put("type", entityAlerts.type);
        values.put("create_time", entityAlerts.createTime);
        values.put("modify_time", entityAlerts.modifyTime);
        values.put("received_time", entityAlerts.receivedTime);
        values.put("notify_time", entityAlerts.notifyTime);
        values.put("latitude", entityAlerts.latitude);
        values.put("longutude", entityAlerts.longutude);
        values.put("radius", entityAlerts.radius);
        values.put("route_type", entityAlerts.routeType);
        values.put("data1", entityAlerts.data1);
        values.put("data2", entityAlerts.data2);
        values.put("data3", entityAlerts.data3);
        values.put("data4", entityAlerts.data4);
        values.put("data5", entityAlerts.data5);
        values.put("data6", entityAlerts.data6);
        values.put("data7", entityAlerts.data7);
        return values;
    }


    /**
     * Moves the trigger time and stamps modifyTime with the current wall-clock milliseconds.
     */
    public void updateAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
        this.modifyTime = System.currentTimeMillis();

        // 重置为初始状态
        this.state = 0;
        // notifyTime and receivedTime are cleared together with state, so no delivery timestamp
        // from the old alarm time stays attached to the new one.
        this.notifyTime = 0;
        this.receivedTime = 0;
    }
}
