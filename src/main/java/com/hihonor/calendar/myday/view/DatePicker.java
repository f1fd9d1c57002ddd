package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.calendar.hap.LunarCalendarPlus;
import com.android.calendar.hap.LunarDate;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import calendar.lunar.LunarTextCache;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day wheels of the date picker dialog. The year wheel ends with a "----" entry
 * for a date without a year. Months are zero-based; in lunar mode a year's leap month is one more
 * entry right after its month.
 */
public class DatePicker extends LinearLayout {
    private static final int MIN_YEAR = 1910;
    private static final int MAX_YEAR = 2100;
    private static final int NO_YEAR = MAX_YEAR + 1;
    /**
     * Year whose months give the ranges when no year is chosen: a leap year, so February has 29
     * days.
     */
    private static final int PLACEHOLDER_YEAR = 1904;
    private static final int LUNAR_MONTH_DAYS = 30;

    private final HwAdvancedNumberPicker yearPicker;
    private final HwAdvancedNumberPicker monthPicker;
    private final HwAdvancedNumberPicker dayPicker;
    private OnDateChangedListener listener;
    private boolean isLunar;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker();
        monthPicker = addPicker();
        dayPicker = addPicker();
        String[] years = new String[NO_YEAR - MIN_YEAR + 1];
        for (int i = 0; i < years.length - 1; i++) {
            years[i] = String.valueOf(MIN_YEAR + i);
        }
        years[years.length - 1] = "----";
        setRange(yearPicker, MIN_YEAR, years);
    }

    /**
     * Shows the given date. A year of 0 selects the entry without a year.
     */
    public void setParams(DatePickerParams params, boolean isLunar, OnDateChangedListener listener) {
        this.listener = listener;
        this.isLunar = isLunar;
        int year = params.year;
        yearPicker.setValue(year == 0 ? NO_YEAR : Math.max(MIN_YEAR, Math.min(MAX_YEAR, year)));
        updateMonthAndDay(params.month, params.day);
        setEnabled(params.enabled);
    }

    /**
     * Reads the wheels in the other calendar and reports the date they now show.
     */
    public void setIsLunar(boolean isLunar) {
        this.isLunar = isLunar;
        handleValueChange(this, dayPicker.getValue());
    }

    /**
     * A wheel moved: the month and day ranges follow the year and month, then the listener is told.
     */
    public static void handleValueChange(DatePicker picker, int newVal) {
        picker.updateMonthAndDay(picker.monthPicker.getValue(), picker.dayPicker.getValue());
        if (picker.listener != null) {
            boolean hasYear = picker.yearPicker.getValue() != NO_YEAR;
            picker.listener.onDateChanged(picker, hasYear ? picker.yearPicker.getValue() : PLACEHOLDER_YEAR,
                    picker.monthPicker.getValue(), picker.dayPicker.getValue(), hasYear);
        }
    }

    /**
     * A wheel's value listener reports a move: the same as {@link #handleValueChange}.
     */
    public static void handleValueChanged(DatePicker picker, int newVal) {
        handleValueChange(picker, newVal);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
    }

    private HwAdvancedNumberPicker addPicker() {
        HwAdvancedNumberPicker picker = new HwAdvancedNumberPicker(getContext());
        picker.setOnValueChangedListener(new DatePickerValueListener(this));
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void updateMonthAndDay(int month, int day) {
        int year = yearPicker.getValue() == NO_YEAR ? 0 : yearPicker.getValue();
        String[] months;
        String[] days;
        int monthIndex;
        if (isLunar) {
            LunarTextCache.initYearAndWeek(getContext());
            int leapMonth = year == 0 ? 0 : LunarDate.getLeapMonthOfLunar(year);
            months = LunarTextCache.getMonthNames(year == 0 ? PLACEHOLDER_YEAR : year);
            months = Arrays.copyOf(months, leapMonth == 0 ? 12 : 13);
            monthIndex = Math.min(month, months.length - 1);
            // Index leapMonth is the leap copy of month leapMonth; later indexes are one month on.
            boolean isLeap = leapMonth != 0 && monthIndex == leapMonth;
            int lunarMonth = leapMonth != 0 && monthIndex >= leapMonth ? monthIndex : monthIndex + 1;
            int dayCount = year == 0 ? LUNAR_MONTH_DAYS : LunarCalendarPlus.daysInMonth(year, lunarMonth, isLeap);
            days = Arrays.copyOf(LunarTextCache.getLunarDayNames(), dayCount);
        } else {
            months = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);
            monthIndex = Math.min(month, 11);
            Calendar calendar = new GregorianCalendar(year == 0 ? PLACEHOLDER_YEAR : year, monthIndex, 1);
            days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) {
                days[i] = String.valueOf(i + 1);
            }
        }
        setRange(monthPicker, 0, months);
        monthPicker.setValue(Math.max(0, monthIndex));
        setRange(dayPicker, 1, days);
        dayPicker.setValue(Math.max(1, Math.min(day, days.length)));
    }

    private static void setRange(HwAdvancedNumberPicker picker, int min, String[] names) {
        // The names are cleared first: a shorter list than the old range is refused.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(min + names.length - 1);
        picker.setDisplayedValues(names);
    }

    /**
     * Told the date the wheels show: the year (a placeholder when hasYear is false), the
     * zero-based month entry and the day.
     */
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int month, int day, boolean hasYear);
    }

    /**
     * The date shown when the picker opens, and whether it can be changed.
     */
    public static class DatePickerParams {
        private int year;
        private int month;
        private int day;
        private boolean enabled;

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
