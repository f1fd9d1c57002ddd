/*
 * Turns request time strings and repeat codes into epoch milliseconds and RRULE text for new
 * agenda entries, and also offers helpers for locale-specific strings, placeholder filling and day
 * comparison. buildStartTime picks a parser by the start string's length (9, 10, 12 or 19
 * characters) and stores the current instant and a date-only flag in static fields. buildEndTime
 * reads sCurrentTime and branches on the same start string, so it must run after buildStartTime
 * for the same request. Repeat codes such as "W1-W7", "W3", "M15" or "Y2.29" become an
 * EventRecurrence in repeatRuleConverter. That parser fills the static sBy* fields as a side
 * effect and reads them back into the rule. postponeStartTime later uses the rule text to move a
 * time-only start forward to a matching day.
 */
package com.hihonor.atomicService;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.Utils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * AtomicServiceTimeUtils
 *
 */
public class AtomicServiceTimeUtils {
    /**
     * HIVOICE_LANGUAGE_CITY
     */
    private static final int HIVOICE_LANGUAGE_CITY = 2;
    /**
     * HIVOICE_DAILY_STRING
     */
    public static final String HIVOICE_DAILY_STRING = "W1-W7";
    /**
     * 构建开始时间时记录的当前时间戳
     */
    public static long sCurrentTime = 0;
    /**
     * 输入是否只有日期、没有具体时间
     */
    public static boolean hasNoSpecificTime = false;
    /**
     * 周几，取值为 EventRecurrence 的星期常量
     */
    private static int sByDay = 0;
    /**
     * 几月几号
     */
    private static int sMonthDay = 0;
    /**
     * byMonthDay 每个月的几号， 15代表每个月的15号
     */
    private static int sByMonthDay = 0;
    /**
     * byMonth 每年的几月份，1代表1月份
     */
    private static int sByMonth = 0;
    /**
     * TIME_FORMAT_LONG_STRING
     */
    private static final String TIME_FORMAT_LONG_STRING = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * TIME_FORMAT_SHORT_STRING
     */
    private static final String TIME_FORMAT_SHORT_STRING = "yyyy-MM-dd";
    /**
     * TIME_FORMAT_REPEAT_STRING
     */
    private static final String TIME_FORMAT_REPEAT_STRING = "'T'HH:mm:ss";
    /**
     * TIME_LONG_LENGHT
     */
    private static final int TIME_LONG_LENGHT = 19;
    /**
     * TIME_SHORT_LENGHT
     */
    private static final int TIME_SHORT_LENGHT = 10;
    /**
     * TIME_MEDIUM_LENGHT
     */
    private static final int TIME_MEDIUM_LENGHT = 12;
    /**
     * TIME_MIN_LENGTH
     */
    private static final int TIME_MIN_LENGTH = 9;
    /**
     * TIME_INTERVAL_FOUR
     */
    private static final long TIME_INTERVAL_FOUR = 4 * 60 * 60 * 1000;
    /**
     * TIME_NTERVAL_TWO
     */
    private static final long TIME_NTERVAL_TWO = 2 * 60 * 60 * 1000;
    /**
     * 时间段标识符
     */
    private static final String EARLY_MORNING = "M"; //凌晨
    private static final String AFTER_NIGHT = "Z"; //深夜
    private static final String BEFORE_MORNING = "W"; //早晨
    private static final String IS_MORNING = "F"; //上午
    private static final String IS_NOON = "N"; //中午
    private static final String IS_AFTERNOON = "A"; //下午
    private static final String IS_NIGHT = "E"; //晚上
    private static final String EARLY_NIGHT = "L"; //傍晚
    /**
     * Offsets from local midnight returned by getStartMilliseconds: A and L start at 12:00, E and
     * Z at 19:00, and every other code at 0:00.
     */
    private static final long NIGHT_START_TIME_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(19); //19:00
    private static final long AFTERNOON_START_TIME_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(12); //12:00
    private static final long MORNING_START_TIME_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(0); //0:00
    /**
     * Durations that getMillisecondsInterval adds to a period's start, giving its end: F runs 0:00
     * + 12 h = 12:00, A runs 12:00 + 7 h = 19:00, and E runs 19:00 + 5 h = next midnight.
     */
    private static final long MORNING_TIME_INTERVAL_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(12); //12:00
    private static final long AFTERNOON_TIME_INTERVAL_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(7); //07:00
    private static final long NIGHT_TIME_INTERVAL_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(5); //05:00
    private static final long IS_MORNING_MILLISECONDS = TimeUnit.HOURS.toMillis(9); //09:00
    private static final long IS_AFTERNOON_MILLISECONDS = TimeUnit.HOURS.toMillis(13); //13:00
    private static final long IS_NIGHT_MILLISECONDS = TimeUnit.HOURS.toMillis(19); //19:00
    private static final long EARLY_NIGHT_MILLISECONDS = TimeUnit.HOURS.toMillis(17); //17:00
    private static final long AFTER_NIGHT_MILLISECONDS = TimeUnit.HOURS.toMillis(23); //23:00
    private static final long IS_NOON_MILLISECONDS = TimeUnit.HOURS.toMillis(11); //11:00
    private static final long EARLY_MORNING_MILLISECONDS = TimeUnit.HOURS.toMillis(5); //05:00
    private static final long BEFORE_MORNING_MILLISECONDS = TimeUnit.HOURS.toMillis(1); //01:00
    private static final String TAG = "AtomicServiceTimeUtils";
    private static final long ONE_HOUR_MILLIONSECONDS = 3600000;

