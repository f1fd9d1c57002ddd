package com.android.calendar.hap.vcalendar;

import android.util.Log;
import android.os.Environment;
import android.text.TextUtils;


import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.TimeZone;

/**
 * Static helpers for converting vCalendar date, time-zone and charset values. Offsets are in
 * milliseconds unless a name says minutes.
 */
public class Utils {

    private static final String LOG_TAG = "Utils";
    /**
     * Reminder defaults are held as strings, "10" and "0", so they can be used directly as
     * property values.
     */
    public static final String DEFAULT_REMINDER = String.valueOf(10);
    public static final String DEFAULT_DAY_REMINDER = String.valueOf(0);

    public static final int HOUR_IN_MIN = 60;

    /**
     * 24 * 60 = 1440 minutes.
     */
    public static final int DAY_IN_MINITES = 24 * HOUR_IN_MIN;

    private static final String TAG = "VCalUtils";

    /**
     * 1440 * 7 = 10080 minutes.
     */
    public static final int WEEK_IN_MINUTES = DAY_IN_MINITES * 7;

    /**
     * Gets UTCtimezone and appends time parameter to VCSDateTimeStr which has
     * date parameter only
     *
     * @param sDateTime
     *            VCSDateTimeStr which has date parameter only
     * @return VCSDateTimeStr which is with time parameter appended
     */
    public static String appendTimeParameter(String sDateTime) {
        return sDateTime + "T000000Z";
    }

    /**
     * Parses a date-time string in one time zone and moves it to another.
     *
     * @param ds date-time string
     * @param fromTimeZone time zone the string is parsed in
     * @param toTimeZone time zone to switch to
     * @return time in milliseconds
     */
    public static long changeTimezone(String ds, String fromTimeZone, String toTimeZone) {
        CalendarTime from = new CalendarTime(fromTimeZone);
        from.parse(ds);
        // Only the string overload resets the DST flag after switching zones; the millis overload
        // leaves it as set.
        from.setTimezone(toTimeZone);
        from.setDstFlag(0);
        return from.toMillis();
    }

    /**
     * Sets the given time in one time zone and moves it to another.
     *
     * @param millis time in milliseconds
     * @param fromTimeZone time Zone
     * @param toTimeZone time Zone
     * @return time in milliseconds
     */
    public static long changeTimezone(final long millis, String fromTimeZone, String toTimeZone) {
        CalendarTime from = new CalendarTime(fromTimeZone);
        from.set(millis);
        from.setTimezone(toTimeZone);
        return from.toMillis();
    }

    /**
     * Converts the charset of a string
     *
     * @param s
     *            already-Encoded (but with the wrong charset!) string
     * @param fromCharset
     *            charset that was mistakenly used to encode s
     * @param toCharset
     *            destination charset
     * @return converted string
     */
    public static final String convertStringCharset(String s, String fromCharset, String toCharset) {

        // Any empty argument yields "" rather than s, so an empty charset name discards the input.
        if (TextUtils.isEmpty(s)
                || TextUtils.isEmpty(fromCharset)
                || TextUtils.isEmpty(toCharset)) {
            return "";
        }

        // Charset names are compared ignoring case, and a match returns s without the
        // encode/decode round trip.
        if (fromCharset.equalsIgnoreCase(toCharset)) {
            return s;
        }

        // get bytes,using wrong charset
        Charset cs = Charset.forName(fromCharset);
        // Charset.forName throws an unchecked exception for an unknown or illegal fromCharset, and
        // that is not caught here. Characters the charset cannot map are replaced in the encoded
        // bytes.
        ByteBuffer bb = cs.encode(s);
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);

