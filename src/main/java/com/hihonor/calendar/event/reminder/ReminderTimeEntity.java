/*
 * Mutable carrier for one reminder time: a day offset, a time type, a half-day type, an hour and a
 * minute. putExtrasToIntent copies all five into an Intent, and whatever reads them must use the
 * same five keys.
 */
package com.hihonor.calendar.event.reminder;

import android.content.Intent;

/**
 * 传递提醒时间相关数据
 */
public class ReminderTimeEntity {

    /**
     * Set from the constructor's dayValue argument and written under the "dayValue" key.
     */
    private int mReminderValue;
    private int mTimeType; // 时间类型
    private int mHalfDayType;
    private int mHourValue;
    private int mMinutesValue;

    /**
     * constructor
     *
     * @param dayValue      比如提前1日，2日等
     * @param typeValue     时间类型
     * @param halfDayType   上下午类型
     * @param hourValue     小时
     * @param minuteValue   分钟
     */
    public ReminderTimeEntity(int dayValue, int typeValue, int halfDayType, int hourValue, int minuteValue) {
        mReminderValue = dayValue;
        mTimeType = typeValue;
        mHalfDayType = halfDayType;
        mHourValue = hourValue;
        mMinutesValue = minuteValue;
    }

    public void setReminderValue(int reminderValue) {
        mReminderValue = reminderValue;
    }

    public int getReminderValue() {
        return mReminderValue;
    }

    public void setTimeType(int timeType) {
        mTimeType = timeType;
    }

    public int getTimeType() {
        return mTimeType;
    }

    public void setHalfDayType(int halfDayType) {
        mHalfDayType = halfDayType;
    }

    public int getHalfDayType() {
        return mHalfDayType;
    }

    public void setHourValue(int hourValue) {
        mHourValue = hourValue;
    }

    public int getHourValue() {
        return mHourValue;
    }

    public void setMinutesValue(int minutesValue) {
        mMinutesValue = minutesValue;
    }

    public int getMinutesValue() {
        return mMinutesValue;
    }

    public void putExtrasToIntent(Intent intent) {
        // Writes all five fields as int extras; a null intent throws. Extras with the same keys
        // already on the intent are overwritten.
        intent.putExtra("dayValue", mReminderValue);
        intent.putExtra("typeValue", mTimeType);
        intent.putExtra("hourValue", mHourValue);
        intent.putExtra("minuteValue", mMinutesValue);
        intent.putExtra("halfDayType", mHalfDayType);
    }

}