    /**
     * @param time 开始时间，格式如 2021-09-28T10:01:00
     * @return 返回long 的时间 毫秒
     */
    public static long buildStartTime(String time, String repeatTime, AtomicAgenda atomicAgenda,
                                      int mode, boolean isAllDay) {
        // Stays 0 whenever no branch assigns it. That happens for a time-only input without an
        // rrule, an unsupported length, or a parse failure caught below, so callers get 0 rather
        // than an exception.
        long timeLong = 0;
        // Reset on every call because only the 10-character date branch sets it to true.
        AtomicServiceTimeUtils.hasNoSpecificTime = false;
        Log.debug("CalendarClip", "buildStartTime, startTimeStr: " + time);
        // 获取当前时间戳
        sCurrentTime = System.currentTimeMillis();
        SimpleDateFormat repeatFormat = new SimpleDateFormat(TIME_FORMAT_REPEAT_STRING);
        SimpleDateFormat formatShort = new SimpleDateFormat(TIME_FORMAT_SHORT_STRING);
        // These formats use the default time zone, so parsed values mean local midnight or local
        // wall-clock time.
        SimpleDateFormat longFormat = new SimpleDateFormat(TIME_FORMAT_LONG_STRING);
        CustTime custTime = new CustTime();
        try {
            // 按字符串长度做格式校验
            if (TextUtils.isEmpty(time) && TextUtils.isEmpty(repeatTime)) {
                // With neither a time nor a repeat string, the event starts now.
                timeLong = sCurrentTime;
            } else if (time.length() == TIME_MIN_LENGTH || TextUtils.isEmpty(time)) {
                // 计算时间，格式为： 'T'HH:mm:ss," 没日期,单独的重复规则
                if (atomicAgenda.getRrule(mode) != null) {
                    // Starts from the current instant. When time is "'T'HH:mm:ss" the clock fields
                    // are overwritten; otherwise the current time of day is kept.
                    custTime.setTimeInMillis(sCurrentTime);
                    if (time.length() == TIME_MIN_LENGTH) {
                        // For "T09:30:00", substring(1,3) is "09", substring(4,6) is "30" and
                        // substring(7) is "00".
                        int hour = Integer.parseInt(time.substring(1, 3));
                        int minute = Integer.parseInt(time.substring(4, 6));
                        int second = Integer.parseInt(time.substring(7));
                        custTime.setHour(hour);
                        custTime.setMinute(minute);
                        custTime.setSecond(second);
                    }
                    timeLong = custTime.getTimeInMillis();
                    // Advances the date one day at a time until the rule matches. The check runs
                    // before any step, so if today already matches, the start stays on today even
                    // when that clock time has passed.
                    timeLong = postponeStartTime(timeLong, atomicAgenda.getRrule(mode), custTime.getHour(),
                            custTime.getMinute(), custTime.getSecond());
                } else {
                    Log.error(TAG, "No vallid recurrence event. Invalid time input.");
                }
            } else if (time.length() == TIME_SHORT_LENGHT) {
                // A date alone parses to local midnight and is flagged so callers know no clock
                // time was given.
                AtomicServiceTimeUtils.hasNoSpecificTime = true;
                timeLong = formatShort.parse(time).getTime();
                if (isAllDay) {
                    custTime.setTimeInMillis(timeLong);
                    // All-day starts are placed at 08:00 local time on that date. This pairs with
                    // buildEndTime's all-day end at 08:00 on the next day.
                    custTime.setHour(8);
                    custTime.setMinute(0);
                    custTime.setSecond(0);
                    timeLong = custTime.getTimeInMillis();
                    atomicAgenda.setIsAllDay(mode, true);
                }
            } else if (time.length() == TIME_MEDIUM_LENGHT) {
                // 计算时间，格式为： "yyyy-MM-dd'T'X"，X 为时间段标识符
                String intervalCode = time.substring(11);
                // For "2021-09-28TA", substring(11) is "A". DateFormat.parse(String) reads only
                // the leading date and ignores the rest, so the result is that day's midnight + 12
                // h = 12:00.
                timeLong = formatShort.parse(time).getTime() + getStartMilliseconds(intervalCode);
            } else if (time.length() == TIME_LONG_LENGHT) {
                // 计算时间，格式为： "yyyy-MM-dd'T'HH:mm:ss",长精度的情况
                timeLong = longFormat.parse(time).getTime();
            } else {
                Log.error("CalendarClip", "No valid time format.");
            }
        } catch (ParseException e) {
            // Parse errors are logged and swallowed, and the method returns whatever timeLong
            // held, normally 0.
            Log.error("CalendarClip", "ParseException.");
        } catch (NullPointerException e) {
            Log.error("CalendarClip", "Fail to parse time in NullPointerException.");
        }
        Log.debug("CalendarClip", "build result: startTime: " + timeLong +
                ", rrule: " + atomicAgenda.getRrule(mode));
        return timeLong;
    }

