/*
 * Static helpers for message-derived calendar entries. They validate and convert strings,
 * including integers, sign text and dates in "yyyy-MM-dd" or "yyyy-MM-dd HH:mm". They parse JSON
 * with Gson and map source keys to tags, icons and report codes. They also read and write engine
 * switches in Global settings. getParseResult returns a FenceEvent's "analyze_result" only after a
 * chain of checks; the first check that fails is reported with its own failure code. Most methods
 * catch parse and security exceptions, log them, and return a fallback such as null, empty, 0,
 * false or the current time. Each date helper builds its own SimpleDateFormat per call, so no
 * formatter is shared.
 */
package com.hihonor.calendar.message.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.MessageHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Utils
 *
 */
public class MessageUtils {
    private static final String TAG = MessageUtils.class.getSimpleName();
    /**
     * An optional sign is followed by zero or more digits, so a lone "-" matches. There is no
     * range check, so a 25-digit string also matches.
     */
    private static final String INTEGER_REGEX = "^[-\\+]?[\\d]*$";
    /**
     * Accepts one or more characters from the CJK range U+4E00 to U+9FA5, ASCII letters and
     * digits. Spaces and punctuation fail the match.
     */
    private static final String STRING_SIGN_REGEX = "^[\\u4E00-\\u9FA5A-Za-z0-9]+$";

    /**
     * 判断字符串是否为数字格式
     *
     * @param str 传入字符串
     * @return 是数字格式返回true，否则返回false
     */
    public static boolean isInteger(String str) {
        if (TextUtils.isEmpty(str)) {
            Log.w(TAG, "isInteger str is empty");
            return false;
        }
        Pattern pattern = Pattern.compile(INTEGER_REGEX);
        return pattern.matcher(str).matches();
    }

    /**
     * 判断字符串是否只包含中文、字母和数字
     *
     * @param str 传入字符串
     * @return 只包含中文、字母和数字返回true，否则返回false
     */
    public static boolean isValidSign(String str) {
        if (TextUtils.isEmpty(str)) {
            Log.w(TAG, "isValidSign str is empty");
            return false;
        }
        Pattern pattern = Pattern.compile(STRING_SIGN_REGEX);
        return pattern.matcher(str).matches();
    }

    /**
     * Date splitting
     *
     * @param date 2021-10-25 12:10
     * @return 时间戳
     */
    public static long dateToTimeStamp(String date) {
        if(TextUtils.isEmpty(date)){
            Log.w(TAG, "dateToTimeStamp date is empty");
            // Empty input gives the current time, as an unparsable string does, so callers never
            // receive 0 from this method.
            return CustTime.getCurrentMillis();
        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault(Locale.Category.FORMAT));
        long ts = 0L;
        try {
            ts = Objects.requireNonNull(simpleDateFormat.parse(date)).getTime();
        } catch (ParseException e) {
            Log.e(TAG, "date to timeStamp error: ParseException");
            ts = CustTime.getCurrentMillis();
        }
        return ts;
    }

    /**
     * End timestamp - start timestamp
     *
     * @param startDate 2021-10-26
     * @param endDate 2021-10-27
     * @return 日历日差
     */
    public static int dateDiff(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return 0;
        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        long ts = 0L;
        try {
            // For "2021-10-26" to "2021-10-27" the difference is 86,400,000 ms, which becomes 1
            // after rounding.
            long endTime = Objects.requireNonNull(simpleDateFormat.parse(endDate)).getTime();
            long startTime = Objects.requireNonNull(simpleDateFormat.parse(startDate)).getTime();
            ts = endTime - startTime;
        } catch (ParseException e) {
            Log.e(TAG, "method: dateDiff; date to timeStamp error: ParseException");
            // A parse failure returns 0, the same result as two equal dates.
            return 0;
        }
        // Rounds to the nearest whole day, so a 23- or 25-hour day across a daylight saving change
        // still gives 1. An end date before the start date gives a negative count.
        return (int) Math.round(ts / 86400000.0);
    }

    /**
     * 获取时间戳对应的日期
     * @param currentTime 时间戳
     * @return 日期
     */
    public static String getYearMonthDay(long currentTime) {
        // Uses the device's default locale and time zone. DateFormat.format treats the boxed long
        // as epoch milliseconds.
        SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd");
        return logSdf.format(currentTime);
    }

