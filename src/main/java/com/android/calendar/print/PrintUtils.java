/*
 * Static helpers for printing. They count the days left in a month, gather solar-term and holiday
 * labels for a date, clip an event to one Julian day in the user's time zone with a thirty-minute
 * minimum, and build end-ellipsized StaticLayouts for titles, optionally with an icon span for
 * important events. Day clipping takes its boundaries from getMillsFromJulianDay and uses
 * isLastTimeOfDay to spot events ending exactly at the next midnight. There is no shared state:
 * each method builds its own CustTime or layout.
 */
package com.android.calendar.print;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.calendar.R;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.text.StaticLayoutEx;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.holiday.utils.GetHolidayData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * 打印相关的工具类
 *
 */
@SuppressWarnings("PMD")
public class PrintUtils {
    private static final String TAG = "PrintUtils";
    /**
     * Thirty minutes in milliseconds (1,800,000), the shortest span dealTimeRange leaves on an
     * event.
     */
    private static final long MILLION_THIRTY_MINUTE = 30L * 60L * 1000L;
    private static final int ONE_HOUR_MINUTE = 60;

    /**
     * 默认 CalendarProvider 中 Calendars 表字段
     */
    public static final String[] CALENDARS_PROJECTIONS = new String[] {
        "_id",
        "calendar_displayName",
        "ownerAccount",
        "calendar_color",
        "canOrganizerRespond",
        "calendar_access_level", "visible",
        "maxReminders", "allowedReminders",
        "allowedAttendeeTypes",
        "allowedAvailability", "account_name",
        "account_type",
        "service_id",
        "cal_sync4",
        "_sync_id"
    };

    /*
     * 默认 CalendarProvider 中 Calendars 表字段数组，包含calCloudData3
     */
    public static final String[] CALENDARS_PROJECTIONS_CAL_CLOUD_DATA3 = new String[] {
        "_id",
        "calendar_displayName",
        "ownerAccount",
        "calendar_color",
        "canOrganizerRespond",
        "calendar_access_level", "visible",
        "maxReminders", "allowedReminders",
        "allowedAttendeeTypes",
        "allowedAvailability", "account_name",
        "account_type",
        "service_id",
        "cal_sync4",
        "_sync_id",
        "calCloudData3"
    };

    /**
     * One day in milliseconds (86,400,000). isLastTimeOfDay rejects events lasting this long or
     * longer.
     */
    public static final long MILLION_DAY = 24L * 60L * 60L * 1000L;

    /**
     * 获取本月剩余天数
     *
     * @param calendar 获取日历对象
     * @return 返回本月剩余的天数
     */
    public static int getMonthDayLast(CustTime calendar) {
        int day = calendar.getMonthDay();
        // Today is counted as remaining: on the 28th of a 30-day month, 30 - 28 + 1 = 3.
        int last = calendar.getActualMaximum(Calendar.DATE) - day + 1;
        return last;
    }

    /**
     * 获取指定日期的节气与节假日
     *
     * @param context 上下文
     * @param year    日期的年
     * @param month   日期的月
     * @param day     日期的日
     * @return 节假日集合
     */
    public static HashSet<String> getHolidays(Context context, int year, int month, int day) {
        HashSet<String> holidays = new HashSet<String>();
        // A null context returns an empty set instead of failing.
        if (context == null) {
            return holidays;
        }
        LunarCalendar calendarUtil = new LunarCalendar(context);
        calendarUtil.setLunarDate(year, month, day);
        String displayManner = HnUtils.getChangedCalendarDisplayId(context);
        // Solar terms and fu/jiu labels are added only when the display id equals this constant
        // and LunarCalendar supports the year.
        boolean inForeign = "0001".equals(displayManner);
        boolean supportLunar = LunarCalendar.isSupportLunarYear(year);
        // This stays empty unless filled below, and the festival check further down reads it.
        String lunarTerm = "";
        if (inForeign && supportLunar) {
            // 获取农历节气
            lunarTerm = calendarUtil.getLunarTerm(false, false);
            String fuAndJiu = calendarUtil.getFuAndJiu();
            if (!TextUtils.isEmpty(lunarTerm)) {
                holidays.add(lunarTerm);
            }
            if (!TextUtils.isEmpty(fuAndJiu)) {
                holidays.add(fuAndJiu);
            }
        }
        // With the holiday switch off, only the solar-term and fu/jiu labels gathered above are
        // returned.
        if (!SubscriptionUtils.showHolidaysBySwitch(context)) {
            return holidays;
        }
        // When downloaded data is used for the year, it replaces both the lunar festival and the
        // local solar holidays.
        if (GetHolidayData.isUseDownloadHoliday(context, year)) {
            ArrayList<String> mDownloadHolidayList = GetHolidayData.getDownloadHolidays(context, year, month, day);
            if (mDownloadHolidayList.size() > 0) {
                holidays.addAll(mDownloadHolidayList);
            }
        } else {
            String lunarFestival = calendarUtil.getLunarFestival(true);
            // The festival is skipped when its text contains the solar term already added. The
            // HashSet drops exact duplicates.
            if (!TextUtils.isEmpty(lunarFestival)
                    && (TextUtils.isEmpty(lunarTerm) || !lunarFestival.contains(lunarTerm))) {
                holidays.add(lunarFestival);
            }
            // 获取公历节假日（手机本地数据）
            holidays.addAll(GetHolidayData.getLocalSolarHoliday(context, year, month, day));
        }
        return holidays;
    }

