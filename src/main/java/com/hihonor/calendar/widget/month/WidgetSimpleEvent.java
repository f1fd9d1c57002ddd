/*
 * Parcelable value object that carries one event's display fields to the month widgets. It is
 * filled either from a Bundle under fixed keys or from a Parcel by CREATOR, and its getters answer
 * display questions such as duration, all-day, empty location, declined or important.
 * writeToParcel and createFromParcel must read and write the same fields in the same order.
 */
package com.hihonor.calendar.widget.month;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.ImportantType;

/**
 * 桌面上每日事件显示对象
 *
 */
public class WidgetSimpleEvent implements Parcelable {
    private static final String TAG = "WidgetSimpleEvent";
    private long mId;
    private int mColor;
    private boolean isAllDay;
    private String mTitle;
    private String mLocation;
    private String mImageType;
    private long mStartMillise;
    private long mEndMillise;
    private int mSelfAttendeeStatus;
    private int mImportantType;

    /**
     * 构造函数
     *
     * @param bundle 数据通过bundle 传递
     */
    public WidgetSimpleEvent(Bundle bundle) {
        // A null bundle leaves every field at its default: zero, false or null. A missing key
        // likewise yields the Bundle default, so such an event counts as id 0 with color 0.
        if (bundle != null) {
            this.mId = bundle.getLong("id");
            this.mColor = bundle.getInt("color");
            this.isAllDay = bundle.getBoolean("isAllDay");
            this.mTitle = bundle.getString("title");
            this.mLocation = bundle.getString("location");
            this.mImageType = bundle.getString("imageType");
            this.mStartMillise = bundle.getLong("startMillise");
            this.mEndMillise = bundle.getLong("endMillis");
            this.mSelfAttendeeStatus = bundle.getInt("selfAttendeeStatus");
            this.mImportantType = bundle.getInt("importantType");
        }
    }

    /**
     * default constructor
     */
    public WidgetSimpleEvent() {

    }

    /**
     * These setters are used only by CREATOR to fill a blank instance in the exact order
     * writeToParcel wrote the fields.
     */
    private static void setId(WidgetSimpleEvent event, long id) {
        event.mId = id;
    }

    private static void setColor(WidgetSimpleEvent event, int color) {
        event.mColor = color;
    }

    private static void setTitle(WidgetSimpleEvent event, String title) {
        event.mTitle = title;
    }

    private static void setLocation(WidgetSimpleEvent event, String location) {
        event.mLocation = location;
    }

    private static void setImageType(WidgetSimpleEvent event, String imageType) {
        event.mImageType = imageType;
    }

    private static void setStartMillise(WidgetSimpleEvent event, long startMillise) {
        event.mStartMillise = startMillise;
    }

    private static void setEndMillise(WidgetSimpleEvent event, long endMillise) {
        event.mEndMillise = endMillise;
    }

    private static void setAllDay(WidgetSimpleEvent event, boolean isAllDay) {
        event.isAllDay = isAllDay;
    }

    private static void setSelfAttendeeStatus(WidgetSimpleEvent event, int selfAttendeeStatus) {
        event.mSelfAttendeeStatus = selfAttendeeStatus;
    }

    private static void setImportantType(WidgetSimpleEvent event, int importantType) {
        event.mImportantType = importantType;
    }

    /**
     * 返回绘制颜色
     *
     * @return color
     */
    public int getPaintColor() {
        return mColor;
    }

    /**
     * 返回日程名称
     *
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 返回日程的地点
     *
     * @return String
     */
    public String getLocation() {
        return mLocation;
    }

    /**
     * 返回日程的开始时间
     *
     * @return start time
     */
    public long getStartMillise() {
        return mStartMillise;
    }

    /**
     * 返回日程的结束时间
     *
     * @return end time
     */
    public long getEndMillise() {
        return mEndMillise;
    }

    /**
     * 返回日程结束时间与开始时间的差值
     *
     * @return duration
     */
    public long getEndStartOffset() {
        // Example: a start of 9:00 and an end of 10:30 give 5,400,000 ms. The result is negative
        // if the end precedes the start.
        return getEndMillise() - getStartMillise();
    }

    /**
     * 返回日程是否为全天
     *
     * @return true 全天
     */
    public boolean isAllDay() {
        return isAllDay;
    }

    /**
     * 返回事件对应id是否为0
     *
     * @return true or false
     */
    public boolean isHolidayEventId() {
        // Also true for an instance built with the default constructor or from a null bundle,
        // since mId then stays 0.
        return mId == 0;
    }

    /**
     * 返回地点是否为空
     *
     * @return true 空
     */
    public boolean isEmptyLocation() {
        // Whitespace-only text such as "  " counts as empty, as does null.
        return mLocation == null || mLocation.trim().length() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When dest is null, nothing is written, so a reader of that parcel would get nothing
        // back.
        if (dest == null) {
            CalendarLog.logErrorDetail(TAG, "writeToParcel dest is null");
            return;
        }
        // Order: id, color, title, location, image type, start, end, all-day as 1 or 0, attendee
        // status, important type. createFromParcel must consume exactly this sequence.
        dest.writeLong(mId);
        dest.writeInt(mColor);
        dest.writeString(mTitle);
        dest.writeString(mLocation);
        dest.writeString(mImageType);
        dest.writeLong(mStartMillise);
        dest.writeLong(mEndMillise);
        dest.writeInt(isAllDay ? 1 : 0);
        dest.writeInt(mSelfAttendeeStatus);
        dest.writeInt(mImportantType);
    }

    /**
     * 日程是否需要设置重要通知提醒
     *
     * @return true 需要进行重要通知提醒
     */
    public boolean isImportantType() {
        return ImportantType.isPriorityImportant(this.mImportantType);
    }

    public static final Creator<WidgetSimpleEvent> CREATOR = new Creator() {
        public WidgetSimpleEvent createFromParcel(Parcel source) {
            WidgetSimpleEvent wEvent = new WidgetSimpleEvent();
            // A null source yields the default-constructed instance rather than null.
            if (source == null) {
                CalendarLog.logErrorDetail(TAG, "createFromParcel source is null");
                return wEvent;
            }
            setId(wEvent, source.readLong());
            setColor(wEvent, source.readInt());
            setTitle(wEvent, source.readString());
            setLocation(wEvent, source.readString());
            setImageType(wEvent, source.readString());
            setStartMillise(wEvent, source.readLong());
            setEndMillise(wEvent, source.readLong());
            // Only the value 1 restores all-day, matching writeToParcel, which writes 1 or 0.
            setAllDay(wEvent, source.readInt() == 1);
            setSelfAttendeeStatus(wEvent, source.readInt());
            setImportantType(wEvent, source.readInt());
            return wEvent;
        }

        public WidgetSimpleEvent[] newArray(int size) {
            return new WidgetSimpleEvent[size];
        }
    };

    public boolean isDeclined() {
        return this.mSelfAttendeeStatus == 2;
    }

    public boolean isColorZeor() {
        // Also true when no color was ever set, since int fields default to 0.
        return (this.mColor == 0);
    }
}
