/*
 * Converts a Gregorian date into a Chinese lunar year, month, day and leap flag, and builds
 * display text for that date: a solar term name, the lunar month name on its first day, a Fu (dog
 * days) or Jiu (nine-nines) marker, or the lunar day. setLunarDate must be called first. It
 * validates the date, loads the solar terms for the year into mJqInfo through a per-year cache,
 * counts days since 1900-01-01, and then walks the lunar data table year by year and month by
 * month. The text getters read the fields it sets and return empty text while validate is false.
 */
package com.hihonor.calendar.widget.month;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.calendar.hap.LunarTermsInfo;
import com.android.calendar.hap.SolarTerm;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.holiday.utils.SexagenaryCycle;

import java.util.GregorianCalendar;
import java.util.concurrent.CopyOnWriteArrayList;

public class LunarCalendar {
    private static final String TAG = "LunarCalendar";

    // calendar data
    private static final int[] MONTH_DAYS = {};
    /*
     * 中国农历1900年~2100年的数据表 <br>
     * 0~3：农历润月 0或0xf：无闰月 1~12：闰月月份 <br>
     * 4~15：农历月小月大 0：小月 1：大月 <br>
     */
    private static final char[] lunarDateInfo = {};
    /**
     * Read by getLunarTerm as one char per pair of solar months at index (year - 1901) * 6 +
     * (month - 1) / 2. The high byte serves the odd month and the low byte the even month. In each
     * byte the high nibble is 15 minus the day of the first term and the low nibble is the day of
     * the second term minus 15.
     */
    private static char[] lunarTermInfo = {};
    /**
     * Labels for the nine nine-day periods; entry i marks the day that lies i * NINE_DAY_MILL
     * after the chosen winter-solstice start.
     */
    private static final int JIU_JIU[] = {
            R.string.yi_jiu,
            R.string.er_jiu,
            R.string.san_jiu,
            R.string.si_jiu,
            R.string.wu_jiu,
            R.string.liu_jiu,
            R.string.qi_jiu,
            R.string.ba_jiu,
            R.string.jiu_jiu
    };
    /**
     * 天干
     */
    private static final int Gan[] = {
            R.string.gan_jia,
            R.string.gan_yi,
            R.string.gan_bing,
            R.string.gan_ding,
            R.string.gan_wu,
            R.string.gan_ji,
            R.string.gan_gen,
            R.string.gan_xin,
            R.string.gan_ren,
            R.string.gan_gui
    };
    /**
     * 地支
     */
    private static final int Zhi[] = {
            R.string.zhi_zi,
            R.string.zhi_chu,
            R.string.zhi_yin,
            R.string.zhi_mao,
            R.string.zhi_chen,
            R.string.zhi_si,
            R.string.zhi_wu,
            R.string.zhi_wei,
            R.string.zhi_shen,
            R.string.zhi_you,
            R.string.zhi_xu,
            R.string.zhi_hai
    };
    /**
     * 生肖
     */
    private static final int shengXiao[] = {
            R.string.mouse,
            R.string.cattle,
            R.string.tiger,
            R.string.rabbit,
            R.string.dragon,
            R.string.snake,
            R.string.horse,
            R.string.sheep,
            R.string.monkey,
            R.string.chicken,
            R.string.dog,
            R.string.pig
    };
    /**
     * 数字
     */
    private static final int chineseNum[] = {
            R.string.one,
            R.string.two,
            R.string.three,
            R.string.four,
            R.string.five,
            R.string.six,
            R.string.seven,
            R.string.eight,
            R.string.nine,
            R.string.ten
    };
    /**
     * 节气
     */
    private static final int lunarTerm[] = {
            R.string.lesser_cold,
            R.string.greater_cold,
            R.string.beginning_of_spring,
            R.string.rain_water,
            R.string.waking_of_insects,
            R.string.spring_equinox,
            R.string.qingming,
            R.string.grain_rain,
            R.string.beginning_of_summer,
            R.string.lesser_fullness_of_grain,
            R.string.grain_in_beard,
            R.string.summer_solstice,
            R.string.lesser_heat,
            R.string.greater_heat,
            R.string.beginning_of_autumn,
            R.string.end_of_heat,
            R.string.white_dew,
            R.string.autumn_equinox,
            R.string.cold_dew,
            R.string.frosts_descent,
            R.string.beginning_of_winter,
            R.string.lesser_snow,
            R.string.greater_snow,
            R.string.winter_solstice
    };
    private static final String BASE_DATE = "";
    /**
     * Indexes into mJqInfo, not into lunarTerm: they pick the terms used as the anchors for the
     * last Fu, the winter solstice and the first Fu.
     */
    private static final int QIU_FEN = 14;
    private static final int DONG_ZHI = 23;
    private static final int XIA_ZHI = 11;
    /**
     * Nine days in milliseconds: 9 * 86,400,000 = 777,600,000.
     */
    private static final long NINE_DAY_MILL = 777600000L;
    private static final int NUMBER_TEN = 10;
    private static final int SPECIAL_DONG_ZHI_DAY = 23;
    private static final int MONTH_COUNT_IN_ONE_YEAR = 12;
    private static final int YEAR_START = 1900;
    private static final int YEAR_END = 2099;
    private static final int DAYS_IN_BIG_MONTH = 30;
    private static final int DAYS_IN_SMALEL_MONTH = 29;
    private static final int CENTURY_19 = 18;
    private static final int CENTURY_19_NUMBER = 31;
    private static final int CENTURY_20 = 19;
    private static final int CENTURY_20_NUMBER = 15;
    private static final int CENTURY_21 = 20;
    private static final int CENTURY_21_NUMBER = 0;
    private static final int NUMBER_TWENTY = 20;
    private static final int NUMBER_FOUR = 4;
    private static final int NUMBER_SIX = 6;
    private static final int NUMBER_TWENTY_SIX = 26;
    private static final int NUMBER_THIRTY = 30;
    /**
     * Century constants C for the winter-solstice formula in getDateOfWinter; D_NUMBER is the
     * per-year drift factor.
     */
    private static final double CENTURY_20_WINTER = 22.6;
    private static final double CENTURY_21_WINTER = 21.94;
    private static final double D_NUMBER = 0.2422;
    private static final int ONE_HUNDRED = 100;
    /**
     * For these two years getDateOfWinter subtracts one day from the formula result.
     */
    private static final int SPECIAL_YEAR_ONE = 2021;
    private static final int SPECIAL_YEAR_TWO = 1918;
    /**
     * A winter-solstice result above 22.9 means the solstice falls on the 23rd, which switches
     * setFuAndJiu to its other branch.
     */
    private static final double DONGZHI_IS_23 = 22.9;
    private static final int GAN_ZHI_NUMBER = 60;
    /**
     * Range of years that validateDate accepts; any year outside it leaves validate false.
     */
    private static final int VALID_START_YEAR = 1901;
    private static final int VALID_END_YEAR = 2037;
    /**
     * Twelve small months of 29 days each; getDaysPerLunarYear adds one day per big month to this.
     */
    private static final int BASE_DAYS_PER_LUNAR_YEAR = 348;
    /**
     * Bit 16; shifting right by month number i gives the bit that flags month i as big, so month 1
     * uses bit 15 (0x8000).
     */
    private static final int LUNAR_MONTH_MASK = 0x10000;
    private static final int MAX_DAYS = 73048;
    private static final int BEGIN_CHINSEE_ERA = 36;
    /**
     * The day count from 1900-01-01 minus 30 gives the offset from the first lunar new year in the
     * table.
     */
    private static final int DAYS_FROM_SOLAR_TO_LUNAR = 30;
    private static final int DAYS_OF_YEAR = 365;
    private static final int CENTURY_YEARS = 100;
    private static final int NUMBER_THREE = 3;
    private static final int NUMBER_TWO = 2;
    private static final int MONTH_SEPTEMBER = 9;
    private static final int MONTH_NOVEMBER = 11;
    private static final int MONTH_APRIL = 4;
    private static final int MONTH_JUNE = 6;
    private static final long ONE_DAY_MILL = 86400000;
    private static final String URI_CALENDAR_EXTRA_PROVIDER =
            "content://com.android.calendar.Recess";
    /**
     * Scratch times reused between calls. getFuAndJiuDate returns mTmpCustTime itself, so each
     * result is overwritten by the next call. mCustTimeForFuAndJiu is handed to setFuAndJiu and
     * changed there by lastJiuTime.
     */
    private CustTime mCustTimeForFuAndJiu = new CustTime();
    private CustTime mTmpCustTime = new CustTime();
    private Context mContext;
    private int lunarYear = 0;
    private int lunarMonth = 0;
    private int lunarDay = 0;
    private boolean isLeap = false;
    private int solarYear = 0;
    private int solarMonth = 0;
    private int solarDay = 0;
    private int daysCounts = 0; // 与1900年1月1日相差的天数
    /**
     * Set only by validateDate; every derived calculation and text getter checks it before using
     * the lunar or solar fields.
     */
    private boolean validate = false;
    private SolarTerm mSolarTerm;
    /**
     * The solar terms of the previous year followed by those of the current year, rebuilt by
     * getSolarTerms on each setLunarDate call.
     */
    private CopyOnWriteArrayList<LunarTermsInfo> mJqInfo = new CopyOnWriteArrayList<LunarTermsInfo>();
    // key: yyyy value:jq,xz,dongz
    private final SparseArray<CopyOnWriteArrayList<LunarTermsInfo>> mSolarTermCache =
            new SparseArray<CopyOnWriteArrayList<LunarTermsInfo>>();
    private SexagenaryCycle mSexagenaryCycle = new SexagenaryCycle();