    /**
     * 打印的类，事件时间段处理
     *
     * @param context  上下文
     * @param event    事件
     * @param julianDay 儒略日
     */
    public static void dealTimeRange(Context context, Event event, int julianDay) {
        // With a null argument the event is left unchanged.
        if (context == null || event == null) {
            return;
        }
        // All-day events are pinned to the day's start with a 1 ms length. The thirty-minute check
        // below then widens this to start + 30 min.
        if (event.allDay) {
            // 如果是全天事件
            event.setStartMillis(getMillsFromJulianDay(julianDay));
            event.setEndMillis(getMillsFromJulianDay(julianDay) + 1L);
        } else {
            String tzName = Utils.getTimeZone(context, null);
            CustTime custTime = new CustTime(tzName);
            long thatDay = custTime.setJulianDay(julianDay);
            boolean isSameDayStart = Utils.isSameDayInZone(event.getStartMillis(), thatDay, tzName);
            boolean isSameDayEnd = Utils.isSameDayInZone(event.getEndMillis(), thatDay, tzName);
            // isLast is true when the event ends on this day, or when it starts here and ends
            // exactly at the next midnight.
            boolean isLast =  isLastTimeOfDay(event, isSameDayStart, isSameDayEnd, tzName);
            // Example: an event from 22:00 on day D to 02:00 on D+1. Printed for D, its end is cut
            // to D+1 00:00. Printed for D+1, its start moves to 00:00 and it keeps 02:00. An event
            // that starts earlier and ends later is stretched to the whole day and marked all-day.
            if (isSameDayStart) {
                if (!isLast) {
                    event.setEndMillis(getMillsFromJulianDay(julianDay + 1));
                }
            } else {
                event.setStartMillis(getMillsFromJulianDay(julianDay));
                if (!isLast) {
                    event.setEndMillis(getMillsFromJulianDay(julianDay + 1));
                    event.allDay = true;
                }
            }
        }

        // 检查时间段是否小于半小时
        if (event.getEndMillis() - event.getStartMillis() < MILLION_THIRTY_MINUTE) {
            // A short span grows forward to thirty minutes if the day has room. Otherwise it is
            // shifted back to end at the next midnight, so 23:50–23:55 becomes 23:30–24:00.
            if (getMillsFromJulianDay(julianDay + 1) - event.getStartMillis() >= MILLION_THIRTY_MINUTE) {
                event.setEndMillis(event.getStartMillis() + MILLION_THIRTY_MINUTE);
            } else {
                event.setEndMillis(getMillsFromJulianDay(julianDay + 1));
                event.setStartMillis(event.getEndMillis() - MILLION_THIRTY_MINUTE);
            }
        }
    }

    /**
     * Gives the start of the Julian day in the app's configured time zone, as epoch milliseconds
     * from normalize(true).
     */
    private static long getMillsFromJulianDay(int julianDay) {
        CustTime custTime = new CustTime(
                Utils.getTimeZone(com.hihonor.calendar.common.Utils.getAppContext(), null));
        custTime.setJulianDay(julianDay);
        return custTime.normalize(true);
    }