    /**
     * 判断日期是否不早于当日
     *
     * @param date2 2021-10-25
     * @return true 大于等于当日日期
     */
    public static boolean isFutureDate(String date2) {
        if (TextUtils.isEmpty(date2)) {
            return false;
        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        // Today is formatted and then parsed back, so dateNow is local midnight. The comparison is
        // therefore by day, and today's date itself returns true.
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        try {
            Date date1 = Objects.requireNonNull(simpleDateFormat.parse(date2));
            Date dateNow = simpleDateFormat.parse(today);
            return date1.compareTo(dateNow) >= 0;
        } catch (ParseException e) {
            Log.e(TAG, "method: isFutureDate; date to timeStamp error: ParseException");
            return false;
        }
    }

    /**
     * 为空返回false,日期格式正确返回ture
     * @param date 2021-10-26
     * @return 是日期格式
     */
    public static boolean isDateFormat(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        try {
            // parse reads only a leading match and is lenient, so "2021-10-26abc" and "2021-02-30"
            // both pass. Only text whose start cannot be read as the pattern returns false.
            simpleDateFormat.parse(date);
        } catch (ParseException e) {
            Log.e(TAG, "method: isDateFormat; date format error: ParseException");
            return false;
        }
        return true;
    }

    /**
     * 将开始标记之后、结束标记前一个字符之前的内容替换为***
     * @param str 需要替换的字符串
     * @param startMark 替换开始位置
     * @param endMark 替换结束位置
     * @return 替换后的字符串
     */
    public static String desensitization(String str, String startMark, String endMark) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int indexOfStart = str.indexOf(startMark);
        // Both marks are located by first occurrence. For "name:abcd;" with marks ":" and ";",
        // start is 4 and end is 9. substring(5, 8) is "abc", so the result is "name:***d;" and the
        // character just before the end mark is kept. replace also masks every other occurrence of
        // that substring.
        int indexOfEnd = str.indexOf(endMark);
        // A startMark at index 0, or fewer than two characters between the marks, returns "", not
        // the input.
        if (indexOfStart > 0 && indexOfEnd - 1 > indexOfStart + startMark.length()) {
            String beforeReplace = str.substring(indexOfStart + startMark.length(), indexOfEnd - 1);
            return str.replace(beforeReplace, "***");
        }
        return "";
    }

