package com.android.calendar.hap;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.holiday.utils.GetHolidayData;

import java.time.LocalDate;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Chinese lunar date of a solar day and its texts: month and day names, solar term, lunar
 * festival, the dog days (fu) and the nines (jiu) of winter, and the sexagenary year name.
 */
public class LunarCalendar {
    private static final int MIN_SUPPORT_YEAR = 1901;

    private static final int MAX_SUPPORT_YEAR = 2100;

    private static final int NUMBER_TEN = 10;

    private static final int DAYS_OF_JIU = 9;

    private static final int DAYS_OF_FU = 10;

    private static final int INDEX_SUMMER_SOLSTICE = 11;

    private static final int INDEX_BEGINNING_OF_AUTUMN = 14;

    private static final int INDEX_WINTER_SOLSTICE = 23;

    private static final int TERM_COUNT = 24;

    private static final int[] JIU_JIU = {
        R.string.yi_jiu, R.string.er_jiu, R.string.san_jiu, R.string.si_jiu, R.string.wu_jiu,
        R.string.liu_jiu, R.string.qi_jiu, R.string.ba_jiu, R.string.jiu_jiu
    };

    private static final int[] GAN = {
        R.string.gan_jia, R.string.gan_yi, R.string.gan_bing, R.string.gan_ding, R.string.gan_wu,
        R.string.gan_ji, R.string.gan_gen, R.string.gan_xin, R.string.gan_ren, R.string.gan_gui
    };

    private static final int[] ZHI = {
        R.string.zhi_zi, R.string.zhi_chu, R.string.zhi_yin, R.string.zhi_mao, R.string.zhi_chen,
        R.string.zhi_si, R.string.zhi_wu, R.string.zhi_wei, R.string.zhi_shen, R.string.zhi_you,
        R.string.zhi_xu, R.string.zhi_hai
    };

    private static final int[] SHENG_XIAO = {
        R.string.mouse, R.string.cattle, R.string.tiger, R.string.rabbit, R.string.dragon,
        R.string.snake, R.string.horse, R.string.sheep, R.string.monkey, R.string.chicken,
        R.string.dog, R.string.pig
    };

    private static final int[] CHINESE_NUM = {
        R.string.one, R.string.two, R.string.three, R.string.four, R.string.five, R.string.six,
        R.string.seven, R.string.eight, R.string.nine, R.string.ten
    };

    /** The 24 solar terms of a calendar year, lesser cold first. */
    private static final int[] LUNAR_TERM = {
        R.string.lesser_cold, R.string.greater_cold, R.string.beginning_of_spring,
        R.string.rain_water, R.string.waking_of_insects, R.string.spring_equinox,
        R.string.qingming, R.string.grain_rain, R.string.beginning_of_summer,
        R.string.lesser_fullness_of_grain, R.string.grain_in_beard, R.string.summer_solstice,
        R.string.lesser_heat, R.string.greater_heat, R.string.beginning_of_autumn,
        R.string.end_of_heat, R.string.white_dew, R.string.autumn_equinox, R.string.cold_dew,
        R.string.frosts_descent, R.string.beginning_of_winter, R.string.lesser_snow,
        R.string.greater_snow, R.string.winter_solstice
    };

    private static final int INDEX_QINGMING = 6;

    /** Solar terms by calendar year, shared by all instances. */
    private static final SparseArray<CopyOnWriteArrayList<LunarTermsInfo>> SOLAR_TERM_CACHE =
            new SparseArray<>();

    private final Context mContext;

    private boolean validate = false;

    private int solarYear;

    private int solarMonth;

    private int solarDay;

    private int lunarYear;

    private int lunarMonth;

    private int lunarDay;

    private boolean isLeap;

    public LunarCalendar(Context context) {
        mContext = context;
    }

    /**
     * Whether lunar texts are given for a solar year.
     */
    public static boolean isSupportLunarYear(int year) {
        return year >= MIN_SUPPORT_YEAR && year <= MAX_SUPPORT_YEAR;
    }

    /**
     * Sets the solar date (month 1-based) and works out its lunar date.
     */
    public void setLunarDate(int year, int month, int day) {
        validate = isSupportLunarYear(year) && month >= 1 && month <= 12 && day >= 1
                && day <= LocalDate.of(year, month, 1).lengthOfMonth();
        if (!validate) {
            return;
        }
        solarYear = year;
        solarMonth = month;
        solarDay = day;
        int[] lunar = LunarCalendarPlus.solarToLunar(year, month, day);
        lunarYear = lunar[0];
        lunarMonth = lunar[1];
        lunarDay = lunar[2];
        isLeap = lunar[3] == 1;
    }