    private static boolean isLastTimeOfDay(Event event, boolean isSameDayStart, boolean isSameDayEnd, String tzName) {
        boolean isLast = isSameDayEnd;
        // Only the case "starts here, ends elsewhere" needs the midnight test. Every other case
        // answers with whether the event ends on this day.
        if (!isSameDayStart || isSameDayEnd) {
            return isLast;
        }
        CustTime custTime = new CustTime(tzName);
        custTime.set(event.getEndMillis());
        // The case counts as ending here only if the end is exactly 00:00, after the start, and
        // less than a day later. So 20:00 to the next day's 00:00 keeps its end in dealTimeRange.
        if (custTime.getHour() * ONE_HOUR_MINUTE + custTime.getMinute() != 0 || event.getEndMillis() <= event.getStartMillis()
                || event.getEndMillis() >= event.getStartMillis() + MILLION_DAY) {
            return isLast;
        }
        isLast = true;
        return isLast;
    }

    /**
     * 获取给定字符串文本对应的StaticLayout
     * @param content 待分配的文本内容
     * @param textWidth px可用width
     * @param paint 字体配置paint
     * @param lineSpacingExtra px行间距
     * @param includeFontPadding 是否包含字体padding
     * @param maxLines 最大行数
     */
    public static StaticLayout getStaticLayout(String content, int textWidth,
        TextPaint paint, float lineSpacingExtra, boolean includeFontPadding, int maxLines) {
        StaticLayout staticLayout;
        // content must not be null, since its length() is read. Lines are capped at maxLines and
        // ellipsized at the end, with textWidth used for both the width and the ellipsis width.
        // The layout gets its own copy of the paint.
        staticLayout = StaticLayoutEx.getStaticLayout(content, 0, content.length(),
                new TextPaint(paint), textWidth, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.LOCALE,
                lineSpacingExtra, 0, includeFontPadding, TextUtils.TruncateAt.END, textWidth,
                maxLines);
        return staticLayout;
    }

    /**
     * 重要事件的标题前加 ! 图标后，获取StaticLayout
     * @param content 待分配的文本内容
     * @param textWidth px可用width
     * @param paint 字体配置paint
     * @param lineSpacingExtra px行间距
     * @param includeFontPadding 是否包含字体padding
     * @param maxLines 最大行数
     * @param event 日程事件
     * @return 含感叹号图标的StaticLayout
     */
    public static StaticLayout getStaticLayout(String content, int textWidth,
        TextPaint paint, float lineSpacingExtra, boolean includeFontPadding, int maxLines, Event event) {
        // event must not be null. The title is filtered, and important events get a "! " prefix so
        // the icon span can cover the '!' at index 0.
        String realTitle = com.hihonor.calendar.common.Utils.filterTitle(content);
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        if (event.isImportantType()) {
            mBuilder.append("! ");
        }
        mBuilder.append(realTitle);
        if (event.isImportantType()) {
            // One value sets both the icon's width and height: the 4dp dimension, or 8dp on pad
            // devices.
            int iconWidth =
                    (int) (com.hihonor.calendar.common.Utils.getAppContext()
                            .getResources()
                            .getDimension(R.dimen.dimen_4dp));
            if (DeviceUtils.isPadDevice()) {
                iconWidth =
                        (int) (com.hihonor.calendar.common.Utils.getAppContext()
                                .getResources()
                                .getDimension(R.dimen.dimen_8dp));
            }
            mBuilder.setSpan(Utils.getImportantSpan(com.hihonor.calendar.common.Utils.getAppContext(), false,
                    iconWidth, iconWidth), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Unlike the plain overload, text direction follows the first strong character and falls
        // back to left-to-right instead of using the locale.
        StaticLayout staticLayout = StaticLayoutEx.getStaticLayout(mBuilder, 0, mBuilder.length(),
            new TextPaint(paint), textWidth, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR,
            lineSpacingExtra, 0, includeFontPadding, TextUtils.TruncateAt.END, textWidth,
            maxLines);
        return staticLayout;
    }
}
