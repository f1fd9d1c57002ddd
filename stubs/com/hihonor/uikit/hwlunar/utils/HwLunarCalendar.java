// Stand-in for the UI kit lunar calendar (vendor SDK, served by no registry): the lunar date of a
// solar date, reckoned by the platform's Chinese calendar.
package com.hihonor.uikit.hwlunar.utils;

import android.content.Context;

public class HwLunarCalendar {
    private int lunarYear;

    private int lunarMonth;

    private int lunarDay;

    private boolean leapMonth;

    public HwLunarCalendar(Context context) {
    }

    /** Sets the solar date; month is 1-based. */
    public void setLunarDate(int year, int month, int day) {
        int[] lunar = HwLunarDataOperate.solarToLunar(year, month, day);
        lunarYear = lunar[0];
        lunarMonth = lunar[1];
        lunarDay = lunar[2];
        leapMonth = lunar[3] == 1;
    }

    public int getLunarYearNum() {
        return lunarYear;
    }

    public int getLunarMonthNum() {
        return lunarMonth;
    }

    public int getLunarDayNum() {
        return lunarDay;
    }

    /** The year's name, as the keys of HwLunarDataOperate use it. */
    public String getChineseYearJian() {
        return HwLunarDataOperate.yearName(lunarYear);
    }

    public String getChineseMonthJian() {
        return HwLunarDataOperate.monthName(lunarMonth, leapMonth);
    }

    public String getChineseDay() {
        return lunarDay >= 1 && lunarDay <= HwLunarUtils.LUNAR_DAY.length ? HwLunarUtils.LUNAR_DAY[lunarDay - 1] : "";
    }
}