    /**
     * @param startTime 开始时间
     * @param repeat    重复规则
     * @param newHour   新的Hour
     * @return long 新的startTime
     */
    private static long postponeStartTime(long startTime, String repeat, int newHour, int newMinute, int newSecond) {
        // using current date to initialize an event
        CustTime custTime = new CustTime();
        custTime.set(startTime);
        // Setup event recurrence
        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.parse(repeat);
        // Search for the first occurrence
        int jd = custTime.getJulianDay();
        // Example: starting on a Friday with FREQ=WEEKLY;BYDAY=MO, Friday, Saturday and Sunday
        // fail, and the loop stops on Monday after three steps.
        while (!hasReachedNextRecurringDay(custTime, eventRecurrence)) {
            jd++;
            custTime.setJulianDay(jd);
            custTime.setHour(newHour);
            custTime.setMinute(newMinute);
            custTime.setSecond(newSecond);
        }
        return custTime.getTimeInMillis();
    }

    /**
     * @param time            传入custTime
     * @param eventRecurrence 时间规则
     * @return boolean 是否符合时间规则
     */
    private static boolean hasReachedNextRecurringDay(CustTime time, EventRecurrence eventRecurrence) {
        // DAILY matches any day, so postponeStartTime never advances a daily rule.
        if (eventRecurrence.freq == EventRecurrence.DAILY) {
            return true;
        }
        if (eventRecurrence.freq == EventRecurrence.WEEKLY) {
            // timeDay2Day maps the weekday index to EventRecurrence's day constant so it can be
            // compared with byday. Only the first byday entry is checked.
            int day = EventRecurrence.timeDay2Day(time.getWeekDay());
            return (day == eventRecurrence.byday[0]);
        }
        if (eventRecurrence.freq == EventRecurrence.MONTHLY) {
            // Only the first bymonthday entry is compared with the day of the month.
            return (time.getMonthDay() == eventRecurrence.bymonthday[0]);
        }
        // Any other frequency is handled as yearly. getMonth() is compared with bymonth - 1, so
        // "Y2.29" matches when getMonth() is 1 and the day is 29.
        return (time.getMonth() == eventRecurrence.bymonth[0] - 1
                && time.getMonthDay() == eventRecurrence.bymonthday[0]);
    }