    /**
     * 字符串转json类
     * @param jsonStr 字符串
     * @return json类
     */
    public static JsonObject parseJson(String jsonStr) {
        // Returns null for empty or malformed input. It also returns null for valid JSON that is
        // not an object, because getAsJsonObject throws IllegalStateException on arrays and
        // primitives.
        JsonObject jsonObject = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return jsonObject;
        }
        try {
            jsonObject = JsonParser.parseString(jsonStr).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException er) {
            Log.e(TAG, "parseJson err.");
        }
        return jsonObject;
    }

    /**
     * Behaves like parseJson but needs a top-level array. An object, a primitive or the literal
     * null returns null.
     */
    public static JsonArray parseJsonArr(String jsonStr) {
        JsonArray jsonArray = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return jsonArray;
        }
        try {
            jsonArray = JsonParser.parseString(jsonStr).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException er) {
            Log.e(TAG, "parseJsonArr err.");
        }
        return jsonArray;
    }

    /**
     * 反序列化json数据
     *
     * @param value json字符串
     * @param type 自定义子类型
     * @param <T> 泛型
     * @return 泛型类列表
     */
    public static <T> List<T> fromJsonArray(String value, Class<T> type) {
        if (type == null || TextUtils.isEmpty(value)) {
            // This empty list is immutable, while the later paths return a mutable ArrayList.
            return Collections.emptyList();
        }

        List<T> result = new ArrayList<>();
        try {
            JsonArray array = JsonParser.parseString(value).getAsJsonArray();
            // Uses the shared Gson from MessageHelper.GsonHolder, so its configuration decides how
            // fields map onto the type.
            Gson gson = MessageHelper.GsonHolder.GSON;
            for (JsonElement elem : array) {
                // Each element has its own try, so one bad element is skipped and the rest are
                // kept. Three elements with a malformed second one give a two-item list. If the
                // whole string is not an array, the outer catch returns the still-empty list.
                try {
                    result.add(gson.fromJson(elem, type));
                } catch (JsonSyntaxException ignore) {
                    Log.e(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        } catch (JsonSyntaxException
            | JsonIOException
            | NumberFormatException
            | IllegalStateException ignore) {
            Log.e(TAG, "Exception in fromJsonArray");
        }
        return result;
    }

    /**
     * 将String类型的数字值转为BigDecimal
     *
     * @param sourceNum 待转值 非法数返null
     * @return BigDecimal
     */
    public static BigDecimal getBigDecimal(String sourceNum) {
        if (TextUtils.isEmpty(sourceNum)) {
            Log.e(TAG, "source is empty");
            return null;
        }
        BigDecimal result = null;
        try {
            // Accepts forms such as "1e3" and "-0.5". Surrounding spaces or other non-numeric text
            // give null.
            result = new BigDecimal(sourceNum);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "source is invalid values");
        }
        return result;
    }

    /**
     * 构建消息标签
     *
     * @param jsonArray jsonArray
     * @param spKey spKey
     */
    public static void buildMessageJsonArray(JsonArray jsonArray, String spKey) {
        if (jsonArray == null) {
            return;
        }
        if (TextUtils.isEmpty(spKey)) {
            return;
        }
        // At most one tag is added, taken from the first matching prefix, and "lend_" maps to
        // "repayment". Unknown prefixes add nothing, and repeated calls append duplicates.
        if (spKey.startsWith("train_")) {
            jsonArray.add("train");
        } else if (spKey.startsWith("movie_")) {
            jsonArray.add("movie");
        } else if (spKey.startsWith("flight_")) {
            jsonArray.add("flight");
        } else if (spKey.startsWith("hotel_")) {
            jsonArray.add("hotel");
        } else if (spKey.startsWith("lend_")) {
            jsonArray.add("repayment");
        }
    }

    /**
     * 根据来源key 获取消息默认标签图标
     *
     * @param context context
     * @param key    来源key
     * @return 日程标签图标资源
     */
    public static Drawable getDrawableIcon(Context context, String key) {
        if (context == null) {
            return null;
        }
        // An empty key and an unmatched prefix both get the calendar icon.
        if (TextUtils.isEmpty(key)) {
            // 默认日历图标
            return context.getDrawable(R.drawable.icsvg_public_calendar_filled);
        } else if (key.startsWith("lend_")) {
            // 还款消息
            return context.getDrawable(R.drawable.icsvg_public_cards_filled);
        } else if (key.startsWith("train_")) {
            // 火车消息
            return context.getDrawable(R.drawable.icsvg_hncalendar_train_filled);
        } else if (key.startsWith("hotel_")) {
            // 酒店消息
            return context.getDrawable(R.drawable.icsvg_hncalendar_hotel_filled);
        } else if (key.startsWith("movie_")) {
            // 电影票消息
            return context.getDrawable(R.drawable.icsvg_public_movie_filled);
        } else if (key.startsWith("flight_")) {
            // 机票消息
            return context.getDrawable(R.drawable.icsvg_public_airtickets_filled);
        } else {
            return context.getDrawable(R.drawable.icsvg_public_calendar_filled);
        }
    }

    /**
     * 根据来源key 获取消息的类型
     *
     * @param key 来源key
     * @return 上报类型
     */
    public static int getReportType(String key) {
        int reportType;
        // Matches exact whole keys rather than prefixes. Unlisted keys give 0.
        switch (key) {
            case "sp_key_flight_calendar":
                reportType = 1;
                break;
            case "sp_key_train_calendar":
                reportType = 4;
                break;
            case "sp_key_movie_calendar":
                reportType = 100;
                break;
            case "sp_key_lend_calendar":
                reportType = 3;
                break;
            case "sp_key_message_parser_engine":
                reportType = 8;
                break;
            case "sp_key_living_calendar":
                reportType = 7;
                break;
            case "sp_key_hotel_calendar":
                reportType = 6;
                break;
            default:
                reportType = 0;
                break;
        }
        return reportType;
    }

    /**
     * 获取解析结果
     *
     * @param logTag 日志键值
     * @param context 上下文
     * @param fenceEvent fenceEvent
     * @param reportMessageType 消息类型
     * @return 解析结果json字符串
     */
    public static String getParseResult(String logTag, Context context,
                                        FenceEvent fenceEvent, String reportMessageType) {
        Log.info(logTag, "parse start");
        Bundle extra;
        // Failures are reported with a code for each check: 1 for a missing context or event, 2
        // for no extras, 3 for a missing or non-positive timestamp, 4 for a stale message and 7
        // for missing permissions.
        if (context == null || fenceEvent == null) {
            Log.warning(logTag, "parseResult context or result is null , context :" + context);
            CalendarReporter.reportMessageParseFail(1, reportMessageType, "");
            return null;
        }
        extra = fenceEvent.getExtras();
        if (extra == null) {
            Log.warning(logTag, "parseResult extra is null");
            CalendarReporter.reportMessageParseFail(2, reportMessageType, "");
            return null;
        }
        long time = BundleUtils.getLong(extra, "timestamp", 0L);
        if (time <= 0) {
            Log.warning(logTag, "message receiver time is null");
            CalendarReporter.reportMessageParseFail(3, reportMessageType, "");
            return null;
        }
        long currentTime = System.currentTimeMillis();
        // 86,400,000 ms is 24 hours. A message exactly 24 hours old passes, and one 1 ms older
        // fails. A timestamp in the future gives a negative difference and passes.
        if (currentTime - time > 86400000L) {
            Log.warning(logTag, "message receiver time less than current time one day.");
            CalendarReporter.reportMessageParseFail(4, reportMessageType, "");
            return null;
        }
        boolean isReadPermission = CommonUtils.hasPermission(context, "android.permission.READ_CALENDAR");
        // Write permission is checked only when read permission is granted. Both are needed to
        // continue.
        boolean isWritePermission = isReadPermission
            && CommonUtils.hasPermission(context, "android.permission.WRITE_CALENDAR");
        if (!isReadPermission || !isWritePermission) {
            Log.warning(logTag, "has no read calendar permission");
            CalendarReporter.reportMessageParseFail(7, reportMessageType, "");
            return null;
        }
        // The payload is read only after every check passes, and nothing is reported on this path.
        return BundleUtils.getString(extra, "analyze_result");
    }

    /**
     * 获取消息时间
     *
     * @param fenceEvent fenceEvent
     * @return 消息时间
     */
    public static long getMsgTime(FenceEvent fenceEvent) {
        Bundle extra = fenceEvent.getExtras();
        if (extra != null) {
            // A missing timestamp and missing extras both give 0.
            return BundleUtils.getLong(extra, "timestamp", 0L);
        } else {
            return 0;
        }
    }

    /**
     * 更新开关
     *
     * @param context context
     * @param state state
     */
    public static void updateEngineEnableState(Context context, int state) {
        if (context == null) {
            return ;
        }
        Log.info(TAG, "updateEngineEnableState put state = " + state);
        try {
            // Any exception, including a permission denial, is logged and dropped. Callers cannot
            // tell whether the write happened except by reading it back with getEngineEnableState.
            Settings.Global.putInt(
                context.getApplicationContext().getContentResolver(),
                "calendar_message_engine_enable",
                state);
        } catch (Exception e) {
            Log.warning(TAG, "updateEngineEnableState -> setting put has a ex");
        }
    }

    /**
     * 获取开关状态
     *
     * @param context context
     * @return 获取开关状态
     */
    public static boolean getEngineEnableState(Context context) {
        if (context == null) {
            return false;
        }
        boolean isEnable = false;
        int state = 0;
        try {
            // Reads the key that updateEngineEnableState writes. Only exactly 1 means enabled, so
            // a written 2 reads back as off.
            state = Settings.Global.getInt(
                context.getApplicationContext().getContentResolver(),
                "calendar_message_engine_enable",
                0);
        } catch (SecurityException e) {
            Log.e(TAG, "getSettingStr catch a SecurityException ");
        } catch (RuntimeException e) {
            Log.e(TAG, "getSettingStr catch a RuntimeException ");
        }
        isEnable = state == 1;
        return isEnable;
    }

    /**
     * 获取开关状态
     *
     * @param context context
     * @return 获取开关状态
     */
    public static boolean getEngineObserverState(Context context) {
        if (context == null) {
            return false;
        }
        boolean isEnable = false;
        int tedSettingsValue = 0;
        try {
            // Reads a separate key with the same rule: the default is 0, and only 1 is on.
            tedSettingsValue = Settings.Global.getInt(
                context.getApplicationContext().getContentResolver(),
                "calendar_message_ted_ob_enable",
                0);
        } catch (SecurityException e) {
            Log.e(TAG, "getSettingStr catch a SecurityException ");
        } catch (RuntimeException e) {
            Log.e(TAG, "getSettingStr catch a RuntimeException ");
        }
        isEnable = tedSettingsValue == 1;
        return isEnable;
    }

    /**
     * 获取当前日期
     *
     * @return 当前日期
     */
    public static String getCurDate() {
        Calendar cal = Calendar.getInstance();
        // Formats the current time through getYearMonthDay, so the date follows the default time
        // zone.
        return getYearMonthDay(cal.getTimeInMillis());
    }

    /**
     * 转化为时分
     *
     * @param timeStamp 时间戳
     * @return 2021-11-11 11:11
     */
    public static String getDateToString(long timeStamp) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(timeStamp);
        return myFmt.format(date);
    }

}
