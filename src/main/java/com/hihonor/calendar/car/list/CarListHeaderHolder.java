/*
 * Renders a date header row for the car list. From the bound Event it reads only startMillis,
 * which is formatted as an upper-case date in dateView and, when lunar display is on, as a lunar
 * month-day in lunarDateView. todayJulianDay is captured once in the constructor, and the date
 * text takes the accent color when the header's day equals it. Clicks do nothing.
 */
package com.hihonor.calendar.car.list;

import android.content.Context;
import android.icu.lang.UCharacter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.app.m_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.month.eventholder.BaseHolder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * CarListHeaderHolder
 */
public final class CarListHeaderHolder extends BaseHolder {
    private HwTextView dateView;
    private HwTextView lunarDateView;
    private Context context;
    private int lunarColor;
    /**
     * Taken from the clock when the holder is built and not refreshed on later binds.
     */
    private int todayJulianDay = 0;

    /**
     * Instantiates a new Car list header holder.
     *
     * @param context the context
     * @param view    the view
     */
    public CarListHeaderHolder(Context context, View view) {
        super(context, view, 5);
        CalendarTime calendarTime = new CalendarTime();

        this.context = context;
        dateView = (HwTextView) view.findViewById(R.id.date);
        lunarDateView = (HwTextView) view.findViewById(R.id.date_lunar);

        lunarColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorSecondary,
                "CarListHeaderHolder");
        calendarTime.setToNow();
        todayJulianDay = calendarTime.getJulianDay();
    }

    @Override
    public void bindViewHolder(Object holder, int mJulianDay, String timeZone, OnRangeSelectedListener listener) {
        if (!(holder instanceof Event)) {
            return;
        }
        Event mEvent = (Event) holder;
        CalendarTime calendarTime = new CalendarTime();
        long millis  = mEvent.startMillis;
        String list1 = CalendarUtils.formatDate(context, millis, millis, 18);
        // Only when m_2.h("fr") holds is the text title-cased first; both branches then upper-case
        // with English rules, so the result does not depend on the device locale.
        if (m_2.h("fr")) {
            list1 = UCharacter.toTitleCase(list1, null).toUpperCase(Locale.ENGLISH);
        } else {
            list1 = list1.toUpperCase(Locale.ENGLISH);
        }
        calendarTime.set(millis);
        LunarCalendar mLunarCalendar = new LunarCalendar(context);
        mLunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay(), 0);
        String monthDay = mLunarCalendar.getChineseMonthDayWithSpeciall();

        // Falls back to an empty string when lunar display is off or no lunar text came back, so
        // the spans below cover zero characters and the view shows nothing.
        if (CalendarUtils.isLunarShown(context) && !TextUtils.isEmpty(monthDay)) {
            monthDay = monthDay.toUpperCase(Locale.ENGLISH);
        } else {
            monthDay = "";
        }

        // 设置当天日期文字颜色
        int colorTemp = R.color.magic_theme_color;
        // Today's header uses the app accent color; other days use the theme's primary text color.
        int color = calendarTime.getJulianDay() == todayJulianDay ? context.getColor(colorTemp) : CalendarHelper2.getThemeColor(context, android.R.attr.textColorPrimary, "CarListHeaderHolder");
        int dateSize = context.getResources().getDimensionPixelSize(R.dimen.car_magic_text_size_headline8);
        AbsoluteSizeSpan dateSpan = new AbsoluteSizeSpan(dateSize);
        SpannableStringBuilder dateBuilder = new SpannableStringBuilder(list1);
        dateBuilder.setSpan(new ForegroundColorSpan(color), 0, list1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateBuilder.setSpan(dateSpan, 0, list1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateView.setText(dateBuilder);

        // Uses the same headline dimension as the date, so both lines share one text size.
        int lunarSize = context.getResources().getDimensionPixelSize(R.dimen.car_magic_text_size_headline8);
        AbsoluteSizeSpan lunarSpan = new AbsoluteSizeSpan(lunarSize);
        SpannableStringBuilder lundarBuilder = new SpannableStringBuilder(monthDay);
        lundarBuilder.setSpan(new ForegroundColorSpan(lunarColor), 0, monthDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lundarBuilder.setSpan(lunarSpan, 0, monthDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lunarDateView.setText(lundarBuilder);
    }

    @Override
    public void processItemClick(View view, int position, Object obj) {
    }
}