    /**
     * 获取时间段的开始时间
     *
     * @param intervalCode 标识符，如：A
     * @return 值
     */
    private static long getStartMilliseconds(String intervalCode) {
        // F, M, N, W and any unknown code fall through to the default, so they start at 00:00.
        switch (intervalCode) {
            case IS_AFTERNOON:
            case EARLY_NIGHT:
                return AFTERNOON_START_TIME_IN_MILLISECONDS;
            case IS_NIGHT:
            case AFTER_NIGHT:
                return NIGHT_START_TIME_IN_MILLISECONDS;
            default:
                return MORNING_START_TIME_IN_MILLISECONDS;
        }
    }

    /**
     * 获取时间段的时长
     *
     * @param intervalCode 标识符，如：A
     * @return 值
     */
    private static long getMillisecondsInterval(String intervalCode) {
        // Unknown codes return 0, so buildEndTime's 12-character branch then gives an end equal to
        // the start.
        switch (intervalCode) {
            case IS_AFTERNOON:
            case EARLY_NIGHT:
                return AFTERNOON_TIME_INTERVAL_IN_MILLISECONDS;
            case IS_NIGHT:
            case AFTER_NIGHT:
                return NIGHT_TIME_INTERVAL_IN_MILLISECONDS;
            case IS_MORNING:
            case EARLY_MORNING:
            case IS_NOON:
            case BEFORE_MORNING:
                return MORNING_TIME_INTERVAL_IN_MILLISECONDS;
            default:
                return 0;
        }
    }

