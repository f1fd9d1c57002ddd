/*
 * Holds one task reminder alert and converts it to and from a database row.
 * getEntityAlertsFromCursor looks up every column by name, and getValuesFromEntityAlerts writes
 * the same named columns back, except _id. updateAlarmTime reschedules an alert in memory by
 * moving its alarm time and clearing its delivery progress. Java serialization skips transient
 * fields, so notifyId, latitude, longutude, importance, body and reminderData are lost when an
 * alert is serialized.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

public class EntityAlert implements Serializable {
    /** 本地数据表的主键id */
    public transient long notifyId;
    public String uuid;
    /** 任务id */
    public long taskId;
    /** 任务uuid */
    public String taskUuid;
    /** 任务开始时间 */
    public long begin;
    /** 提醒闹钟时间 */
    public long alarmTime;
    public int state;
    public int type;
    /** 创建时间 */
    public long createTime;
    /** 修改时间 */
    public long modifyTime;
    public long receivedTime;
    public long notifyTime;
    /** 地理位置相关提醒的纬度 */
    public transient long latitude;
    public transient long longutude;
    /** 地理位置相关提醒的半径值 */
    public int radius;
    public int routeType;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public int hasAlarmClock;
    public transient int importance;
    public transient String body;
    public transient String reminderData;

    /**
     * 提取本地数据库提醒数据
     */
    public static EntityAlert getEntityAlertsFromCursor(Cursor cursor) {
        // Reads the row the cursor currently sits on. getColumnIndexOrThrow throws
        // IllegalArgumentException for any listed column that is absent, so the query must project
        // every one of them.
        EntityAlert alert = new EntityAlert();

        // _id goes into notifyId. getValuesFromEntityAlerts never writes it back, so the database
        // keeps ownership of the key.
        alert.notifyId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        alert.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
        alert.taskId = cursor.getLong(cursor.getColumnIndexOrThrow("task_id"));
        alert.taskUuid = cursor.getString(cursor.getColumnIndexOrThrow("task_uuid"));
        alert.begin = cursor.getLong(cursor.getColumnIndexOrThrow("begin"));
        alert.alarmTime = cursor.getLong(cursor.getColumnIndexOrThrow("alarm_time"));
        alert.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        alert.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        alert.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        alert.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("modify_time"));
        alert.receivedTime = cursor.getLong(cursor.getColumnIndexOrThrow("received_time"));
        alert.notifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("notify_time"));
        alert.latitude = cursor.getLong(cursor.getColumnIndexOrThrow("latitude"));
        alert.longutude = cursor.getLong(cursor.getColumnIndexOrThrow("longutude"));
        alert.radius = cursor.getInt(cursor.getColumnIndexOrThrow("radius"));
        alert.routeType = cursor.getInt(cursor.getColumnIndexOrThrow("route_type"));
        alert.data1 = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
        alert.data2 = cursor.getString(cursor.getColumnIndexOrThrow("data2"));
        alert.data3 = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
        alert.data4 = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
        alert.data5 = cursor.getString(cursor.getColumnIndexOrThrow("data5"));
        alert.data6 = cursor.getString(cursor.getColumnIndexOrThrow("data6"));
        alert.data7 = cursor.getString(cursor.getColumnIndexOrThrow("data7"));
        return alert;
    }

    public static ContentValues getValuesFromEntityAlerts(EntityAlert entity) {
        ContentValues values = new ContentValues();
        // A null or empty uuid is replaced by a random UUID. That value lives only in the returned
        // values and is not stored back on entity.uuid, so two calls on the same uuid-less entity
        // produce two different uuids.
        values.put("uuid", TextUtils.isEmpty(entity.uuid) ? UUID.randomUUID().toString() : entity.uuid);
        values.put("task_id", entity.taskId);
        values.put("task_uuid", entity.taskUuid);
        values.put("begin", entity.begin);
        values.put("alarm_time", entity.alarmTime);
        values.put("state", entity.state);
        values.put("type", entity.type);
        values.put("create_time", entity.createTime);
        values.put("modify_time", entity.modifyTime);
        values.put("received_time", entity.receivedTime);
        values.put("notify_time", entity.notifyTime);
        // latitude and longutude are written even though they are transient, so they survive a
        // database round trip but not Java serialization.
        values.put("latitude", entity.latitude);
        values.put("longutude", entity.longutude);
        values.put("radius", entity.radius);
        values.put("route_type", entity.routeType);
        values.put("data1", entity.data1);
        values.put("data2", entity.data2);
        values.put("data3", entity.data3);
        values.put("data4", entity.data4);
        values.put("data5", entity.data5);
        values.put("data6", entity.data6);
        values.put("data7", entity.data7);
        return values;
    }

    /**
     * 更新提醒闹钟时间，并重置提醒状态
     * @param alarmTime 提醒闹钟时间
     */
    public void updateAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
        // Stamps the change with the current wall-clock time in milliseconds. It then resets state
        // to 0 and zeroes notifyTime and receivedTime so the alert reads as not yet delivered;
        // begin and createTime are left as they were. Nothing is persisted until the entity goes
        // through getValuesFromEntityAlerts.
        modifyTime = System.currentTimeMillis();
        state = 0;
        notifyTime = 0L;
        receivedTime = 0L;
    }
}
