/*
 * Turns a time into the inward-fold date header: day number, weekday, lunar date and a holiday or
 * lunar-day label, each pushed through an IInwardFoldView setter. updateMonthTitle and
 * notifyTodayBtn pass their arguments straight to the view. Each presenter creates one
 * LunarCalendar, and setLunarDate resets it on every date update, so its getters must be read
 * after that call.
 */
package com.hihonor.calendar.inwardfold.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.holiday.utils.GetHolidayData;
import com.hihonor.calendar.inwardfold.view.IInwardFoldView;

import java.util.Locale;

public class InwardFoldPresenter implements IInwardFoldPresenter {
    private static final String TAG = "InwardFoldPresenter";

    private Context mContext;
    private IInwardFoldView mInwardFoldView;
    private LunarCalendar mLunarCalendar;

    public InwardFoldPresenter(Context mContext, IInwardFoldView mInwardFoldView) {
        this.mContext = mContext;
        this.mInwardFoldView = mInwardFoldView;
        mLunarCalendar = new LunarCalendar(mContext);
    }

    @Override
    public void updateDateTitle(long time) {
        // Uses the calendar time zone from Utils.getTimeZone so the day fields match the zone the
        // app displays.
        CustTime custTime = new CustTime(Utils.getTimeZone(mContext, null));
        custTime.set(time);
        long timeMillis = custTime.getTimeInMillis();
        String weekday = Utils.formatDateRange(mContext, timeMillis, timeMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
        // When the default language is not Chinese, the short weekday name replaces the formatted
        // one; getWeekDay is shifted by one to match the 1-based Calendar day constants that
        // getDayOfWeekString expects.
        if (!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            weekday = DateUtils.getDayOfWeekString(custTime.getWeekDay() + 1, DateUtils.LENGTH_SHORT);
        }
        String monthDay = Utils.formatNumberWithLocale(custTime.getMonthDay());
        mInwardFoldView.updateTitleDateNum(monthDay);
        mInwardFoldView.updateTitleWeekday(weekday);
        // Lunar text is shown only when the display id is "0001"; otherwise an empty string is
        // sent.
        boolean isCommunityOrder = "0001".equals(HnUtils.getChangedCalendarDisplayId(mContext));
        // Both this call and the holiday lookup pass getMonth() + 1, so March held as 2 is passed
        // as 3.
        mLunarCalendar.setLunarDate(custTime.getYear(), custTime.getMonth() + 1, custTime.getMonthDay());
        String lunar = isCommunityOrder ? mLunarCalendar.getChineseMonthDay() : "";
        Log.info(TAG, "updateDateTitle dateNum: " + monthDay + " weekday: " + weekday + " lunar: " + lunar);
        mInwardFoldView.updateTitleLunar(lunar);
        String holidayStr = GetHolidayData.getHoliday(mContext, custTime.getYear(), custTime.getMonth() + 1,
                custTime.getMonthDay());
        // A null or empty holiday falls back to lunar day info, and this fallback runs whether or
        // not the lunar title is shown.
        if (TextUtils.isEmpty(holidayStr)) {
            holidayStr = mLunarCalendar.getChineseDayInfo(true, true);
        }
        mInwardFoldView.updateTitleHoliday(holidayStr);
    }

    @Override
    public void updateMonthTitle(long time) {
        mInwardFoldView.updateMonthTitle(time);
    }

    @Override
    public void notifyTodayBtn(boolean visible) {
        mInwardFoldView.notifyTodayBtn(visible);
    }
}
