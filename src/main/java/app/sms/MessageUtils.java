/*
 * Static helpers for turning messages into calendar events: mapping notice numbers to card types,
 * turning date strings into epoch milliseconds, lenient JSON and number parsing, and reading or
 * writing the Global settings flags for the message feature. parseResult gates a fence event on
 * context, extras, a receive time within one day and both calendar permissions before returning
 * its analyze_result text, reporting a numbered failure code at each gate. The parsing helpers
 * catch bad input, log it and return a fallback such as 0, the current time, null or an empty
 * list, which callers must check for.
 */
package app.sms;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.RatingBundleParser;
import app.util.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.message.MessageHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class MessageUtils {
    /**
     * Appends the type for a known prefix; an empty or unmatched number adds nothing, and the
     * lend_ prefix maps to repayment.
     */
    public static void addNoticeType(String noticeNo, JsonArray types) {
        if (!TextUtils.isEmpty(noticeNo)) {
            if (noticeNo.startsWith("train_")) {
                types.add("train");
            } else if (noticeNo.startsWith("movie_")) {
                types.add("movie");
            } else if (noticeNo.startsWith("flight_")) {
                types.add("flight");
            } else if (noticeNo.startsWith("hotel_")) {
                types.add("hotel");
            } else if (noticeNo.startsWith("lend_")) {
                types.add("repayment");
            }
        }
    }

    /**
     * Whole days from start to end, negative when end is earlier. Rounds to the nearest
     * 86,400,000 ms day, so a 23- or 25-hour day across a daylight saving change still counts as 1.
     * Empty or unparsable input also gives 0.
     */
    public static int dateDiffDays(String startDate, String endDate) {
        long days;
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return 0;
        }
        // Both strings parse to local midnight in the default time zone, so from the 1st to the
        // 4th of a month gives 259,200,000 ms, that is 3, and the reverse order gives -3.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        try {
            Date end = format.parse(endDate);
            Objects.requireNonNull(end);
            long time = end.getTime();
            Date start = format.parse(startDate);
            Objects.requireNonNull(start);
            days = Math.round((time - start.getTime()) / 86400000.0);
        } catch (ParseException e) {
            CalendarLog.logError("MessageUtils", "method: dateDiff; date to timeStamp error: ParseException");
            days = 0;
        }
        return (int) days;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm string in the default time zone; empty or unparsable input returns
     * the current time rather than 0.
     */
    public static long dateToTimeStamp(String date) {
        if (TextUtils.isEmpty(date)) {
            CalendarLog.logWarn("MessageUtils", "dateToTimeStamp date is empty");
            return CalendarTime.now();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault(Locale.Category.FORMAT));
        try {
            Date parsed = format.parse(date);
            Objects.requireNonNull(parsed);
            return parsed.getTime();
        } catch (ParseException e) {
            CalendarLog.logError("MessageUtils", "date to timeStamp error: ParseException");
            return CalendarTime.now();
        }
    }

    /**
     * Like dateToTimeStamp with a caller-given pattern, but every failure, including an empty date
     * or pattern, returns 0 instead of the current time.
     */
    public static long dateToTimeStampWithFormat(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            CalendarLog.logWarn("MessageUtils", "dateToTimeStamp date is empty");
            return 0;
        } else if (TextUtils.isEmpty(pattern)) {
            CalendarLog.logWarn("MessageUtils", "dateToTimeStamp format is empty");
            return 0;
        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault(Locale.Category.FORMAT));
            try {
                Date parsed = format.parse(date);
                Objects.requireNonNull(parsed);
                return parsed.getTime();
            } catch (ParseException e) {
                CalendarLog.logError("MessageUtils", "date to timeStamp error: ParseException");
                return 0;
            }
        }
    }

    /**
     * Reads a JSON array of strings with the shared Gson instance. An element that fails
     * conversion is skipped on its own; text that is not an array at all, such as "{}", ends in
     * the catch with whatever was collected. Empty input returns the immutable
     * Collections.emptyList().
     */
    public static List fromJsonArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        ArrayList list = new ArrayList();
        try {
            Iterator<JsonElement> iterator = JsonParser.parseString(json).getAsJsonArray().iterator();
            Gson gson = MessageHelper.GsonHolder.GSON;
            while (iterator.hasNext()) {
                JsonElement element = iterator.next();
                try {
                    list.add(gson.fromJson(element, String.class));
                } catch (JsonSyntaxException e) {
                    CalendarLog.logError("MessageUtils", "add JsonSyntaxException in fromJsonArray");
                }
            }
            return list;
        } catch (JsonSyntaxException | JsonIOException | NumberFormatException | IllegalStateException e) {
            CalendarLog.logError("MessageUtils", "Exception in fromJsonArray");
            return list;
        }
    }

    /**
     * Returns null rather than throwing for empty or non-numeric text; "12.50" keeps its scale of
     * 2.
     */
    public static BigDecimal parseBigDecimal(String source) {
        if (TextUtils.isEmpty(source)) {
            CalendarLog.logError("MessageUtils", "source is empty");
            return null;
        }
        try {
            return new BigDecimal(source);
        } catch (NumberFormatException e) {
            CalendarLog.logError("MessageUtils", "source is invalid values");
            return null;
        }
    }

    /**
     * The feature is on only when the Global flag reads exactly 1; a missing flag, any other value
     * or a failed read counts as off.
     */
    public static boolean isMessageEnabled(Context context) {
        boolean enabled = false;
        if (context == null) {
            return false;
        }
        int state = 0;
        try {
            state = Settings.Global.getInt(context.getApplicationContext().getContentResolver(), "calendar_message_ted_ob_enable", 0);
        } catch (SecurityException e) {
            CalendarLog.logError("MessageUtils", "getSettingStr catch a SecurityException ");
        } catch (RuntimeException e) {
            CalendarLog.logError("MessageUtils", "getSettingStr catch a RuntimeException ");
        }
        if (state == 1) {
            enabled = true;
        }
        return enabled;
    }

    public static long getFenceTimestamp(FenceEvent event) {
        Bundle extras = event.getExtras();
        // 0 is passed to CommonUtils.getLong as the default, and is also the result when the event
        // has no extras.
        return extras != null ? CommonUtils.getLong(0L, extras, "timestamp") : 0L;
    }

    public static String parseResult(String tag, Context context, FenceEvent event, String noticeType) {
        CalendarLog.logDetail(tag, "parse start");
        String result = null;
        // Failure codes reported below: 1 no context, 2 no extras, 3 no positive receive time, 4
        // older than one day, 7 missing calendar read or write permission.
        if (context == null) {
            CalendarLog.logWarnMessage(tag, "parseResult context or result is null , context :" + context);
            CalendarReporter.reportMessageParseFail(1, noticeType, "");
            return null;
        }
        Bundle extras = event.getExtras();
        if (extras == null) {
            CalendarLog.logWarnMessage(tag, "parseResult extra is null");
            CalendarReporter.reportMessageParseFail(2, noticeType, "");
            return null;
        }
        long receiveTime = CommonUtils.getLong(0L, extras, "timestamp");
        if (receiveTime <= 0) {
            CalendarLog.logWarnMessage(tag, "message receiver time is null");
            CalendarReporter.reportMessageParseFail(3, noticeType, "");
            return null;
        } else if (System.currentTimeMillis() - receiveTime > 86400000) {
            CalendarLog.logWarnMessage(tag, "message receiver time less than current time one day.");
            CalendarReporter.reportMessageParseFail(4, noticeType, "");
            return null;
        } else if (!CalendarHelper2.hasPermission(context, "android.permission.READ_CALENDAR") || !CalendarHelper2.hasPermission(context, "android.permission.WRITE_CALENDAR")) {
            CalendarLog.logWarnMessage(tag, "has no read calendar permission");
            CalendarReporter.reportMessageParseFail(7, noticeType, "");
            return null;
        } else {
            String analyzeResult = CommonUtils.getString(extras, "analyze_result");
            // A missing analyze_result leaves result null, so the caller gets null here too, but
            // no failure is reported.
            if (analyzeResult != null) {
                result = analyzeResult;
            }
            return result;
        }
    }

    /**
     * Uses the default time zone and locale; ProcessorUtils appends a time of day to this and
     * feeds it to dateToTimeStamp to get a local time on the same day.
     */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(timeMillis));
    }

    public static boolean isSupportedNotice(String noticeNo) {
        // Unlike addNoticeType this matches substrings anywhere in the number, not prefixes.
        return !TextUtils.isEmpty(noticeNo) ? ((noticeNo.contains("train") || noticeNo.contains("hotel")) || noticeNo.contains("flight")) || noticeNo.contains("movie") || noticeNo.contains("moviePro") || noticeNo.contains("lend") : false;
    }

    public static boolean isValidSign(String sign) {
        if (TextUtils.isEmpty(sign)) {
            CalendarLog.logWarn("MessageUtils", "isValidSign str is empty");
            return false;
        }
        // The anchored pattern accepts only a non-empty run of CJK ideographs in U+4E00 to U+9FA5,
        // ASCII letters and digits, so any space or punctuation fails.
        return RatingBundleParser.matchesPattern("^[\\u4E00-\\u9FA5A-Za-z0-9]+$", sign);
    }

    public static long minusOneYear(long timeMillis) {
        // Subtracting on the local date-time keeps the wall-clock time and follows java.time
        // rules, so a leap day maps to the 28th of February.
        return Instant.ofEpochMilli(timeMillis).atZone(ZoneId.systemDefault()).toLocalDateTime().minusYears(1L).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static JsonObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Valid JSON that is not an object, such as an array, throws IllegalStateException and
            // also yields null.
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            CalendarLog.logError("MessageUtils", "parseJson err.");
            return null;
        }
    }

    public static void updateEngineEnableState(int state, Context context) {
        if (context == null) {
            return;
        }
        CalendarLog.logInfo("MessageUtils", "updateEngineEnableState put state = " + state);
        // Any exception, such as SecurityException without permission to write settings, is logged
        // and swallowed, so the caller is not told whether the write took effect.
        try {
            Settings.Global.putInt(context.getApplicationContext().getContentResolver(), "calendar_message_engine_enable", state);
        } catch (Exception e) {
            CalendarLog.logWarnMessage("MessageUtils", "updateEngineEnableState -> setting put has a ex");
        }
    }
}
