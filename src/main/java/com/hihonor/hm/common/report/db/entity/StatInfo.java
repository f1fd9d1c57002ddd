/*
 * Models one statistics row: the service and event it belongs to, an optional dimension, the
 * counted object, how the value is aggregated and the value itself. The newCount and newSum
 * factories build rows stamped with the current time. isSame tells whether two rows describe the
 * same statistic, whatever their time and value.
 */
package com.hihonor.hm.common.report.db.entity;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Description: 数据库存储统计
 */
@Entity(tableName = "stat_info")
@Keep
public class StatInfo {
    /**
     * Boxed so it can stay null before insert, letting the database assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public Long id;

    /**
     * Kept in a TEXT column and converted through the type converters registered on StatDatabase.
     */
    @ColumnInfo(name = "date", typeAffinity = ColumnInfo.TEXT)
    public Date date;
    @ColumnInfo(name = "serviceTag")
    public String serviceTag;   // 上报服务标识

    @ColumnInfo(name = "eventId")
    public String eventId; // 统计事件ID

    @ColumnInfo(name = "dimension")
    public String dimension; // 统计维度

    @ColumnInfo(name = "statObj")
    public String statObj; // 统计内容

    @ColumnInfo(name = "statMethod")
    public StatMethod statMethod; // 统计方法

    @ColumnInfo(name = "statValue")
    public Long statValue; // 统计核心值

    /**
     * Stamps the current time. dimension, statObj, statMethod and statValue stay null until set,
     * and all but dimension must be filled before an insert.
     */
    public StatInfo(String serviceTag, String eventId) {
        this.date = new Date();
        this.serviceTag = serviceTag;
        this.eventId = eventId;
    }

    public static StatInfo newCount(String serviceTag, String eventId, String statObj) {
        return newCount(serviceTag, eventId, null, statObj);
    }

    public static StatInfo newCount(String serviceTag, String eventId, String dimension, String statObj) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.COUNT;
        // A count row stands for one occurrence.
        statInfo.statValue = 1L;
        return statInfo;
    }

    public static StatInfo newSum(String serviceTag, String eventId, String statObj, long value) {
        return newSum(serviceTag, eventId, null, statObj, value);
    }

    public static StatInfo newSum(String serviceTag, String eventId, String dimension, String statObj, long value) {
        StatInfo statInfo = new StatInfo(serviceTag, eventId);
        statInfo.dimension = dimension;
        statInfo.statObj = statObj;
        statInfo.statMethod = StatMethod.SUM;
        statInfo.statValue = value;
        return statInfo;
    }

    /**
     * 统计方法
     */
    public enum StatMethod {
        COUNT,
        SUM,
        MAX,
        MIN
    }

    /**
     * Keeps only the day part. Locale.ENGLISH fixes the digits whatever the device locale, and a
     * new formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    public String getDateStr(){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /**
     * Compares only serviceTag, eventId, dimension and statObj, null-safely; id, date, statMethod
     * and statValue are ignored. o itself must not be null.
     */
    public boolean isSame(StatInfo o) {
        return Objects.equals(serviceTag, o.serviceTag)
                && Objects.equals(eventId, o.eventId)
                && Objects.equals(dimension, o.dimension)
                && Objects.equals(statObj, o.statObj);
    }
}
