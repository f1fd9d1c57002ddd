/*
 * Describes one subscription card: an int type code taken from the TYPE_ constants, a title and
 * subtitle, an optional bitmap, a booked flag and sort data. The four constructors fill
 * progressively more fields, and anything not passed keeps its Java default. getServiceId derives
 * a string key from the type code.
 */
package com.hihonor.calendar.subscription.bean;

import android.graphics.Bitmap;

public class SubscriptionEntity {
    // suggest sub
    public static final int TYPE_SUGGEST = 0;

    // 黄历
    public static final int TYPE_ALMANAC = 1;

    // 新闻发布会
    public static final int TYPE_PRESS_CONFERENCE = 3;
    // 24 节气
    public static final int TYPE_SOLAR_TERM = 4;

    // 星座
    public static final int TYPE_CONSTELLATION = 5;
    // 历史上的今天
    public static final int TYPE_HISTORY_TODAY = 6;

    // 尾号限行
    public static final int TYPE_LIMIT = 7;

    // 节假日
    public static final int TYPE_FESTIVAL = 8;
    // 课程表
    public static final int TYPE_COURSE_SCHEDULE = 9;
    public static final int TYPE_OLD_ALMANAC = 10;

    // 彩票开奖
    public static final int TYPE_LOTTERY = 11;

    public static final int TYPE_SPORT = 12;

    // 天气
    public static final int TYPE_WEATHER = 13;

    // 订阅服务
    public static final int TYPE_SUBSCRIPTION_SERVICE = 20;

    public static final int TYPE_SUBSCRIPTION_EVENT = 21;

    public static final String BASE_SERVICE = "honor_sub_";

    private int mType;

    private String mTitle;

    private String mSubTitle;

    private Bitmap mBitmap;

    /**
     * Boxed, so it stays null when the object is built through either constructor without an
     * isBooked argument, and isBooked() then returns null.
     */
    private Boolean mIsBooked;

    /**
     * Both sort fields stay false and 0 unless the seven-argument constructor or their setters
     * assign them.
     */
    private boolean isSortCard;
    private int sortOrder;

    public SubscriptionEntity(String title, int type) {
        mTitle = title;
        mType = type;
    }

    public SubscriptionEntity(String title, String subTitle, int type) {
        mTitle = title;
        mSubTitle = subTitle;
        mType = type;
    }

    public SubscriptionEntity(Bitmap bitmap, String title, String subTitle, Boolean isBooked, int type) {
        mBitmap = bitmap;
        mTitle = title;
        mSubTitle = subTitle;
        mIsBooked = isBooked;
        mType = type;
    }

    /**
     * isSortCard is unboxed into a primitive field, so passing null here throws
     * NullPointerException.
     */
    public SubscriptionEntity(Bitmap bitmap, String title, String subTitle, Boolean isBooked, int type, Boolean isSortCard,
                              int sortOrder) {
        mBitmap = bitmap;
        mTitle = title;
        mSubTitle = subTitle;
        mIsBooked = isBooked;
        mType = type;
        this.isSortCard = isSortCard;
        this.sortOrder = sortOrder;
    }

    /**
     * Joins BASE_SERVICE with the decimal type code. For example, TYPE_LIMIT 7 gives "honor_sub_7"
     * and TYPE_SUBSCRIPTION_SERVICE 20 gives "honor_sub_20".
     */
    public String getServiceId() {
        return BASE_SERVICE + mType;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public Boolean isBooked() {
        return mIsBooked;
    }

    public boolean isSortCard() {
        return isSortCard;
    }

    public void setBooked(Boolean isBooked) {
        mIsBooked = isBooked;
    }

    public void setSortCard(boolean sortCard) {
        isSortCard = sortCard;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