    /**
     * Same as {@link #setLunarDate(int, int, int)}; the hour is not needed for a day's texts.
     */
    public void setLunarDate(int year, int month, int day, int hour) {
        setLunarDate(year, month, day);
    }

    public int getLunarMonthNum() {
        return validate ? lunarMonth : 0;
    }

    public int getLunarDayNum() {
        return validate ? lunarDay : 0;
    }

    public boolean isFirstDayOfMonth() {
        return validate && lunarDay == 1;
    }

    public boolean isFirstDayOfYear() {
        return validate && lunarMonth == 1 && lunarDay == 1 && !isLeap;
    }

    /**
     * The month name, such as the leap second month or the first month.
     */
    public String getChineseMonth() {
        if (!validate) {
            return "";
        }
        String month = isLeap ? mContext.getString(R.string.run) : "";
        if (lunarMonth == 1) {
            return month + mContext.getString(R.string.zhengyue);
        } else if (lunarMonth == 11) {
            return month + mContext.getString(R.string.dongyue);
        } else if (lunarMonth == 12) {
            return month + mContext.getString(R.string.layue);
        }
        return month + getChineseNum(lunarMonth) + mContext.getString(R.string.chinese_month);
    }

    /**
     * The day name, such as the first or the fifteenth.
     */
    public String getChineseDay() {
        if (!validate) {
            return "";
        }
        String day = lunarDay <= NUMBER_TEN ? mContext.getString(R.string.chinese_chu) : "";
        return day + getChineseNum(lunarDay);
    }

    public String getChineseMonthDay() {
        return getChineseMonth() + getChineseDay();
    }

    /**
     * The month and day, or the festival or solar term of the day when it has one.
     */
    public String getChineseMonthDayWithSpeciall() {
        String special = getLunarFestival(false);
        if (TextUtils.isEmpty(special)) {
            special = getLunarTerm(false, true);
        }
        return TextUtils.isEmpty(special) ? getChineseMonthDay() : special;
    }

    /**
     * The lunar year number, month and day.
     */
    public String getChineseSimpleInfo() {
        if (!validate) {
            return "";
        }
        return mContext.getResources().getQuantityString(R.plurals.lunar_year_text, lunarYear, lunarYear)
                + getChineseMonthDay();
    }

    /**
     * The plain text of a month cell: the month name on its first day, else the day name.
     */
    public String getChineseInfo() {
        return isFirstDayOfMonth() ? getChineseMonth() : getChineseDay();
    }

    /**
     * The text of a month cell: the lunar festival (when festivals show), the solar term, the fu
     * or jiu, else the plain text.
     */
    public String getChineseDayInfo(boolean showHolidays) {
        return getChineseDayInfo(showHolidays, true);
    }

    /**
     * As {@link #getChineseDayInfo(boolean)}; the solar term and the fu and jiu only when
     * {@code showTerms}.
     */
    public String getChineseDayInfo(boolean showHolidays, boolean showTerms) {
        if (showHolidays) {
            String festival = getLunarFestival(false);
            if (!TextUtils.isEmpty(festival)) {
                return festival;
            }
        }
        if (showTerms) {
            String term = getLunarTerm(false, true);
            if (!TextUtils.isEmpty(term)) {
                return term;
            }
            String fuAndJiu = getFuAndJiu();
            if (!TextUtils.isEmpty(fuAndJiu)) {
                return fuAndJiu;
            }
        }
        return getChineseInfo();
    }

    /**
     * The solar term that falls on the day, or "". The pure brightness (Qingming), which is also a
     * festival, is given only when {@code showQingming}; {@code forSubscription} gives it always.
     */
    public String getLunarTerm(boolean forSubscription, boolean showQingming) {
        int index = getTermIndex();
        if (index < 0 || (index == INDEX_QINGMING && !showQingming && !forSubscription)) {
            return "";
        }
        return mContext.getString(LUNAR_TERM[index]);
    }

    /**
     * The solar term of the day whatever the festival setting; the caller drops repeats.
     */
    public String getLunarTermNew(boolean forSubscription, boolean showQingming) {
        return getLunarTerm(forSubscription, true);
    }

    /**
     * The solar term of the day, named as the solar-term subscription lists it.
     */
    public String getLunarTermForSub() {
        return getLunarTerm(true, true);
    }

    /**
     * The lunar festival of the day for the device's region, or "". A day of a leap month has
     * one only when {@code includingLeap}.
     */
    public String getLunarFestival(boolean includingLeap) {
        if (!validate || (isLeap && !includingLeap)) {
            return "";
        }
        // The holiday tables take the lunar month, day and the length of that month.
        return GetHolidayData.getLocalLunarHoliday(mContext, lunarMonth, lunarDay,
                LunarCalendarPlus.daysInMonth(lunarYear, lunarMonth, isLeap));
    }