        // Encode bytes using "toCharset" charset and return
        String result = "";
        // Only a failure to decode with toCharset is caught; in that case the method returns "".
        try {
            result = new String(bytes, toCharset);
        } catch (UnsupportedEncodingException uee) {
            Log.e(LOG_TAG, "Failed to encode: charset=" + toCharset);
        }
        return result;
    }

    public static void deleteTempIcsFile(String cacheFile) {
        try {
            // Deletion is tried only while external storage is mounted. A failed delete is logged,
            // not thrown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = new File(cacheFile);
                if (!file.delete()) {
                    CalendarLog.info(TAG, "the VCS file delete unsuccessfully");
                }
            }
        } catch (SecurityException ex) {
           CalendarLog.error(TAG, " deleteTempIcsFile() has no permission to delete." ,ex);
        }
    }

    /**
     * Calculate DTEND based on DTSTART and DURATION.
     *
     * @param dtstart
     *            start time, in Milliseconds
     * @param durationStr
     *            Duration string, e.g. "P3D","PT3M"
     */
    public static long getDtendFromDuration(long dtstart, String durationStr) {
        Duration duration = new Duration();

        try {
            duration.parse(durationStr);
        } catch (DateException e) {
            CalendarLog.error(LOG_TAG, "error parsing duration " + durationStr + "'" ,e);
            // An unparsable duration gives an end equal to the start, a zero-length event.
            return dtstart;
        }

        return dtstart + duration.getMillis();

    }

    public static String getDuration(long start, long end) {
        // Integer division drops the sub-second part, e.g. 90,500 ms gives "P90S". The result is
        // negative when end precedes start.
        long diff = end - start;
        long seconds = diff / 1000;
        return "P" + seconds + "S";
    }

    /**
     * [Function] Gets the offset from TimeZone value that is introduced by a TZ
     * property
     *
     * @param sTZValue
     *            The string that follows colon(:) in TZ property e.g.
     *            "GMT+09:00",
     *
     * @return the offset in milliseconds, or DEFAULT_TIME_MILLIS if the value
     *         contains an invalid character.
     */
    public static int getOffsetFromTzValue(String sTZValue) {
        char cCurChar;
        char cOffsetSign = '+';
        int nOffsetHours = 0;
        int nOffsetHoursNextDigit = -1;
        int nOffsetMins = 0;
        int nOffsetMinsNextDigit = -1;

        int nOffsetMillis = 0;

        int nDigitCount = 0;

        int nMinDigitCount = 0;

        // sTZValue must not be null. An empty string gives offset 0.
        int nTZStrLen = sTZValue.length();
        for (int nIndex = 0; nIndex < nTZStrLen; ++nIndex) {
            cCurChar = sTZValue.charAt(nIndex);

            // Ignore the letters of 'GMT'
            if (('G' == cCurChar) || ('M' == cCurChar) || ('T' == cCurChar)) {
                continue;
            }
            if ('0' <= cCurChar && '9' >= cCurChar) {
                // The first two digits are hours. A ':' ends the hour part early, so "+9:30" has
                // one hour digit.
                if (2 > nDigitCount) {
                    if (0 == nDigitCount) {
                        nOffsetHours = cCurChar - '0';
                    } else {
                        nOffsetHoursNextDigit = cCurChar - '0';
                    }
                    ++nDigitCount;
                } else if (2 > nMinDigitCount) {
                    if (0 == nMinDigitCount) {
                        nOffsetMins = cCurChar - '0';
                    } else {
                        nOffsetMinsNextDigit = cCurChar - '0';
                    }
                    ++nMinDigitCount;
                } else {
                    // Digits after the fourth are ignored.
                    CalendarLog.debug(TAG, "no else case");
                }
            } else if (':' == cCurChar) {
                // the hour part is finished, following digits are minutes
                nDigitCount = 2;
            } else if ('-' == cCurChar || '+' == cCurChar) {
                // The last sign seen wins. With no sign the offset is positive.
                cOffsetSign = cCurChar;
            } else {
                // got invalid char
                CalendarLog.error(LOG_TAG, "Invalid char in tz");
                // The sentinel is exactly 24 hours, so callers test for it by equality.
                return DEFAULT_TIME_MILLIS; // fail case
            }
        }

        // The second digit stays -1 when the hour had a single digit, so only then is the first
        // digit used alone.
        if (-1 != nOffsetHoursNextDigit) {
            nOffsetHours = (nOffsetHours * 10) + nOffsetHoursNextDigit;
        }

        if (-1 != nOffsetMinsNextDigit) {
            nOffsetMins = (nOffsetMins * 10) + nOffsetMinsNextDigit;
        }

        // Example: "GMT+09:30" gives 9 * 60 * 60000 + 30 * 60000 = 34,200,000; "GMT-0530" gives
        // -19,800,000.
        nOffsetMillis = nOffsetHours * HOUR_IN_MIN * 60000
                + nOffsetMins * 60000;
        if ('+' != cOffsetSign) {
            // when sign is '-', offset is negative,
            // make it as negative
            nOffsetMillis *= -1;
        }

        return nOffsetMillis;
    }

    /**
     * Parse the sender's timezone according to the Timezone string
     *
     * @param timezoneStr
     *            the vcalendar's property which includes Timezone string
     *
     * @return the time zone id, or an empty string if the offset can not be parsed
     */
    public static String getSenderTimezone(String timezoneStr) {
        int offset = getOffsetFromTzValue(timezoneStr);
        // A real offset of exactly +24:00 cannot be told apart from a parse failure here.
        if (offset == DEFAULT_TIME_MILLIS) { // fail case
            CalendarLog.warn(TAG, "get offset fail.");
            return "";
        }
        return getTzIdFromOffset(offset);
    }

    /**
     * Given a dateTime string return milliseconds.
     *
     * @param dateTime
     *            The date, time, and timezone information comes from vcs
     *            converter
     * @param dateTz
     *            time zone the date time is parsed in
     * @return the number of milliseconds since January 1, 1970, 00:00:00 in
     *         Greenwich Mean Time.
     */
    public static long getTimeInMillis(String dateTime, String dateTz) {
        String sDateTime = dateTime;
        // Date is converted to Date-Time, time is appended
        // For DATE we need to add T000000Z
        if (Utils.isTimeParamMissing(sDateTime)) {
            sDateTime = Utils.appendTimeParameter(sDateTime);
        }
        CalendarTime time = new CalendarTime(dateTz);
        time.parse(sDateTime);
        time.setMillisecond(0);
        return time.toMillis();
    }

    /**
     * [Function] Get timezone label from TimeZone identifiers
     *
     * @param timeZoneId
     *            The TimeZone identifier
     * @return the raw offset of the specified TimeZone id as a label like
     *         +09:00
     */
    public static String getTimezoneLabel(String timeZoneId) {
        // TimeZone.getTimeZone returns GMT for an unknown id, so such ids get "+00:00". The raw
        // offset ignores daylight saving.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        // returns offset value in milliseconds
        int offset = timeZone.getRawOffset();
        String prefix = "+";

        // if TimeZone has negative offset, set "-" to prefix
        if (offset < 0) {
            prefix = "-";
            offset = -offset;
        }

        // Example: -18,000,000 becomes "-05:00", and 19,800,000 becomes 5 h and 1,800,000 / 60000
        // = 30 min, "+05:30".
        int offHour = offset / 3600000;
        int offMin = (offset % 3600000) / 60000;
        String offStr;
        if (offHour < 10) {
            offStr = prefix + "0" + offHour + ":";
        } else {
            offStr = prefix + offHour + ":";
        }
        if (offMin < 10) {
            offStr += "0" + offMin;
        } else {
            offStr += offMin;
        }
        return offStr;
    }

    /**
     * Find the timezoneId in the given offset and return the timezone id.
     *
     * @param offset
     *            offset in milliseconds.
     */
    public static String getTzIdFromOffset(int offset) {
        int i;
        String tempTzId;
        String[] tzIds = TimeZone.getAvailableIDs(offset);
        if (tzIds == null || tzIds.length == 0) {
            return "";
        }
        // Check if default time zone has the same offset.
        String defaultTz = CalendarTime.getDefaultTimezone();
        int length = tzIds.length;
        for (i = 0; i < length; i++) {
            tempTzId = tzIds[i];
            if (defaultTz.equals(tempTzId)) {
                return defaultTz;
            }
        }

        // Otherwise the first id from getAvailableIDs is used.
        return tzIds[0];
    }

    /**
     * Checks the DTSTART Date-Time is out of TZ or not
     *
     * @param dtstart
     *            the DTSTART Date-Time string
     * @param timezoneId
     *            Time zone from TZ requested
     */
    public static boolean isDtstartInConsistent(String dtstart, String timezoneId) {
        // Both times are parsed from the same string in UTC, so they describe the same instant.
        // Their offsets are compared at that instant, with daylight saving included.
        String tzUTC = CalendarTime.utcTimezone;
        CalendarTime vcsTime = new CalendarTime(tzUTC);
        vcsTime.parse(dtstart);
        vcsTime.setTimezone(timezoneId);

        CalendarTime defaultTime = new CalendarTime(tzUTC);
        defaultTime.parse(dtstart);
        defaultTime.setTimezone(CalendarTime.getDefaultTimezone());

        int thisOffset = vcsTime.getOffset();
        int offsetDefault = defaultTime.getOffset();

        return (thisOffset != offsetDefault);
    }

    /**
     * Checks whether the string is Null,"" or not
     *
     * @param str
     *            to be validated
     *
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        return ((str == null) || (str.length() == 0));
    }

    /**
     * Checks If the parameter string is a leap year
     *
     * @param iYear
     *            year parameter
     *
     * @return boolean true if leap year false if not leap
     */
    public static boolean isLeapYear(int iYear) {
        // Divisible by 4, except centuries not divisible by 400.
        return ((iYear % 4 == 0) && ((iYear % 100 != 0) || (iYear % 400 == 0)));
    }

    /**
     * Checks If the parameter string is a time of local
     *
     * @param sDateTime
     *            the string to be checked
     *
     * @return boolean true if local time false if not
     */
    public static boolean isLocalTime(String sDateTime) {
        // Null counts as not local. A trailing 'Z', after trimming, marks UTC.
        return null != sDateTime ? !sDateTime.trim().endsWith("Z") : false;
    }

    /**
     * Check If the TIME parameter is missing
     *
     * @param sDateTime
     *            Date Time string
     *
     * @return boolean true if parameter missing TIME false if not
     */
    public static boolean isTimeParamMissing(String sDateTime) {
        // Any 'T' anywhere counts as a time part. sDateTime must not be null.
        return (sDateTime.indexOf('T') == -1);
    }


    /**
     * Given a year, a month starting with zero for January and the day of the
     * month, determine the day of the year starting with 1 for January 1.
     *
     * @param iYear
     *            year parameter
     * @param iMonth
     *            month parameter
     * @param iDayOfMonth
     *            day of month
     *
     * @return year day
     */
    public static int yearDay(int iYear, int iMonth, int iDayOfMonth) {
        // iMonth must be 0..11 or the table lookup throws. Example: in a leap year, iMonth 2, day
        // 1 gives 59 + 1 + 1 = 61.
        int iYearDay = DAYS_IN_YEAR_PRECEDING_MONTH[iMonth] + iDayOfMonth;
        if ((iMonth >= 2) && isLeapYear(iYear)) {
            ++iYearDay;
        }
        return iYearDay;
    }

    /*
     * Value returned when a TZ value can not be parsed
     */
    private static final int DEFAULT_TIME_MILLIS = 86400000; // (24 * 60 * 60 *
                                                             // 1000)

    /* Number of days in the year preceeding the first day of each month. */
    private static final int[] DAYS_IN_YEAR_PRECEDING_MONTH = { 0, 31, 59, 90, 120, 151, 181, 212,
            243, 273, 304, 334 };

}
