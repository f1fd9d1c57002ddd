/*
 * Builds a calendar icon bitmap for one instant. The constructor stores the context and time,
 * creates an optional customization object through HwCustUtils, and derives the day of month and
 * day of week. getCanlendarBitMap then turns those into two named DynamicIconData entries and
 * passes them to DynamicIconDrawer together with the calendar package name.
 */
package com.android.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.cust.HwCustUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * HandCanlendarIcon
 *
 *
 */
public class HandCanlendarIcon {
    private static final String TAG = "HandCanlendarIcon";

    private static final String TAG_DAY_OF_MONTH = "calendar";

    private static final String TAG_DAY_OF_WEEK = "day";

    private static final String PACKAGE = "com.android.calendar";

    private Context mContext;

    private long mTime;

    private int mDayOfMonth;

    private int mDayOfWeek;

    private HwCustHandleCalendarIcon mCust;

    /**
     * HandCanlendarIcon
     *
     * @param context context
     * @param time time
     */
    public HandCanlendarIcon(Context context, long time) {
        mContext = context;
        mTime = time;
        // The created object is null-checked in prepareData before it is asked whether to blank
        // the weekday entry.
        mCust =
                (HwCustHandleCalendarIcon)
                        HwCustUtils.createObj(HwCustHandleCalendarIcon.class, new Object[] {});
        caclMonthDay();
    }

    /**
     * caclMonthDay
     */
    private void caclMonthDay() {
        // GregorianCalendar uses the default time zone, so the day fields follow the device's zone
        // at construction time.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(mTime);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * isChinaLocal
     *
     * @return boolean
     */
    public static boolean isChinaLocal() {
        boolean isChinaLocale = false;
        Locale locale = Locale.getDefault();
        String l = locale.getCountry();
        // A missing or empty country code is treated like CN, so the "_ch" weekday asset is
        // chosen.
        if (l == null || l.length() == 0 || l.equalsIgnoreCase("CN")) {
            isChinaLocale = true;
        }
        return isChinaLocale != false;
    }

    /**
     * prepareData
     *
     * @return DynamicIconData[]
     */
    private DynamicIconData[] prepareData() {
        DynamicIconData[] data = new DynamicIconData[2];
        // Names are built from the numbers; e.g. the 15th falling on a Wednesday (DAY_OF_WEEK 4)
        // gives calendar15 and day4_ch or day4_en.
        data[0] = new DynamicIconData(TAG_DAY_OF_MONTH + mDayOfMonth, 0, 0);
        String space = (isChinaLocal() ? "_ch" : "_en");
        data[1] = new DynamicIconData(TAG_DAY_OF_WEEK + mDayOfWeek + space, 0, 0);
        // When the customization answers true, the weekday entry is replaced by one with an empty
        // name.
        if (mCust != null && mCust.isDisplayWeekNameInCalendarIcon(mContext)) {
            data[1] = new DynamicIconData("", 0, 0);
        }
        return data;
    }

    /**
     * get canlender bitmap.
     *
     * @return bitmap
     */
    public Bitmap getCanlendarBitMap() {
        DynamicIconData[] data = prepareData();
        return DynamicIconDrawer.createBitmap(mContext, PACKAGE, data);
    }
}