    /**
     * The sexagenary name and zodiac animal of the lunar year.
     */
    public String getChineseYearReal() {
        if (!validate) {
            return "";
        }
        int cycle = Math.floorMod(lunarYear - 4, 60);
        return mContext.getString(GAN[cycle % NUMBER_TEN]) + mContext.getString(ZHI[cycle % 12])
                + mContext.getString(SHENG_XIAO[cycle % 12]) + mContext.getString(R.string.chinese_year);
    }

    /**
     * On the first day of a fu or a nine, its name, else "". Shown in mainland China only. The
     * first fu starts on the third geng day from the summer solstice, the middle fu ten days
     * later, the last fu on the first geng day from the beginning of autumn; the first nine starts
     * on the winter solstice and each lasts nine days.
     */
    public String getFuAndJiu() {
        if (!validate || !HnUtils.isChineseMainland()) {
            return "";
        }
        long today = LocalDate.of(solarYear, solarMonth, solarDay).toEpochDay();
        CopyOnWriteArrayList<LunarTermsInfo> terms = getSolarTerms(solarYear);
        long firstFu = nextGengDay(toEpochDay(terms.get(INDEX_SUMMER_SOLSTICE))) + 2 * DAYS_OF_FU;
        if (today == firstFu) {
            return mContext.getString(R.string.first_of_fu);
        } else if (today == firstFu + DAYS_OF_FU) {
            return mContext.getString(R.string.second_fu);
        } else if (today == nextGengDay(toEpochDay(terms.get(INDEX_BEGINNING_OF_AUTUMN)))) {
            return mContext.getString(R.string.third_of_fu);
        }
        long winterSolstice = toEpochDay(terms.get(INDEX_WINTER_SOLSTICE));
        if (today < winterSolstice) {
            winterSolstice = toEpochDay(getSolarTerms(solarYear - 1).get(INDEX_WINTER_SOLSTICE));
        }
        long days = today - winterSolstice;
        if (days >= 0 && days % DAYS_OF_JIU == 0 && days / DAYS_OF_JIU < JIU_JIU.length) {
            return mContext.getString(JIU_JIU[(int) (days / DAYS_OF_JIU)]);
        }
        return "";
    }

    private int getTermIndex() {
        if (!validate) {
            return -1;
        }
        CopyOnWriteArrayList<LunarTermsInfo> terms = getSolarTerms(solarYear);
        // Each month holds two terms, at indexes 2 * (month - 1) and the one after.
        for (int index = (solarMonth - 1) * 2; index < solarMonth * 2 && index < terms.size(); index++) {
            LunarTermsInfo term = terms.get(index);
            if (term.getMonth() == solarMonth && term.getDay() == solarDay) {
                return index;
            }
        }
        return -1;
    }

    private static CopyOnWriteArrayList<LunarTermsInfo> getSolarTerms(int year) {
        synchronized (SOLAR_TERM_CACHE) {
            CopyOnWriteArrayList<LunarTermsInfo> terms = SOLAR_TERM_CACHE.get(year);
            if (terms == null || terms.size() < TERM_COUNT) {
                terms = new CopyOnWriteArrayList<>();
                SolarTerm solarTerm = new SolarTerm();
                solarTerm.setFromStr(year, 1, 1, 0.0, 0.0, 0.0);
                solarTerm.getSolarTerms(year - 1, terms, year, false);
                solarTerm.getSolarTerms(year, terms, year, true);
                SOLAR_TERM_CACHE.put(year, terms);
            }
            return terms;
        }
    }

    private static long toEpochDay(LunarTermsInfo term) {
        return LocalDate.of(term.getYear(), term.getMonth(), term.getDay()).toEpochDay();
    }

    /**
     * The first geng day (seventh heavenly stem) on or after a day. 1970-01-01 was a xin day, the
     * eighth stem, so geng days are those with (epochDay + 1) % 10 == 0.
     */
    private static long nextGengDay(long epochDay) {
        return epochDay + Math.floorMod(-(epochDay + 1), NUMBER_TEN);
    }

    private String getChineseNum(int num) {
        String result = "";
        switch (num / NUMBER_TEN) {
            case 1:
                result = mContext.getString(CHINESE_NUM[NUMBER_TEN - 1]);
                break;
            case 2:
                result = num % NUMBER_TEN == 0
                        ? mContext.getString(R.string.chinese_twenty_simplified)
                        : mContext.getString(R.string.chinese_twenty);
                break;
            case 3:
                result = mContext.getString(R.string.chinese_thirty);
                break;
            default:
                break;
        }
        if (num % NUMBER_TEN != 0) {
            result = result + mContext.getString(CHINESE_NUM[(num % NUMBER_TEN) - 1]);
        }
        return result;
    }
}