    /**
     * @param endTime   结束时间，格式如 2021-09-28T10:01:00
     * @param startTime 开始时间
     * @return long 时间
     */
    public static long buildEndTime(AtomicAgenda atomicAgenda, String startTimeStr, String endTime, long startTime, boolean isAllDay) {
        Log.debug("CalendarClip", "buildEndTime, endTime str: " + endTime);
        // Compared below with the create action string to choose the default end for a missing end
        // time.
        String intent = atomicAgenda.getSubIntent();
        String rRule = atomicAgenda.getRrule();
        // Set true again only when startTimeStr is a bare date, the same case that set it in
        // buildStartTime.
        AtomicServiceTimeUtils.hasNoSpecificTime = false;
        long timeLong = 0;
        CustTime custTime = new CustTime();
        SimpleDateFormat repeatFormat = new SimpleDateFormat(TIME_FORMAT_REPEAT_STRING);
        SimpleDateFormat formatShort = new SimpleDateFormat(TIME_FORMAT_SHORT_STRING);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT_LONG_STRING);
        try {
            // 按字符串长度做格式校验
            if (TextUtils.isEmpty(startTimeStr) && TextUtils.isEmpty(endTime)) {
                // 操作指令是创建
                if (TextUtils.equals(intent, "com.hihonor.intent.utilities.schedule.CREATE")) {
                    // Uses sCurrentTime from the preceding buildStartTime call. A create request
                    // ends one hour later, for example 10:00 to 11:00.
                    timeLong = sCurrentTime + ONE_HOUR_MILLIONSECONDS;
                    // 其他操作指令
                } else {
                    // Other intents span seven days: 24 × 3,600,000 × 7 = 604,800,000 ms after
                    // sCurrentTime.
                    timeLong = sCurrentTime + 24 * ONE_HOUR_MILLIONSECONDS * 7;
                }
            } else if (startTimeStr.length() == TIME_MIN_LENGTH) {
                // 计算时间，格式为： 'T'HH:mm:ss," 没日期,单独的重复规则
                // 1.没有重复规则，输入无效
                if (rRule == null) {
                    // Without a rule, a time-only start has no date to attach to, so no end is
                    // produced.
                    Log.error(TAG, "No vallid recurrence event. Invalid time input.");
                    timeLong = 0;
                } else if (!TextUtils.isEmpty(endTime)) {
                    // 2.结束时间传了，按结束时间的时分秒设置
                    custTime.setTimeInMillis(startTime);
                    // The end clock is set on startTime's date. The offsets
                    // match buildStartTime's "'T'HH:mm:ss" parsing.
                    int hour = Integer.parseInt(endTime.substring(1, 3));
                    int minute = Integer.parseInt(endTime.substring(4, 6));
                    int second = Integer.parseInt(endTime.substring(7));
                    custTime.setHour(hour);
                    custTime.setMinute(minute);
                    custTime.setSecond(second);
                    timeLong = custTime.getTimeInMillis();
                } else {
                    // 3.结束时间没传，开始时间+1小时
                    timeLong = startTime + ONE_HOUR_MILLIONSECONDS;
                }
            } else if (startTimeStr.length() == TIME_SHORT_LENGHT) {
                // 计算时间，格式为： "yyyy-MM-dd",短精度的情况.
                AtomicServiceTimeUtils.hasNoSpecificTime = true;
                // 结束时间为全天,按照日期来重置endTime
                if (isAllDay) {
                    // 当开始时间为全天，结束时间为开始时间+1天
                    // 全天的开始时间为当天上午8:00，结束时间为次日上午8:00
                    custTime.setTimeInMillis(startTime);
                    // 转换成天
                    int jd = custTime.getJulianDay();
                    // Stepping the Julian day rolls over month ends; for example, an all-day start
                    // on Sep 30 ends on Oct 1 at 08:00.
                    custTime.setJulianDay(jd + 1);
                    custTime.setHour(8);
                    custTime.setMinute(0);
                    custTime.setSecond(0);
                    timeLong = custTime.getTimeInMillis();
                } else {
                    // 结束时间为当日23:59:59
                    if (TextUtils.isEmpty(endTime) || endTime.length() != TIME_SHORT_LENGHT) {
                        // An end that is empty or not a bare yyyy-MM-dd date is ignored, and the
                        // start's date is used. The 0 here is replaced after the fields are set.
                        timeLong = 0;
                        // 没有结束日期，使用开始时间的日期
                        custTime.setTimeInMillis(startTime);
                    } else {
                        // 使用结束日期
                        timeLong = formatShort.parse(endTime).getTime();
                        custTime.setTimeInMillis(timeLong);
                    }
                    // For a start on 2021-09-28 with end "2021-09-30", the end becomes 2021-09-30
                    // 23:59:59 local time.
                    custTime.setHour(23);
                    custTime.setMinute(59);
                    custTime.setSecond(59);
                }
                // Shared by both sub-branches above, reading the date and clock fields they set.
                timeLong = custTime.getTimeInMillis();
            } else if (startTimeStr.length() == TIME_MEDIUM_LENGHT) {
                // 计算时间，格式为： "yyyy-MM-dd'T'X"，X 为时间段标识符，中等精度的情况;
                String intervalCode = startTimeStr.substring(11);
                // startTime already includes the period's offset, so "2021-09-28TE" starts at
                // 19:00 and ends at 19:00 + 5 h, midnight of the next day.
                timeLong = startTime + getMillisecondsInterval(intervalCode);
            } else if (startTimeStr.length() == TIME_LONG_LENGHT) {
                // 计算时间，格式为： "yyyy-MM-dd'T'HH:mm:ss",长精度的情况
                if (!TextUtils.isEmpty(endTime)) {
                    // endTime must reach the seconds field of the long format. A shorter string
                    // throws ParseException, which is caught below, and 0 is returned.
                    timeLong = format.parse(endTime).getTime();
                } else if (TextUtils.equals(intent, "com.hihonor.intent.utilities.schedule.CREATE")) {
                    timeLong = startTime + ONE_HOUR_MILLIONSECONDS;
                } else {
                    // Non-create intents with no end string get 0.
                    timeLong = 0;
                }
            } else {
                Log.error("CalendarClip", "No valid time format.");
                timeLong = 0;
            }
        } catch (ParseException e) {
            Log.error("CalendarClip", "buildEndTime ParseException.");
        } catch (NullPointerException e) {
            Log.error("CalendarClip", "Fail to parse end time in NullPointerException.");
        }
        Log.debug("CalendarClip", "buildEndTime result: endTime: " + timeLong);
        return timeLong;
    }

    /**
     * @param mContext 上下文
     * @param repeat   重复的规则，如 W1-W7 表示每天
     * @return String
     */
    public static String buildRrule(Context mContext, String repeat) {
        EventRecurrence eventRecurrence = null;
        if (!TextUtils.isEmpty(repeat)) {
            // For example, "W1-W7" becomes FREQ=DAILY, "W3" a weekly rule on Wednesday, "M15"
            // monthly on day 15 and "Y2.29" yearly on February 29. Empty or unrecognized codes
            // lead to null.
            eventRecurrence = repeatRuleConverter(mContext, repeat);
            Log.info("CalendarClip", "eventRecurrence: " + eventRecurrence);
        }
        if (eventRecurrence != null) {
            // 输出 RRULE 字符串，如 FREQ=DAILY
            return eventRecurrence.toString();
        }
        return null;
    }

    /**
     * @param mContext 上下文
     * @param repeat   重复的规则
     * @return EventRecurrence
     */
    public static EventRecurrence repeatRuleConverter(Context mContext, String repeat) {
        // Clears the statics that isWeekly, isMonthly and isYearly fill as side effects, so values
        // from an earlier call cannot leak into this rule.
        resetRecurringVariables();
        EventRecurrence eventRecurrence = new EventRecurrence();
        if (TextUtils.isEmpty(repeat)) {
            return null;
        } else if (isDaily(repeat)) {
            eventRecurrence.freq = EventRecurrence.DAILY;
        } else if (isWeekly(repeat)) {
            eventRecurrence.freq = EventRecurrence.WEEKLY;
            eventRecurrence.byday = new int[]{sByDay};
            // The assignment inside the array size sets bydayCount to 1 and makes bydayNum a
            // single 0 entry matching the one byday value.
            eventRecurrence.bydayNum = new int[eventRecurrence.bydayCount = 1];
        } else if (isMonthly(repeat)) {
            eventRecurrence.freq = EventRecurrence.MONTHLY;
            eventRecurrence.bymonthday = new int[]{sByMonthDay};
            eventRecurrence.bymonthdayCount = 1;
            eventRecurrence.bydayCount = 0;
        } else if (isYearly(repeat)) {
            eventRecurrence.freq = EventRecurrence.YEARLY;
            eventRecurrence.interval = 1;
            eventRecurrence.bymonth = new int[]{sByMonth};
            eventRecurrence.bymonthCount = 1;
            eventRecurrence.bymonthday = new int[]{sByMonthDay};
            eventRecurrence.bymonthdayCount = 1;
        } else {
            return null;
        }
        // The week start follows the user's first-day-of-week setting, converted from a Calendar
        // day constant to an EventRecurrence day.
        eventRecurrence.wkst = EventRecurrence.calendarDay2Day(Utils.getFirstDayOfWeek(mContext));
        return eventRecurrence;
    }

    /**
     * 重置重复规则
     */
    private static void resetRecurringVariables() {
        sByDay = 0;
        sMonthDay = 0;
        sByMonthDay = 0;
        sByMonth = 0;
    }

    /**
     * 判断重复事件是否是 天
     *
     * @param repeat 重复的文字
     * @return boolean
     */
    private static boolean isDaily(String repeat) {
        return TextUtils.equals(repeat, AtomicServiceTimeUtils.HIVOICE_DAILY_STRING);
    }

    /**
     * 判断重复事件是否是 周
     *
     * @param repeat 重复的文字
     * @return boolean
     */
    private static boolean isWeekly(String repeat) {
        boolean isWeekly = false;
        // Needs a non-empty repeat, which repeatRuleConverter guarantees. Only the second
        // character is read, so "W3", "w3" and "W3-W5" all give Wednesday. Other characters leave
        // sByDay at 0 and the method returns false.
        if (Character.toUpperCase(repeat.charAt(0)) == 'W' && repeat.length() > 1) {
            switch (repeat.charAt(1)) {
                case '1': sByDay = EventRecurrence.MO; break;
                case '2': sByDay = EventRecurrence.TU; break;
                case '3': sByDay = EventRecurrence.WE; break;
                case '4': sByDay = EventRecurrence.TH; break;
                case '5': sByDay = EventRecurrence.FR; break;
                case '6': sByDay = EventRecurrence.SA; break;
                case '7': sByDay = EventRecurrence.SU; break;
                default: break;
            }
        }
        isWeekly = (sByDay != 0);
        return isWeekly;
    }

    /**
     * 判断是否月重复
     *
     * @param repeat 重复的文字
     * @return boolean
     */
    private static boolean isMonthly(String repeat) {
        if (Character.toUpperCase(repeat.charAt(0)) == 'M'
                && repeat.length() > 1) {
            try {
                // Everything after the first character must be an integer from 1 to 31. "M15"
                // gives 15, while "M32" and "Mx" return false.
                sByMonthDay = Integer.parseInt(repeat.substring(1));
                if (sByMonthDay >= 1 && sByMonthDay <= 31) {
                    return true;
                }
                Log.debug(TAG, "Invalid repeat format: " + repeat);
                return false;
            } catch (NumberFormatException e) {
                Log.debug(TAG, "Invalid repeat format: " + repeat);
                return false;
            }
        }
        return false;
    }

    /**
     * 判断是否年度重复
     *
     * @param repeat 重复的文字
     * @return boolean
     */
    private static boolean isYearly(String repeat) {
        if (Character.toUpperCase(repeat.charAt(0)) == 'Y'
                && repeat.length() > 1) {
            try {
                // The format is Y<month>.<day>: "Y2.29" splits into "Y2" and "29", giving month 2
                // and day 29. A missing dot throws ArrayIndexOutOfBoundsException, and the code is
                // rejected.
                String[] byM = repeat.split("\\.");
                sByMonth = Integer.parseInt(byM[0].substring(1));
                sByMonthDay = Integer.parseInt(byM[1]);
                // The day must exist in that month; 2000 is a leap year, so February 29 is kept.
                if (sByMonth >= 1 && sByMonth <= 12  && sByMonthDay >= 1 && sByMonthDay
                        <= CalendarUtils.getDaysInMonth(2000, sByMonth - 1)) {
                    return true;
                }
                Log.debug(TAG, "Invalid repeat format: " + repeat);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                Log.debug(TAG, "Invalid repeat format: " + repeat);
            }
        }
        return false;
    }

    /**
     * 比较两个时间戳是不是同一天
     * 1（时间戳），2（时间戳）
     *
     * @param startTime 1的时间戳
     * @param endTime   2的时间戳
     * @return boolean
     */
    public static boolean isSameDay(long startTime, long endTime) {
        // Uses the default time zone, so two instants count as one day only when both year and
        // day-of-year match in local time.
        Calendar calStartTime = Calendar.getInstance();
        calStartTime.setTimeInMillis(startTime);
        Calendar calEndTime = Calendar.getInstance();
        calEndTime.setTimeInMillis(endTime);
        int startYear = calStartTime.get(Calendar.YEAR);
        int startDay = calStartTime.get(Calendar.DAY_OF_YEAR);
        int endYear = calEndTime.get(Calendar.YEAR);
        int endDay = calEndTime.get(Calendar.DAY_OF_YEAR);
        return (startYear == endYear && startDay == endDay);
    }

    /**
     * 根据国家区域生成新的Resource资源
     * @param resource 资源
     * @param country 国家
     * @return 返回新的资源
     */
    private static Resources getResourcesByLocale(Resources resource, String country) {
        if (resource == null) {
            return null;
        }
        // country is expected as language_region, such as "zh_CN". Any other shape is logged, and
        // the copy keeps the current locale.
        String[] split = country.split("_");
        Configuration resConf = new Configuration(resource.getConfiguration());
        if (split.length == HIVOICE_LANGUAGE_CITY) {
            resConf.locale = new Locale(split[0], split[1]);
        } else {
            Log.error(TAG, "the input language is error ");
        }
        // A new Resources object carries the changed configuration, leaving the context's own
        // Resources as they were.
        return new Resources(resource.getAssets(), resource.getDisplayMetrics(), resConf);
    }

    private static void resetLocale(Resources resource, Locale locale) {
        Configuration resConf = new Configuration(resource.getConfiguration());
        resConf.locale = locale;
        Resources displayResouces = new Resources(resource.getAssets(), resource.getDisplayMetrics(), resConf);
    }

    /**
     * 根据国家区域获取字符串资源
     * @param ctx 上下文
     * @param id 标识符
     * @param country 国家
     * @param locale 地点
     * @return 返回对应区域的字符串
     */
    public static String getStringByCountry(Context ctx, int id, String country, Locale locale) {
        // Returns an empty string, not null, when there is no context or no resources.
        if (ctx == null) {
            return "";
        }
        Resources resource = getResourcesByLocale(ctx.getResources(), country);
        if (resource == null) {
            return "";
        }
        // Resolved from the locale-specific copy, so id is looked up in the requested country's
        // resources.
        String result = resource.getString(id);
        resetLocale(resource, locale);
        return result;
    }

    /**
     * 替换占位符号
     *
     * @param template 模板
     * @param number   数量
     * @return 返回最终的字符串
     */
    public static String formatResponse(String template, int number) {
        if (!TextUtils.isEmpty(template)) {
            // Every "{number}" is replaced; for example, "Found {number} events" with 3 gives
            // "Found 3 events". A null or empty template is returned unchanged.
            if (template.indexOf("{number}") >= 0) {
                template = template.replace("{number}", String.valueOf(number));
            }
        }
        return template;
    }

    /**
     * 转换成UTC时区的long时间，0点
     * @param currentTimeMillis 当前时间戳
     * @return utcTimeMillis 0点
     */
    public static long adjustTimeToUTC(long currentTimeMillis) {
        // Clears the clock fields in the default zone, then sets the zone to UTC before
        // normalize(true) computes the returned milliseconds.
        CustTime custTime = new CustTime(TimeZone.getDefault().getID());
        custTime.set(currentTimeMillis);
        custTime.setHour(0);
        custTime.setMinute(0);
        custTime.setSecond(0);
        custTime.setTimeZone(CustTime.TIMEZONE_UTC);
        return custTime.normalize(true);
    }
}
