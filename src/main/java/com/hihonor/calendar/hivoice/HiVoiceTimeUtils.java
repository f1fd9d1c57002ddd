/*
 * Turns time strings of three shapes into epoch milliseconds for event start and end: a date
 * "yyyy-MM-dd" of 10 characters, a date plus a one-letter day-period code of 12 characters, or a
 * full "yyyy-MM-dd'T'HH:mm:ss" timestamp of 19 characters. Any other length, or a parse failure,
 * gives -1. A period code maps through getMilliseconds to a start offset and through
 * getMillisecondsInterval to a span, and the end converters add the two. The class also holds
 * response code constants, a same-calendar-day check, a lookup of a string resource under another
 * locale, a filler for a number placeholder, and a move of local midnight to UTC.
 */
package com.hihonor.calendar.hivoice;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class HiVoiceTimeUtils {

    public static final int TIME_BEFORE_CURRENT_ERROR = -2;

    public static final int TIME_NOT_SPECIFIC_ERROR = -1;

    public static final int RSPONSE_TIME_BEFORE_CURRENT_ERROR = 1;

    /**
     * Computed in int arithmetic and then widened. 86,400,000 fits in an int, so no overflow
     * occurs.
     */
    public static final long ONE_DAY_MILIION_SECONDS = 24 * 60 * 60 * 1000;

    public static final int NO_ERROR = 256;

    /**
     * Response codes repeat across groups (0, 1 and 2 each appear twice), so a code has meaning
     * only next to the operation that returned it.
     */
    public static final int RSPONSE_CREATE_SUCCESS = 0;

    public static final int RSPONSE_FINDE_MORE_EVENTS = 2;

    public static final int RSPONSE_NO_RESULT = 0;

    public static final int RSPONSE_FINDE_ONE_EVENT = 1;

    public static final int RSPONSE_OTHER_CREATE_ERROR = 2;

    public static final int RSPONSE_OTHER_ERROR = 3;

    private static final String TAG = "HiVoiceTimeUtils";

    private static final String TIME_FORMAT_SHORT_STRING = "yyyy-MM-dd";

    private static final String TIME_FORMAT_LONG_STRING = "yyyy-MM-dd'T'HH:mm:ss";

    private static final long ONE_HOUR_MILLIONSECONDS = 60 * 60 * 1000;

    private static final long TIME_INTERVAL_FOUR = 4 * 60 * 60 * 1000;

    private static final long TIME_NTERVAL_TWO = 2 * 60 * 60 * 1000;

    /**
     * Offsets from midnight for the one-letter period codes: W 1h, M 5h, F 9h, N 11h, A 13h, L
     * 17h, E 19h, Z 23h.
     */
    private static final long BEFORE_MORNING_MILLISECONDS = 60 * 60 * 1000;

    private static final String BEFORE_MORNING = "W";

    private static final long EARLY_MORNING_MILLISECONDS = 5 * 60 * 60 * 1000;

    private static final String EARLY_MORNING = "M";

    private static final long IS_MORNING_MILLISECONDS = 9 * 60 * 60 * 1000;

    private static final String IS_MORNING = "F";

    private static final long IS_NOON_MILLISECONDS = 11 * 60 * 60 * 1000;

    private static final String IS_NOON = "N";

    private static final long IS_AFTERNOON_MILLISECONDS = 13 * 60 * 60 * 1000;

    private static final String IS_AFTERNOON = "A";

    private static final long IS_NIGHT_MILLISECONDS = 19 * 60 * 60 * 1000;

    private static final String IS_NIGHT = "E";

    private static final long EARLY_NIGHT_MILLISECONDS = 17 * 60 * 60 * 1000;

    private static final String EARLY_NIGHT = "L";

    private static final long AFTER_NIGHT_MILLISECONDS = 23 * 60 * 60 * 1000;

    private static final String AFTER_NIGHT = "Z";

    /**
     * Input length alone chooses the format. 12 is a 10-character date, one separator character,
     * and one period-code character.
     */
    private static final int TIME_SHORT_LENGHT = 10;

    private static final int TIME_MEDIUM_LENGHT = 12;

    private static final int TIME_LONG_LENGHT = 19;

    private static final int HIVOICE_LANGUAGE_CITY = 2;

    public static long formatStartTimeToMilliseconds(String hivoiceStartTime) {
        // Both formats use the default locale and time zone, so every result is local time. New
        // instances are made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat shortDateFormat = new SimpleDateFormat(TIME_FORMAT_SHORT_STRING);
        SimpleDateFormat longDateFormat = new SimpleDateFormat(TIME_FORMAT_LONG_STRING);
        long startTimeInMilliseconds = -1;
        try {
            // The input must be non-null, because length() is called before any check.
            if ((hivoiceStartTime.length() == TIME_SHORT_LENGHT)) {

                startTimeInMilliseconds = shortDateFormat.parse(hivoiceStartTime).getTime();
            } else if ((hivoiceStartTime.length() == TIME_MEDIUM_LENGHT)) {
                String startDate = hivoiceStartTime.substring(0, TIME_SHORT_LENGHT);
                // The character at index 10 is skipped as a separator, and the rest becomes the
                // period code.
                String timePeriod = hivoiceStartTime.substring(TIME_SHORT_LENGHT + 1);
                // An unknown code adds 0, so the result falls back to local midnight of the date.
                startTimeInMilliseconds = shortDateFormat.parse(startDate).getTime()
                        + getMilliseconds(timePeriod);
            } else if (hivoiceStartTime.length() == TIME_LONG_LENGHT) {
                startTimeInMilliseconds = longDateFormat.parse(hivoiceStartTime).getTime();
            }
        } catch (ParseException e) {
            // The assignment never happened, so a parse failure returns the initial -1, the same
            // value returned for an unsupported length.
            return startTimeInMilliseconds;
        }
        return startTimeInMilliseconds;
    }

    public static long generateEndTimeFromStartTime(String hivoiceStartTime) {
        // Unlike the other two converters, this one tolerates null or empty input and returns -1.
        if (TextUtils.isEmpty(hivoiceStartTime)) {
            return -1;
        }
        SimpleDateFormat shortDateFormat = new SimpleDateFormat(TIME_FORMAT_SHORT_STRING);
        SimpleDateFormat longDateFormat = new SimpleDateFormat(TIME_FORMAT_LONG_STRING);
        long endTimeInMilliseconds = -1;
        try {
            if ((hivoiceStartTime.length() == TIME_SHORT_LENGHT)) {
                // A date on its own becomes a span of exactly 24 hours from local midnight.
                endTimeInMilliseconds =
                        shortDateFormat.parse(hivoiceStartTime).getTime() + ONE_DAY_MILIION_SECONDS;
            } else if ((hivoiceStartTime.length() == TIME_MEDIUM_LENGHT)) {
                String startDate = hivoiceStartTime.substring(0, TIME_SHORT_LENGHT);
                String timePeriod = hivoiceStartTime.substring(TIME_SHORT_LENGHT + 1);
                // End is start offset plus period span. Example: "F" gives midnight + 9h + 2h =
                // 11:00. "Z" gives 23h + 2h, which is 01:00 on the next day.
                endTimeInMilliseconds = shortDateFormat.parse(startDate).getTime()
                        + getMilliseconds(timePeriod) + getMillisecondsInterval(timePeriod);
            } else if (hivoiceStartTime.length() == TIME_LONG_LENGHT) {
                // A full timestamp gets a fixed one-hour event.
                endTimeInMilliseconds = longDateFormat.parse(hivoiceStartTime).getTime()
                        + ONE_HOUR_MILLIONSECONDS;
            }
        } catch (ParseException e) {
            return endTimeInMilliseconds;
        }
        return endTimeInMilliseconds;
    }

    /**
     * For the date and period forms this yields the same ends as generateEndTimeFromStartTime. A
     * full timestamp is taken as the end itself, with no hour added.
     */
    public static long formatEndTimeToMilliseconds(String hivoiceEndTime) {
        SimpleDateFormat shortDateFormat = new SimpleDateFormat(TIME_FORMAT_SHORT_STRING);
        SimpleDateFormat longDateFormat = new SimpleDateFormat(TIME_FORMAT_LONG_STRING);
        long endTimeInMilliseconds = -1;
        try {
            if ((hivoiceEndTime.length() == TIME_SHORT_LENGHT)) {
                endTimeInMilliseconds =
                        shortDateFormat.parse(hivoiceEndTime).getTime() + ONE_DAY_MILIION_SECONDS;
            } else if ((hivoiceEndTime.length() == TIME_MEDIUM_LENGHT)) {
                String endDate = hivoiceEndTime.substring(0, TIME_SHORT_LENGHT);
                String timePeriod = hivoiceEndTime.substring(TIME_SHORT_LENGHT + 1);
                endTimeInMilliseconds = shortDateFormat.parse(endDate).getTime()
                        + getMilliseconds(timePeriod) + getMillisecondsInterval(timePeriod);
            } else if (hivoiceEndTime.length() == TIME_LONG_LENGHT) {
                endTimeInMilliseconds = longDateFormat.parse(hivoiceEndTime).getTime();
            }
        } catch (ParseException e) {
            return endTimeInMilliseconds;
        }
        return endTimeInMilliseconds;
    }

    /**
     * Any unknown code, including a longer string, gives 0.
     */
    private static long getMilliseconds(String timePeriod) {
        switch (timePeriod) {
            case BEFORE_MORNING:
                return BEFORE_MORNING_MILLISECONDS;
            case EARLY_MORNING:
                return EARLY_MORNING_MILLISECONDS;
            case IS_MORNING:
                return IS_MORNING_MILLISECONDS;
            case IS_NOON:
                return IS_NOON_MILLISECONDS;
            case IS_AFTERNOON:
                return IS_AFTERNOON_MILLISECONDS;
            case IS_NIGHT:
                return IS_NIGHT_MILLISECONDS;
            case EARLY_NIGHT:
                return EARLY_NIGHT_MILLISECONDS;
            case AFTER_NIGHT:
                return AFTER_NIGHT_MILLISECONDS;
            default:
                return 0;
        }
    }

    /**
     * W, M, A and E span 4 hours, and F, N, L and Z span 2 hours. Example: "A" covers 13:00 to
     * 17:00.
     */
    private static long getMillisecondsInterval(String timePeriod) {
        switch (timePeriod) {
            case BEFORE_MORNING:
                return TIME_INTERVAL_FOUR;
            case EARLY_MORNING:
                return TIME_INTERVAL_FOUR;
            case IS_MORNING:
                return TIME_NTERVAL_TWO;
            case IS_NOON:
                return TIME_NTERVAL_TWO;
            case IS_AFTERNOON:
                return TIME_INTERVAL_FOUR;
            case IS_NIGHT:
                return TIME_INTERVAL_FOUR;
            case EARLY_NIGHT:
                return TIME_NTERVAL_TWO;
            case AFTER_NIGHT:
                return TIME_NTERVAL_TWO;
            default:
                return 0;
        }
    }

    /**
     * Compares year and day-of-year in the default time zone. Example: 23:30 and 00:30 an hour
     * later are different days.
     */
    public static boolean isSameDay(long startTime, long endtime) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endtime);
        int startYear = startDate.get(Calendar.YEAR);
        int startDay = startDate.get(Calendar.DAY_OF_YEAR);
        int endYear = endDate.get(Calendar.YEAR);
        int endDay = endDate.get(Calendar.DAY_OF_YEAR);
        return ((startYear == endYear) && (startDay == endDay));
    }

    private static Resources getResourcesByLocale(Resources res, String language) {
        if (res == null) {
            return null;
        }
        // The language is expected as "xx_YY". Any other number of parts is logged, and the copied
        // configuration is kept unchanged.
        String[] languages = language.split("_");
        // Copies the configuration so the caller's Resources configuration is not modified.
        Configuration config = new Configuration(res.getConfiguration());
        if (languages.length == 2) {
            config.locale = new Locale(languages[0], languages[1]);
        } else {
            Log.error(TAG, "the input language is error ");
        }
        return new Resources(res.getAssets(), res.getDisplayMetrics(), config);
    }

    // Constructing Resources applies the configuration to the shared assets, restoring the locale.
    private static void resetLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        new Resources(res.getAssets(), res.getDisplayMetrics(), config);
    }

    /**
     * Returns an empty string when the context or its resources are missing. The caller passes the
     * locale to restore after the lookup.
     */
    public static String getStringByCountry(Context context, int id, String language,
                                            Locale locale) {
        if (context == null) {
            return "";
        }
        Resources res = getResourcesByLocale(context.getResources(), language);
        if (res == null) {
            return "";
        }
        // The string is read before the reset, so it keeps the requested language.
        String result = res.getString(id);
        resetLocale(res, locale);
        return result;
    }

    /**
     * Replaces every "{number}" occurrence. A null or empty pattern is returned unchanged.
     * Example: "Found {number} events" with 3 gives "Found 3 events".
     */
    public static String formatResponse(String pattern, int num) {
        String response = pattern;
        if (!TextUtils.isEmpty(response) && response.indexOf("{number}") >= 0) {
            response = response.replace("{number}", String.valueOf(num));
        }
        return response;
    }

    /**
     * Order matters here. Hour, minute and second are cleared while the time is still in the
     * default zone, so the midnight kept belongs to the local date, and only afterwards is the
     * zone switched to UTC before normalizing.
     */
    public static long adjustTimeToUTC(long millTime) {
        String timeZone = TimeZone.getDefault().getID();
        CustTime time = new CustTime(timeZone);
        time.set(millTime);
        time.setHour(0);
        time.setMinute(0);
        time.setSecond(0);
        time.setTimeZone(CustTime.TIMEZONE_UTC);
        return time.normalize(true);
    }
}