    /**
     * validate starts false, so every getter returns empty text until setLunarDate has been
     * called.
     */
    public LunarCalendar(Context context) {
        mContext = context;
        validate = false;
        mSolarTerm = new SolarTerm();
    }


    /**
     * 设置阳历日期并计算对应的农历.
     *
     * @param year  阳历年
     * @param month 阳历月
     * @param date  阳历日
     */
    public void setLunarDate(int year, int month, int date) {
        // The solar fields are stored after the check whatever its result, so later steps rely on
        // validate rather than on these values.
        validateDate(year, month, date);
        solarYear = year;
        solarMonth = month;
        solarDay = date;
        isLeap = false;
        // getSolarTerms keys its cache on solarYear, so it must run after the assignments above.
        getSolarTerms();
        calcDaysFromBaseDate();
        // Depends on daysCounts, which calcDaysFromBaseDate has just computed.
        solarDatetoLunarDate();
    }

    /**
     * Returns the length of a lunar year from its table entry. It starts at 348 and adds one day
     * for each set bit among bits 15 down to 4 (0x8000 to 0x10, twelve months). It then adds a
     * leap month when the low nibble is neither 0 nor 0xf. Example: seven big months and no leap
     * month gives 348 + 7 = 355.
     */
    private int getDaysPerLunarYear(int year) {
        int i;
        int sum = BASE_DAYS_PER_LUNAR_YEAR; // 29 * 12 = 348
        // Years outside the table give 0 days.
        if (year < YEAR_START || year > YEAR_END) {

            return 0;
        }
        // 每个大月加1天
        for (i = LUNAR_MONTH_MASK >> 1; i > LUNAR_MONTH_MASK >> 13; i >>= 1) {
            sum += ((lunarDateInfo[year - YEAR_START] & i) == i) ? 1 : 0;
        }
        // 闰月
        if (((lunarDateInfo[year - YEAR_START] & 0xf) == 0)
                || (0xf == (lunarDateInfo[year - YEAR_START] & 0xf))) {
            return sum;
        }
        // The length of the leap month is stored in the low nibble of the following year's entry:
        // 0xf means 30 days, anything else means 29.
        if ((lunarDateInfo[year - YEAR_START + 1] & 0xf) == 0xf) {
            sum += DAYS_IN_BIG_MONTH;
        } else {
            sum += DAYS_IN_SMALEL_MONTH;
        }
        return sum;
    }

