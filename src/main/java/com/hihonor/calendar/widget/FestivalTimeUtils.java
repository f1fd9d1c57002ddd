/*
 * Turns localized festival and solar-term names into epoch-millisecond timestamps for the calendar
 * widget. A static block fixes the order of sFestivalNameList from string resources.
 * initFestivalMap walks that list and asks getFestivalTime for each name, year by year, until it
 * reaches today or later. It stores each result in EditPadgeActivity.mFestivalTimeArray by list
 * index and in sFestivalMap by name. getFestivalTime resolves fixed Gregorian days through
 * convertToTimestamp, lunar festivals through LunarCalendarPlus.lunarToSolar and weekday-based
 * days through the get…Day helpers, and falls back to getJieQi, which computes solar terms with
 * sTermDateTime.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendarPlus;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FestivalTimeUtils {
    private static final String TAG = "FestivalTimeUtils";
    /**
     * Name-to-timestamp map rebuilt by each initFestivalMap call; it is null until the first call
     * and holds -1 for names that no branch of getFestivalTime or getJieQi recognizes.
     */
    public static HashMap<String, Long> sFestivalMap;
    /**
     * Display order of festival names; each name's index is also its slot in
     * EditPadgeActivity.mFestivalTimeArray, so inserting or reordering entries shifts those slots.
     */
    public static ArrayList<String> sFestivalNameList;

    static {
        // Runs when the class is first loaded, so Utils.getAppContext must already return a
        // context by then; names come from that context's locale and must equal the strings
        // getFestivalTime later reads from its own context, or lookups yield -1.
        Context context = Utils.getAppContext();
        Resources resource = context.getResources();
        sFestivalNameList = new ArrayList<String>();
        // Index 0 is a header entry that initFestivalMap skips; every later entry must equal the
        // string of some getFestivalTime or getJieQi branch to get a real timestamp.
        sFestivalNameList.add(0, resource.getString(R.string.recent_festival));
        sFestivalNameList.add(1, resource.getString(R.string.solar_calendar_jan_01));
        sFestivalNameList.add(2, resource.getString(R.string.chuxi));
        sFestivalNameList.add(3, resource.getString(R.string.spring_day));
        sFestivalNameList.add(4, resource.getString(R.string.lanterns));
        sFestivalNameList.add(5, resource.getString(R.string.solar_calendar_feb_14));
        sFestivalNameList.add(6, resource.getString(R.string.solar_calendar_mar_8));
        sFestivalNameList.add(7, resource.getString(R.string.solar_calendar_mar_12));
        sFestivalNameList.add(8, resource.getString(R.string.solar_calendar_apr_01));
        // No getFestivalTime festival branch matches this name, so it resolves through getJieQi as
        // term 6 and gets a computed instant rather than a midnight timestamp.
        sFestivalNameList.add(9, resource.getString(R.string.qingming));
        sFestivalNameList.add(10, resource.getString(R.string.solar_calendar_may_01));
        sFestivalNameList.add(11, resource.getString(R.string.solar_calendar_may_04));
        sFestivalNameList.add(12, resource.getString(R.string.solar_calendar_2nd_sunday_may));
        sFestivalNameList.add(13, resource.getString(R.string.solar_calendar_3rd_sunday_june));
        sFestivalNameList.add(14, resource.getString(R.string.solar_calendar_jun_01));
        sFestivalNameList.add(15, resource.getString(R.string.dragon_boat));
        sFestivalNameList.add(16, resource.getString(R.string.solar_calendar_jul_01));
        sFestivalNameList.add(17, resource.getString(R.string.solar_calendar_aug_01));
        sFestivalNameList.add(18, resource.getString(R.string.qixi));
        sFestivalNameList.add(19, resource.getString(R.string.zhongyuan));
        sFestivalNameList.add(20, resource.getString(R.string.solar_calendar_sep_10));
        sFestivalNameList.add(21, resource.getString(R.string.mid_autumn));
        sFestivalNameList.add(22, resource.getString(R.string.solar_calendar_oct_01));
        sFestivalNameList.add(23, resource.getString(R.string.chongyang));
        sFestivalNameList.add(24, resource.getString(R.string.solar_calendar_oct_31));
        sFestivalNameList.add(25, resource.getString(R.string.solar_calendar_4th_thu_nov));
        sFestivalNameList.add(26, resource.getString(R.string.solar_calendar_dec_24));
        sFestivalNameList.add(27, resource.getString(R.string.solar_calendar_dec_25));
        sFestivalNameList.add(28, resource.getString(R.string.laba));
        sFestivalNameList.add(29, resource.getString(R.string.xiaonian_north));
        sFestivalNameList.add(30, resource.getString(R.string.xiaonian_south));
    }

    /**
     * Per-term offsets for n from 0 to 23, read as minutes because sTermDateTime multiplies them
     * by 60000; for example entry 1 adds 21208 × 60000 = 1,272,480,000 ms, about 14.7 days after
     * entry 0.
     */
    private static int[] sTermInfo = new int[]{0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149,
            195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795,
            462224, 483532, 504758};

    /**
     * 根据年分获取第N个节气的公历时间
     *
     * @param y 公历年
     * @param n 第n个节气(0-23)； 0:小寒、1:大寒、2:立春、3:雨水、4:惊蛰、5:春分、
     *          6:清明、7:谷雨、8:立夏、9:小满、10:芒种、11:夏至、12:小暑、13:大暑、14:立秋、15:处暑、
     *          16:白露、17:秋分、18:寒露、19:霜降、20:立冬、21:小雪、22:大雪、23:冬至
     * @return 公历时间戳
     */
    public static long sTermDateTime(int y, int n) {
        // Uses the default Calendar, so both the base instant and the result depend on the device
        // time zone.
        Calendar cal = Calendar.getInstance();
        // Base instant in 1900 from which every term is measured.
        cal.set(1900, 0, 6, 2, 5, 0);
        long temp = cal.getTime().getTime();
        // Result = base + fixed per-year step × (y − 1900) + sTermInfo[n] minutes; the step is
        // fractional, so the sum is computed in double and truncated to long. For y = 1900 and n =
        // 0 the result is the base itself. An n outside 0..23 throws
        // ArrayIndexOutOfBoundsException.
        cal.setTime(new Date((long) ((31556925974.7d * (y - 1900) + sTermInfo[n] * 60000L) + temp)));
        return cal.getTime().getTime();
    }

    /**
     * 获取节日的农历或者公历时间戳，未识别的节日返回-1
     */
    public static long getFestivalTime(Context context, String festivalTitle, int year, long currentMillis) {
        // Each branch compares against context.getString, so the result depends on the given
        // context's locale; branches are tried in order and the first match returns.
        long festivalMillis = 0;
        // 元旦
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_jan_01))) {
            // Gregorian branches use year as the solar year and return that day's midnight from
            // convertToTimestamp.
            festivalMillis = convertToTimestamp(year, 1, 1);
            return festivalMillis;
        }

        // 除夕
        int leapMonth = LunarCalendarPlus.leapMonth(year);
        if (TextUtils.equals(festivalTitle, context.getString(R.string.chuxi))) {
            // Takes the last day of lunar month 12, with daysInMonth deciding whether that is day
            // 29 or 30. Because year is a lunar year, the solar result can land in the next solar
            // year, which is why initFestivalMap starts one year back.
            boolean isLeapMonth = leapMonth == 12;
            int[] chixi = LunarCalendarPlus.lunarToSolar(year, 12,
                    LunarCalendarPlus.daysInMonth(year, 12, isLeapMonth), isLeapMonth);
            festivalMillis = convertToTimestamp(chixi[0], chixi[1], chixi[2]);
            return festivalMillis;
        }

        // 春节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.spring_day))) {
            // Lunar month 1, day 1; the leap flag is true only when the year's leap month is 1.
            int[] chuxi = LunarCalendarPlus.lunarToSolar(year, 1, 1, leapMonth == 1);
            festivalMillis = convertToTimestamp(chuxi[0], chuxi[1], chuxi[2]);
            return festivalMillis;
        }

        // 元宵(农历十五)
        if (TextUtils.equals(festivalTitle, context.getString(R.string.lanterns))) {
            int[] yuanXiao = LunarCalendarPlus.lunarToSolar(year, 1, 15, leapMonth == 1);
            festivalMillis = convertToTimestamp(yuanXiao[0], yuanXiao[1], yuanXiao[2]);
            return festivalMillis;
        }

        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_feb_7))) {
            festivalMillis = convertToTimestamp(year, 2, 7);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_feb_14))) {
            return convertToTimestamp(year, 2, 14);
        }
        //三八国际妇女节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_mar_8))) {
            festivalMillis = convertToTimestamp(year, 3, 8);
            return festivalMillis;
        }
        //植树节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_mar_12))) {
            festivalMillis = convertToTimestamp(year, 3, 12);
            return festivalMillis;
        }
        //愚人节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_apr_01))) {
            festivalMillis = convertToTimestamp(year, 4, 1);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_apr_22))) {
            festivalMillis = convertToTimestamp(year, 4, 22);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_apr_23))) {
            festivalMillis = convertToTimestamp(year, 4, 23);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_may_01))) {
            festivalMillis = convertToTimestamp(year, 5, 1);
            return festivalMillis;
        }
        // Two resource titles map to the same month 5, day 4 timestamp, so either spelling
        // matches.
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_may_04)) ||
                TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_may_04_tuan))) {
            festivalMillis = convertToTimestamp(year, 5, 4);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_may_30))) {
            festivalMillis = convertToTimestamp(year, 5, 30);
            return festivalMillis;
        }
        //母亲节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_2nd_sunday_may))) {
            //获取这个公历的母亲节时间，这个公历的时间是一个int类型的数组
            int[] mDate = getMothersDay(year);
            // getMothersDay already returns a 1-based month, which matches convertToTimestamp's
            // input.
            festivalMillis = convertToTimestamp(mDate[0], mDate[1], mDate[2]);
            return festivalMillis;
        }
        //父亲节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_3rd_sunday_june))) {
            int[] fDate = getFathersDay(year);
            festivalMillis = convertToTimestamp(fDate[0], fDate[1], fDate[2]);
            return festivalMillis;
        }
        //六一儿童节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_jun_01))) {
            festivalMillis = convertToTimestamp(year, 6, 1);
            return festivalMillis;
        }
        //端午节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.dragon_boat))) {
            // Passes false for the leap flag whatever leapMonth is, so the regular 5th month is
            // used.
            int[] dWuDate = LunarCalendarPlus.lunarToSolar(year, 5, 5, false);
            festivalMillis = convertToTimestamp(dWuDate[0], dWuDate[1], dWuDate[2]);
            return festivalMillis;
        }
        //香港回归纪念日
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_jul_01)) ||
                TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_jul_01_gang))) {
            festivalMillis = convertToTimestamp(year, 7, 1);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_aug_01))) {
            festivalMillis = convertToTimestamp(year, 8, 1);
            return festivalMillis;
        }
        //七夕节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.qixi))) {
            int[] qxi = LunarCalendarPlus.lunarToSolar(year, 7, 7, false);
            festivalMillis = convertToTimestamp(qxi[0], qxi[1], qxi[2]);
            return festivalMillis;
        }
        //中元节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.zhongyuan))) {
            // Lunar month 7, day 15, with the leap flag false like the qixi branch above.
            int[] zyuan = LunarCalendarPlus.lunarToSolar(year, 7, 15, false);
            festivalMillis = convertToTimestamp(zyuan[0], zyuan[1], zyuan[2]);
            return festivalMillis;
        }
        //抗日战争胜利纪念日
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_sep_03))) {
            festivalMillis = convertToTimestamp(year, 9, 3);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_sep_10))) {
            festivalMillis = convertToTimestamp(year, 9, 10);
            return festivalMillis;
        }
        //中秋节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.mid_autumn))) {
            int[] zhongQiu = LunarCalendarPlus.lunarToSolar(year, 8, 15, false);
            festivalMillis = convertToTimestamp(zhongQiu[0], zhongQiu[1], zhongQiu[2]);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_sep_30))) {
            festivalMillis = convertToTimestamp(year, 9, 30);
            return festivalMillis;
        }
        //国庆节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_oct_01))) {
            festivalMillis = convertToTimestamp(year, 10, 1);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_oct_10_xin_hai))) {
            festivalMillis = convertToTimestamp(year, 10, 10);
            return festivalMillis;
        }
        //重阳节、登高节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.chongyang))) {
            // Passes true only when the year's leap month is 9.
            int[] chongYang = LunarCalendarPlus.lunarToSolar(year, 9, 9, leapMonth == 9);
            festivalMillis = convertToTimestamp(chongYang[0], chongYang[1], chongYang[2]);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_oct_10_25))) {
            festivalMillis = convertToTimestamp(year, 10, 25);
            return festivalMillis;
        }
        //万圣节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_oct_31))) {
            festivalMillis = convertToTimestamp(year, 10, 31);
            return festivalMillis;
        }
        //感恩节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_4th_thu_nov))) {
            // getThansgivingDay returns month 11 with the day already offset to the fourth
            // Thursday.
            int[] thDate = getThansgivingDay(year);
            festivalMillis = convertToTimestamp(thDate[0], thDate[1], thDate[2]);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_dec_04))) {
            festivalMillis = convertToTimestamp(year, 12, 4);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_dec_18))) {
            festivalMillis = convertToTimestamp(year, 12, 18);
            return festivalMillis;
        }
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_dec_20_ao))) {
            festivalMillis = convertToTimestamp(year, 12, 20);
            return festivalMillis;
        }
        //平安夜
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_dec_24))) {
            festivalMillis = convertToTimestamp(year, 12, 24);
            return festivalMillis;
        }
        //圣诞节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.solar_calendar_dec_25))) {
            festivalMillis = convertToTimestamp(year, 12, 25);
            return festivalMillis;
        }
        //腊八节
        if (TextUtils.equals(festivalTitle, context.getString(R.string.laba))) {
            // This branch and the two after it share the leap-month-12 flag with the chuxi branch.
            int[] laBa = LunarCalendarPlus.lunarToSolar(year, 12, 8, leapMonth == 12);
            festivalMillis = convertToTimestamp(laBa[0], laBa[1], laBa[2]);
            return festivalMillis;
        }
        //北方小年
        if (TextUtils.equals(festivalTitle, context.getString(R.string.xiaonian_north))) {
            // The northern and southern variants differ only by day 23 versus day 24 of the same
            // lunar month.
            int[] bXiaoN = LunarCalendarPlus.lunarToSolar(year, 12, 23, leapMonth == 12);
            festivalMillis = convertToTimestamp(bXiaoN[0], bXiaoN[1], bXiaoN[2]);
            return festivalMillis;
        }
        //南方小年
        if (TextUtils.equals(festivalTitle, context.getString(R.string.xiaonian_south))) {
            int[] sXiaoN = LunarCalendarPlus.lunarToSolar(year, 12, 24, leapMonth == 12);
            festivalMillis = convertToTimestamp(sXiaoN[0], sXiaoN[1], sXiaoN[2]);
            return festivalMillis;
        }

        // Reached only when no festival branch matched, so a name that equals both a festival
        // string and a term string resolves as the festival.
        Long jieQi = getJieQi(context, festivalTitle, year);
        if (jieQi != null) {
            return jieQi;
        }

        // -1 marks an unrecognized title; initFestivalMap relies on this value to end its year
        // search.
        return -1;
    }

    /**
     * 获取节气的时间戳，不是节气时返回null
     */
    public static Long getJieQi(Context context, String festivalName, int year) {

        //节气
        //小寒
        if (TextUtils.equals(festivalName, context.getString(R.string.lesser_cold))) {
            // Each branch maps a term name to its index n for sTermDateTime, in the same order as
            // sTermInfo. The boxed return lets callers tell "not a term" (null) apart from any
            // real timestamp.
            return sTermDateTime(year, 0);
        }
        //大寒
        if (TextUtils.equals(festivalName, context.getString(R.string.greater_cold))) {
            return sTermDateTime(year, 1);
        }
        //立春
        if (TextUtils.equals(festivalName, context.getString(R.string.beginning_of_spring))) {
            return sTermDateTime(year, 2);
        }
        //雨水
        if (TextUtils.equals(festivalName, context.getString(R.string.rain_water))) {
            return sTermDateTime(year, 3);
        }
        //惊蛰
        if (TextUtils.equals(festivalName, context.getString(R.string.waking_of_insects))) {
            return sTermDateTime(year, 4);
        }
        //春分
        if (TextUtils.equals(festivalName, context.getString(R.string.spring_equinox))) {
            return sTermDateTime(year, 5);
        }
        //清明节气
        if (TextUtils.equals(festivalName, context.getString(R.string.qingming))) {
            return sTermDateTime(year, 6);
        }
        //谷雨
        if (TextUtils.equals(festivalName, context.getString(R.string.grain_rain))) {
            return sTermDateTime(year, 7);
        }
        //立夏
        if (TextUtils.equals(festivalName, context.getString(R.string.beginning_of_summer))) {
            return sTermDateTime(year, 8);
        }
        //小满
        if (TextUtils.equals(festivalName, context.getString(R.string.lesser_fullness_of_grain))) {
            return sTermDateTime(year, 9);
        }
        //芒种
        if (TextUtils.equals(festivalName, context.getString(R.string.grain_in_beard))) {
            return sTermDateTime(year, 10);
        }
        //夏至
        if (TextUtils.equals(festivalName, context.getString(R.string.summer_solstice))) {
            return sTermDateTime(year, 11);
        }
        //小暑
        if (TextUtils.equals(festivalName, context.getString(R.string.lesser_heat))) {
            return sTermDateTime(year, 12);
        }
        //大暑
        if (TextUtils.equals(festivalName, context.getString(R.string.greater_heat))) {
            return sTermDateTime(year, 13);
        }
        //立秋
        if (TextUtils.equals(festivalName, context.getString(R.string.beginning_of_autumn))) {
            return sTermDateTime(year, 14);
        }
        //处暑
        if (TextUtils.equals(festivalName, context.getString(R.string.end_of_heat))) {
            return sTermDateTime(year, 15);
        }
        //白露
        if (TextUtils.equals(festivalName, context.getString(R.string.white_dew))) {
            return sTermDateTime(year, 16);
        }
        //秋分
        if (TextUtils.equals(festivalName, context.getString(R.string.autumn_equinox))) {
            return sTermDateTime(year, 17);
        }
        //寒露
        if (TextUtils.equals(festivalName, context.getString(R.string.cold_dew))) {
            return sTermDateTime(year, 18);
        }
        //霜降
        if (TextUtils.equals(festivalName, context.getString(R.string.frosts_descent))) {
            return sTermDateTime(year, 19);
        }
        //立冬
        if (TextUtils.equals(festivalName, context.getString(R.string.beginning_of_winter))) {
            return sTermDateTime(year, 20);
        }
        //小雪
        if (TextUtils.equals(festivalName, context.getString(R.string.lesser_snow))) {
            return sTermDateTime(year, 21);
        }
        //大雪
        if (TextUtils.equals(festivalName, context.getString(R.string.greater_snow))) {
            return sTermDateTime(year, 22);
        }
        //冬至
        if (TextUtils.equals(festivalName, context.getString(R.string.winter_solstice))) {
            return sTermDateTime(year, 23);
        }
        // null means the name is not a solar term; getFestivalTime then returns -1.
        return null;
    }

    /**
     * 获取年份对应的感恩节日期（十一月第四个星期四）
     *
     * @param year 年
     * @return 返回该年对应的感恩节 {年, 月(1-12), 日}
     */
    public static int[] getThansgivingDay(int year) {
        // Calendar months here are 0-based (10 is November) and DAY_OF_WEEK 5 is
        // Calendar.THURSDAY; the time of day keeps the current value, which does not affect the
        // date fields read.
        Calendar calendar = Calendar.getInstance();
        int month = 10;
        int day = 1;
        calendar.set(year, month, day);
        int tDay = 0;
        // Scans forward from day 1 to the first Thursday, which always lies in days 1–7, so the
        // break ends the loop before the month changes.
        while (calendar.get(Calendar.MONTH) == 10) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                tDay = calendar.get(Calendar.DATE);
                break;
            }
            calendar.add(Calendar.DATE, 1);
        }
        // Fourth Thursday = first Thursday + 21; e.g. a month starting on a Tuesday has its first
        // Thursday on the 3rd, giving the 24th.
        int tDays = tDay + 21;
        month = 11;
        return new int[]{year, month, tDays};
    }

    //获得母亲节的日期（五月第二个星期日）
    public static int[] getMothersDay(int year) {
        Calendar calendar = Calendar.getInstance();
        int month = 4;
        int day = 1;
        // Month 4 is May in 0-based Calendar months, and DAY_OF_WEEK 1 is Calendar.SUNDAY.
        calendar.set(year, month, day);
        int tDay = 0;
        while (calendar.get(Calendar.MONTH) == 4) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                tDay = calendar.get(Calendar.DATE);
                break;
            }
            calendar.add(Calendar.DATE, 1);
        }
        // Second Sunday = first Sunday + 7; a month starting on a Sunday gives 1 + 7 = 8.
        tDay = tDay + 7;
        month = 1;
        // month + 4 yields 5, the 1-based month that convertToTimestamp expects.
        return new int[]{year, month + 4, tDay};
    }

    //父亲节（六月第三个星期日）
    public static int[] getFathersDay(int year) {
        Calendar calendar = Calendar.getInstance();
        int month = 5;
        int day = 1;
        calendar.set(year, month, day);
        int tDay = 0;
        while (calendar.get(Calendar.MONTH) == 5) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                tDay = calendar.get(Calendar.DATE);
                break;
            }
            calendar.add(Calendar.DATE, 1);
        }
        // Third Sunday = first Sunday + 14; month 5 above is June in 0-based form and is returned
        // as 6.
        int fday = tDay + 14;
        month = 6;
        return new int[]{year, month, fday};
    }

    //获取时间戳的数值
    public static long convertToTimestamp(int year, int month, int day) {
        // Takes a 1-based month and subtracts 1 for Calendar, setting hour and minute to 0 in the
        // default time zone. The default Calendar is lenient, so an out-of-range day rolls over:
        // day 32 of month 1 becomes day 1 of month 2.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static void initFestivalMap(Context context) {
        // Replaces the map on every call, so a reader holding the old reference keeps the old
        // values.
        sFestivalMap = new HashMap<String, Long>() {};
        // Lower bound for the search: a festival before this instant counts as passed, and one
        // later today counts as upcoming.
        long todayZeroTime = ImportantEventWidgetProvider.getTodayZero();
        // Starts at 1 because index 0 (recent_festival) is not given a date. An unrecognized name
        // returns -1 for every year, so the loop below stops and stores -1 for it.
        for (int i = 1; i < sFestivalNameList.size(); i++) {
            // Starts one year back because a lunar festival keyed to the previous lunar year, such
            // as chuxi, can still fall ahead of today in the current solar year; the loop then
            // moves forward one year at a time.
            int curYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
            String festivalTitle = sFestivalNameList.get(i);
            long curFestivalTime = getFestivalTime(context, festivalTitle, curYear, 0);
            // 找到今天及以后最近的一次节日时间
            while (curFestivalTime != -1L && curFestivalTime < todayZeroTime) {
                // For a fixed solar day, at most two steps are needed from the starting year
                // before the result reaches today or later.
                curFestivalTime = getFestivalTime(context, festivalTitle, ++curYear, 0);
            }
            // EditPadgeActivity.mFestivalTimeArray must hold at least sFestivalNameList.size()
            // slots; slot 0 is left untouched.
            EditPadgeActivity.mFestivalTimeArray[i] = curFestivalTime;
        }
        // Copies the array into sFestivalMap only after every slot is filled; if two names were
        // equal, the later index's value would overwrite the earlier one.
        for (int i = 1; i < sFestivalNameList.size(); i++) {
            sFestivalMap.put(sFestivalNameList.get(i), EditPadgeActivity.mFestivalTimeArray[i]);
        }
    }


}