    /**
     * Leaves validate true only for years 1901 to 2037, months 1 to 12, and a day from 1 up to the
     * bound picked below. On failure it resets the solar fields to -1.
     */
    private void validateDate(int year, int month, int day) {
        validate = true;
        if (year < VALID_START_YEAR || year > VALID_END_YEAR) {
            validate = false;
        }
        if (month < 1 || month > 12) {
            validate = false;
        }

        // 上限按日的数值选取，结果只由日的范围决定
        int biggestDays = DAYS_IN_BIG_MONTH + 1;
        switch (day) {
            case 2:
                biggestDays = new GregorianCalendar().isLeapYear(year) ? 29 : 28;
                break;
            case MONTH_NOVEMBER:
            case MONTH_SEPTEMBER:
            case MONTH_JUNE:
            case MONTH_APRIL:
                biggestDays--;
                break;
            default:
                // do nothing
        }

        // The day must also be positive and within the chosen bound.
        validate = validate && day >= 1 && day <= biggestDays;
        if (!validate) {
            solarYear = -1;
            solarMonth = -1;
            solarDay = -1;
        }

    }

    /**
     * Computes daysCounts as the zero-based number of days from 1900-01-01 to the stored solar
     * date. Example: 1901-01-01 gives 365 + 1 - 1 + 0 = 365.
     */
    private void calcDaysFromBaseDate() {
        if (!validate) {
            return;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        int daysInFeb = 28;
        daysCounts = (solarYear - YEAR_START) * DAYS_OF_YEAR;
        if (calendar.isLeapYear(solarYear)) {
            daysInFeb++;
        }
        // Each case falls through, so month m adds the lengths of months 1 to m - 1 and then the
        // day. Example: March 5 of a common year adds 28 + 31 + 5 = 64.
        switch (solarMonth) {
            case 12:
                daysCounts += DAYS_IN_BIG_MONTH;
            case 11:
                daysCounts += DAYS_IN_BIG_MONTH + 1;
            case 10:
                daysCounts += DAYS_IN_BIG_MONTH;
            case 9:
                daysCounts += DAYS_IN_BIG_MONTH + 1;
            case 8:
                daysCounts += DAYS_IN_BIG_MONTH + 1;
            case 7:
                daysCounts += DAYS_IN_BIG_MONTH;
            case 6:
                daysCounts += DAYS_IN_BIG_MONTH + 1;
            case 5:
                daysCounts += DAYS_IN_BIG_MONTH;
            case 4:
                daysCounts += DAYS_IN_BIG_MONTH + 1;
            case 3:
                daysCounts += daysInFeb;
            case 2:
                daysCounts += DAYS_IN_BIG_MONTH + 1;
            case 1:
                daysCounts += solarDay;
                break;
            default:
                break;
        }

        daysCounts--; // 从0开始计数
        // (year - 1900) / 4 counts the leap years from 1904 up to and including the current year.
        // The current year's February already has its extra day from daysInFeb, so that year is
        // taken off again below. Example: 1904 gives 1 - 1 = 0 extra days.
        daysCounts += ((solarYear - YEAR_START) / 4);
        if (calendar.isLeapYear(solarYear)) {
            daysCounts--;
        }
    }

    /**
     * Walks the lunar table to turn daysCounts into lunarYear, lunarMonth, lunarDay and isLeap. j
     * holds the days remaining after each whole year or month subtracted, and one step back is
     * taken when j goes negative. Example: daysCounts 30 gives j = 0, so neither loop runs and the
     * result is lunar year 1900, month 1, day 1.
     */
    private void solarDatetoLunarDate() {
        if (!validate) {
            return;
        }
        int i;
        int temp = 0;
        int j = daysCounts - DAYS_FROM_SOLAR_TO_LUNAR;
        // When j reaches exactly 0, i has already moved on to the next year, which then starts on
        // that day.
        for (i = YEAR_START; i < YEAR_END && j > 0; i++) {
            // year
            temp = getDaysPerLunarYear(i);
            j -= temp;
        }
        if (j < 0) {
            j += temp;
            i--;
        }
        lunarYear = i;
        // The leap month number is the low nibble; 0xf is treated the same as 0, meaning no leap
        // month.
        int leapMonth = lunarDateInfo[lunarYear - YEAR_START] & 0xf;
        if (0xf == leapMonth) {
            leapMonth = 0;
        }
        isLeap = false;
        //计算月份和天数
        for (i = 1; i <= 12 && j > 0; i++) {
            // month
            if (leapMonth > 0 && i == (leapMonth + 1) && isLeap == false) {
                --i;
                isLeap = true;
                temp = ((lunarDateInfo[lunarYear - 1899] & 0xf) == 0xf) ? DAYS_IN_BIG_MONTH
                        : DAYS_IN_SMALEL_MONTH;
            } else {
                // 按位判断大小月，从最高位开始取
                temp = (lunarDateInfo[lunarYear - YEAR_START]
                        & (LUNAR_MONTH_MASK >> i)) == (LUNAR_MONTH_MASK >> i)
                        ? DAYS_IN_BIG_MONTH : DAYS_IN_SMALEL_MONTH;
            }
            // Clears the flag once the regular month after the leap month has been subtracted, so
            // isLeap stays true only while the leap month itself is being counted.
            if (isLeap && i == (leapMonth + 1)) {
                isLeap = false;
            }
            j -= temp;
        }

        // An exact landing on 0 is the first day of the following month. After the leap month,
        // that is the regular month leapMonth + 1. After the regular month leapMonth, it is the
        // leap month, so i is stepped back and the flag is set.
        if (j == 0 && leapMonth > 0 && i == leapMonth + 1) {
            if (isLeap) {
                isLeap = false;
            } else {
                isLeap = true;
                --i;
            }
        }
        if (j < 0) {
            j += temp;
            --i;
        }
        lunarMonth = i;
        // j is a zero-based offset within the month, so adding 1 gives the day of the month.
        lunarDay = j + 1;
    }

    private String getshengXiao() {
        // The cycle is aligned so that 1900 gives 1896 % 12 = 0, the first entry.
        return mContext.getString(shengXiao[(lunarYear - 4) % 12]);
    }

    /**
     * Returns the name of the solar term that falls on the stored date, or empty text. Example:
     * April uses the low byte at index (year - 1901) * 6 + 1. A high nibble of 10 means the first
     * April term falls on day 15 - 10 = 5, and its name is lunarTerm[6]. Day 15 never matches.
     */
    public String getLunarTerm() {
        if (!validate) {
            return "";
        }
        int solarTermIndex = (solarYear - 1901) * 6 + (solarMonth - 1) / 2;
        if (solarTermIndex < 0 || solarTermIndex >= lunarTermInfo.length) {

            return "";
        }
        char tem = (char) ((solarMonth % 2 == 0) ? lunarTermInfo[solarTermIndex] & 0xff
                : lunarTermInfo[solarTermIndex] >> 8);
        if (solarDay < 15 && (tem >> 4) == (15 - solarDay)) {
            return mContext.getString(lunarTerm[(solarMonth - 1) * 2]);
        } else if (solarDay > 15 && (tem & 0xf) == (solarDay - 15)) {
            return mContext.getString(lunarTerm[(solarMonth - 1) * 2 + 1]);
        } else {
            return "";
        }
    }

    /**
     * Builds numerals from 1 to 39: a tens word (ten, twenty, thirty), then the units digit when
     * it is not zero. Exactly 20 uses the simplified twenty word. Example: 23 gives chinese_twenty
     * followed by the word for three. For 0 the result is empty text.
     */
    private String getChineseNum(int num) {
        int temp = (num / NUMBER_TEN);
        String result = "";
        switch (temp) {
            case 1:
                result = mContext.getString(chineseNum[9]);
                break;
            case 2:
                result = num % 20 == 0
                        ? mContext.getString(R.string.chinese_twenty_simplified)
                        : mContext.getString(R.string.chinese_twenty);
                break;
            case NUMBER_THREE:
                result = mContext.getString(R.string.chinese_thirty);
                break;
            default:
                // do nothing
        }
        if ((num % NUMBER_TEN) != 0) {
            result = result + mContext.getString(chineseNum[(num % NUMBER_TEN) - 1]);
        }
        return result;
    }

    protected boolean isFirstDayOfMonth() {
        if (!validate) {
            return false;
        }
        return (1 == lunarDay);
    }

    /**
     * A leap month gets the run prefix. Months 1, 11 and 12 have their own names, and other months
     * are a numeral plus the month suffix. Example: leap month 4 gives run + four + month.
     */
    public String getChineseMonth() {
        if (!validate) {
            return "";
        }
        String chineseMonth = "";
        if (isLeap) {
            chineseMonth += mContext.getString(R.string.run);
        }
        if (1 == lunarMonth) {
            return chineseMonth + mContext.getString(R.string.zhengyue);
        } else if (MONTH_NOVEMBER == lunarMonth) {
            return chineseMonth + mContext.getString(R.string.dongyue);
        } else if (12 == lunarMonth)  {
            return  chineseMonth + mContext.getString(R.string.layue);
        }
        chineseMonth += getChineseNum(lunarMonth);
        return chineseMonth + mContext.getString(R.string.chinese_month);
    }

    /**
     * 功能：获得当前农历日
     *
     * @param afterMonth boolean 是否附带月份
     * @return 农历日的文字，日期无效时为空串
     */
    public String getChineseDay(boolean afterMonth) {
        if (!validate) {
            return "";
        }
        String day = "";
        if (lunarDay <= NUMBER_TEN) {
            day += mContext.getString(R.string.chinese_chu);
        }
        day += getChineseNum(lunarDay);
        return afterMonth ? (getChineseMonth() + day) : day;
    }

    /**
     * 获得农历显示文字：节气优先，初一显示月份，其次伏九，否则显示日期.
     *
     * @return 农历显示文字
     */
    public String getChineseCalendarLunar(boolean afterMonth) {
        String str = getLunarTerm();
        if (!TextUtils.isEmpty(str)) {
            return str;
        }

        if (isFirstDayOfMonth() && !afterMonth) {
            return getChineseMonth();
        } else {
            str = getFuAndJiu();
            return !"".equals(str) ? str : getChineseDay(afterMonth);
        }
    }

    /**
     * Fills mJqInfo with the previous year's terms followed by the current year's. A cache hit
     * copies the stored list in. A miss asks mSolarTerm for both years and stores a copy, so the
     * next clear of mJqInfo leaves the cache intact.
     */
    private void getSolarTerms() {
        mJqInfo.clear();
        mSolarTerm.setFromStr(solarYear, solarMonth, solarDay, 0.0, 0.0, 0.0);
        CopyOnWriteArrayList<LunarTermsInfo> tempSolarTerms = null;
        final int typeY = solarYear;
        tempSolarTerms = mSolarTermCache.get(typeY);
        if (mSolarTermCache.contains(typeY) && tempSolarTerms != null) {
            mJqInfo.addAll(tempSolarTerms);
        } else {
            mSolarTerm.getSolarTerms(solarYear - 1, mJqInfo, solarYear, false);
            mSolarTerm.getSolarTerms(solarYear, mJqInfo, solarYear, true);
            mSolarTermCache.append(typeY, new CopyOnWriteArrayList<LunarTermsInfo>(mJqInfo));
        }
    }

    /**
     * Computes the first days of the first and last Fu and the time of this year's winter
     * solstice, then lets setFuAndJiu match the stored date against them. Only mainland China gets
     * a result. getGanZhi gives a day number whose remainder modulo 60 is the day's place in the
     * sexagenary cycle.
     */
    public String getFuAndJiu() {
        if (!validate) {
            return "";
        }
        /*--------------计算三伏第一天------------------*/
        if (mJqInfo.size() >= 23 && HnUtils.isChineseMainland()) {

        } else {
            return "";
        }
        int summerStartDays = mSexagenaryCycle.getGanZhi(mJqInfo.get(XIA_ZHI).getYear(),
                mJqInfo.get(XIA_ZHI).getMonth(), mJqInfo.get(XIA_ZHI).getDay());
        int autumnStartDays = mSexagenaryCycle.getGanZhi(mJqInfo.get(QIU_FEN).getYear(),
                mJqInfo.get(QIU_FEN).getMonth(), mJqInfo.get(QIU_FEN).getDay());
        // days为0表示当天为庚日
        int summerGanZhi = summerStartDays % GAN_ZHI_NUMBER;
        int days = (summerGanZhi + 4) % NUMBER_TEN;
        long firstFuStarttime = 0;
        long thirdFuStarttime = 0;
        long dongzhiTime = 0;
        mCustTimeForFuAndJiu.set(mJqInfo.get(XIA_ZHI).getDay(),
                mJqInfo.get(XIA_ZHI).getMonth() - 1,
                mJqInfo.get(XIA_ZHI).getYear());
        if (days == 0) {
            // 夏至当天为庚日，则初伏第一天为夏至后第20天
            firstFuStarttime = mCustTimeForFuAndJiu.getTimeInMillis() + NUMBER_TWENTY * ONE_DAY_MILL;
        } else {
            // 初伏第一天为夏至后第三个庚日
            firstFuStarttime = mCustTimeForFuAndJiu.getTimeInMillis()
                    + (((summerGanZhi + 3) / NUMBER_TEN) * NUMBER_TEN +
                    NUMBER_TWENTY_SIX - summerGanZhi) * ONE_DAY_MILL;
        }

        /*--------------计算末伏第一天------------------*/
        int autumnGanZhi = autumnStartDays % GAN_ZHI_NUMBER;
        days = (autumnGanZhi + 4) % NUMBER_TEN;
        mCustTimeForFuAndJiu.set(mJqInfo.get(QIU_FEN).getDay(), mJqInfo.get(QIU_FEN).getMonth() - 1,
                mJqInfo.get(QIU_FEN).getYear());
        if (days == 0) {
            // 立秋当天为庚日，则末伏第一天是本天
            thirdFuStarttime = mCustTimeForFuAndJiu.getTimeInMillis();
        } else {
            // 否则末伏第一天为立秋后第一个庚日
            thirdFuStarttime = mCustTimeForFuAndJiu.getTimeInMillis()
                    + (((autumnGanZhi + 3) / NUMBER_TEN) * NUMBER_TEN + NUMBER_SIX - autumnGanZhi) * ONE_DAY_MILL;
        }
        /*--------------计算冬至------------------*/
        mCustTimeForFuAndJiu
                .set(mJqInfo.get(DONG_ZHI).getDay(), mJqInfo.get(DONG_ZHI).getMonth() - 1,
                        solarYear);
        dongzhiTime = mCustTimeForFuAndJiu.getTimeInMillis();

        // mCustTimeForFuAndJiu now holds this year's winter solstice and is passed on as dayTime.
        return setFuAndJiu(firstFuStarttime, thirdFuStarttime, dongzhiTime, mCustTimeForFuAndJiu);
    }

    /**
     * Matches the stored month and day against the Fu start days and then against the Jiu start
     * days. The second Fu starts ten days (864,000,000 ms) after the first. The first two Jiu are
     * counted from this year's solstice, and the rest from last year's solstice, shifted by a day
     * correction.
     */
    private String setFuAndJiu(long firstFuStarttime, long thirdFuStarttime,
                               long lastJiuStarttime, CustTime dayTime) {
        long firstFuSameTimestamp = firstFuStarttime;
        long secondFuSameTimestamp = firstFuStarttime + 864000000L;
        long thirdFuSameTimestamp = thirdFuStarttime;
        if (solarMonth == getFuAndJiuDate(firstFuSameTimestamp).getMonth() + 1 &&
                solarDay == getFuAndJiuDate(firstFuSameTimestamp).getMonthDay()) {
            return mContext.getString(R.string.first_of_fu);
        } else if (solarMonth == getFuAndJiuDate(secondFuSameTimestamp).getMonth() + 1 &&
                solarDay == getFuAndJiuDate(secondFuSameTimestamp).getMonthDay()) {
            return mContext.getString(R.string.second_fu);
        } else if (solarMonth == getFuAndJiuDate(thirdFuSameTimestamp).getMonth() + 1 &&
                solarDay == getFuAndJiuDate(thirdFuSameTimestamp).getMonthDay()) {
            return mContext.getString(R.string.third_of_fu);
        } else {
            int i;
            int dataCnt = 2;
            for (i = 0; i < dataCnt; i++) {
                // 一九、二九以今年冬至为起点
                long lastJiuFirstOfStartTimestamp = i * NINE_DAY_MILL + lastJiuStarttime;
                // When this year's solstice is on the 23rd, dataCnt drops to 1, so only the first
                // Jiu is checked from this year's solstice.
                if (mJqInfo.get(DONG_ZHI).getDay() == SPECIAL_DONG_ZHI_DAY) {
                    // 冬至为23日时，只判断一九
                    dataCnt = 1;
                    if (solarMonth == getFuAndJiuDate(lastJiuFirstOfStartTimestamp).getMonth() + 1 &&
                            solarDay ==
                                    getFuAndJiuDate(lastJiuFirstOfStartTimestamp).getMonthDay()) {

                        return mContext.getString(JIU_JIU[i]);
                    }
                } else {
                    if (solarMonth == getFuAndJiuDate(lastJiuFirstOfStartTimestamp).getMonth() + 1 &&
                            solarDay ==
                                    getFuAndJiuDate(lastJiuFirstOfStartTimestamp).getMonthDay()) {

                        return mContext.getString(JIU_JIU[i]);
                    }
                }
            }
            // 其余的九以上一年冬至为起点，按上一年冬至日期修正天数差
            int differenceDays =
                    dayTime.getMonthDay() - (int)
                            getDateOfWinter(solarYear - 1);
            // When last year's solstice was on the 23rd, the correction uses 23, and matching
            // starts at the second Jiu because the earlier loop only checked the first.
            if (getDateOfWinter(solarYear - 1) > DONGZHI_IS_23) {
                differenceDays = dayTime.getMonthDay() - SPECIAL_DONG_ZHI_DAY;
                for (i = 1; i < JIU_JIU.length; i++) {
                    // lastJiuTime moves dayTime to the solstice day and month of last year.
                    long lastJiuLeftOfStartTimestamp = i * NINE_DAY_MILL + lastJiuTime(dayTime);
                    if (solarMonth ==
                            getFuAndJiuDate(lastJiuLeftOfStartTimestamp).getMonth() + 1 &&
                            solarDay ==
                                    getFuAndJiuDate(
                                            lastJiuLeftOfStartTimestamp).getMonthDay() - differenceDays) {

                        return mContext.getString(JIU_JIU[i]);
                    }
                }
            } else {
                for (i = 2; i < JIU_JIU.length; i++) {
                    long lastJiuLeftOfStartTimestamp = i * NINE_DAY_MILL + lastJiuTime(dayTime);

                    if (solarMonth == getFuAndJiuDate(lastJiuLeftOfStartTimestamp).getMonth() + 1 &&
                            solarDay ==
                                    getFuAndJiuDate(lastJiuLeftOfStartTimestamp).getMonthDay() - differenceDays) {

                        return mContext.getString(JIU_JIU[i]);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Changes the CustTime passed in and returns its time in milliseconds.
     */
    private Long lastJiuTime(CustTime tempDayTime) {
        tempDayTime.set(mJqInfo.get(DONG_ZHI).getDay(),
                mJqInfo.get(DONG_ZHI).getMonth() - 1,
                solarYear - 1);

        return tempDayTime.getTimeInMillis();
    }

    /**
     * Returns the shared mTmpCustTime, which is valid only until the next call.
     */
    private CustTime getFuAndJiuDate(Long timestamp) {

        mTmpCustTime.setTimeInMillis(timestamp);
        mTmpCustTime.getMonth();
        return mTmpCustTime;
    }

    /**
     * Example: 2024 gives S = 24, then 0.2422 × 24 + 21.94 - 6 = 21.7528, so the day is 21. For
     * 1918 and 2021 the result is lowered by one.
     */
    private double getDateOfWinter(int year) {
        // 冬至日 = [Y×D+C] - int(Y÷4)，Y为年份后两位
        int S = year % ONE_HUNDRED; // 取年份后两位
        double D;
        double C = getCenturyNumber(year);
        D = D_NUMBER * S + C - (int) (S / NUMBER_FOUR);
        D = (year == SPECIAL_YEAR_ONE || year ==
                SPECIAL_YEAR_TWO) ? D - 1 : D;
        return D;
    }

    /**
     * Year 1999 gives 1999 / 100 = 19 and the 22.6 constant. Any other century, such as 2000,
     * gives 21.94.
     */
    private double getCenturyNumber(int year) {
        return year / CENTURY_YEARS == CENTURY_20 ?
                CENTURY_20_WINTER :
                CENTURY_21_WINTER;
    }
}
