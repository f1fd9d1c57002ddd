/*
 * Wraps one GregorianCalendar (mCalendar) behind an API in the style of android.text.format.Time:
 * callers set an instant or single fields, and the getters read wall-clock fields in the
 * calendar's current zone. Field setters only mark fields, and the instant is worked out when a
 * getter or toMillis reads it. The Julian-day helpers convert between calendar dates and day
 * numbers with fixed integer and fraction arithmetic. format2445 and parse write the fields to
 * compact date-time strings and read them back. Instances are mutable, and the copy constructor
 * and set(CustTime) clone the other calendar rather than share it.
 */
package com.hihonor.calendar.common.utils;

import android.text.TextUtils;
import android.text.format.Time;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 基于GregorianCalendar实现的时间接口
 */

public class CustTime {

    /**
     * These values equal the java.util.Calendar field numbers (YEAR, MONTH, WEEK_OF_YEAR, DATE,
     * DAY_OF_YEAR, DAY_OF_WEEK, HOUR, MINUTE, SECOND), so they can be passed straight to add and
     * getActualMaximum; HOUR is Calendar's 12-hour field.
     */
    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int WEEK_OF_YEAR = 3;
    public static final int MONTH_DAY = 5;
    public static final int YEAR_DAY = 6;
    public static final int WEEK_DAY = 7;
    public static final int HOUR = 10;
    public static final int MINUTE = 12;
    public static final int SECOND = 13;
    public static final int ONE_WEEK_DAYS = 7;

    private static final String TAG = "CustTime";
    /**
     * The UTC zone's ID. format2445 compares it with getTimeZone().getID() to decide on the
     * trailing 'Z'.
     */
    public static final String TIMEZONE_UTC = TimeZone.getTimeZone("UTC").getID();
    public static final TimeZone TIMEZONE = TimeZone.getTimeZone("UTC");
    public static final int SECOND_MILLIS = 1000;
    public static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 24 hours in milliseconds is 86,400,000, which still fits in an int.
     */
    public static final int MONTH_DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Same numbering as Calendar.SUNDAY to SATURDAY (1 to 7), the scale setWeekDay expects, not
     * the 0-based one getWeekDay returns.
     */
    public static final int SUNDAY = 1;
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;
    public static final int EPOCH_JULIAN_DAY = 2440588;

    private static final int MAX_YEAR_VALUE = 5000;

    /**
     * Static and shared by all instances; only the two accessors below touch it, and the
     * constructors read TimeZone.getDefault() directly.
     */
    private static TimeZone defaultTimeZone = TimeZone.getDefault();

    /**
     * The only instance state; every getter and setter goes through it, and it is what the
     * clone-based copies duplicate.
     */
    GregorianCalendar mCalendar = null;

    /**
     * Month lengths indexed by 0-based month, used by setMonth to clamp the day of month.
     */
    private int[] monthArrayCommonYears = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private int[] monthArrayLeapYears = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Clones the source calendar so later changes to either object leave the other unchanged.
     */
    public CustTime(CustTime cust) {
        Object object = cust.mCalendar.clone();
        if (object instanceof GregorianCalendar) {
            mCalendar = (GregorianCalendar) object;
        }
    }

    /**
     * A null id falls back to the device default zone; an id TimeZone does not recognise yields
     * GMT, as TimeZone.getTimeZone does.
     */
    public CustTime(String timezoneId) {
        TimeZone tzNew;
        TimeZone tzCurr = TimeZone.getDefault();
        if (timezoneId != null) {
            tzNew = TimeZone.getTimeZone(timezoneId);
        } else {
            tzNew = tzCurr;
        }
        mCalendar = new GregorianCalendar(tzNew);
    }

    public CustTime(TimeZone timezoneId) {
        mCalendar = new GregorianCalendar(timezoneId);
    }

    public CustTime(TimeZone timezoneId, Locale locale) {
        mCalendar = new GregorianCalendar(timezoneId, locale);
    }

    public CustTime() {
        this(TimeZone.getDefault());
    }

    /**
     * getTimeInMillis works out any pending field changes, so this is where lenient overflow such
     * as day 32 rolls into the next month.
     */
    public long toMillis(boolean ignoreDst) {
        long millis;
        millis = mCalendar.getTimeInMillis();
        return millis;
    }

    public static void setDefaultTimeZone(TimeZone tz) {
        defaultTimeZone = tz;
    }

    public static TimeZone getDefaultTimeZone() {
        return defaultTimeZone;

    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        mCalendar.setFirstDayOfWeek(firstDayOfWeek);
    }

    public void setMinimalDaysInFirstWeek(int minimalDaysInFirstWeek) {
        mCalendar.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
    }

    public void add(int field, int value) {
        mCalendar.add(field, value);
    }

    /**
     * Clearing resets all fields to their epoch defaults, and because the zone is set afterwards
     * those defaults are read as wall time in the new zone.
     */
    public void clear(String timezone) {
        mCalendar.clear();
        setTimeZone(timezone);
    }

    /**
     * -1 acts as a "no value" marker and leaves the current time unchanged.
     */
    public void set(long millis) {
        if (millis == -1) {
            return;
        }
        mCalendar.setTimeInMillis(millis);
    }

    /**
     * Replaces the calendar with a clone of the other one, including its zone and
     * first-day-of-week settings.
     */
    public void set(CustTime that) {
        Object object = that.mCalendar.clone();
        if (object instanceof GregorianCalendar) {
            mCalendar = (GregorianCalendar) object;
        }
    }

    /**
     * Month is 0-based, and Calendar.set leaves the millisecond field as it was.
     */
    public void set(int second, int minute, int hour, int monthDay, int month, int year) {
        mCalendar.set(year, month, monthDay, hour, minute, second);
    }

    public void set(int monthDay, int month, int year) {
        mCalendar.set(year, month, monthDay);
    }

    /**
     * 从儒略日设置数据
     *
     * @param julianDay
     *            day
     * @return time
     */
    public long setJulianDay(int julianDay) {
        int b;
        int c;
        int d;
        int e;
        int m;
        int yp;
        // Converts a Julian day number to year, month and day; numbers from 2299161 on get the
        // century correction a. Traced for 2440588: a = 15, b = 2440601, c = 2442125, yp = 6685, d
        // = 2441696, e = 14, day = 1, m = 13, so m becomes 1 and year 6685 - 4715 = 1970.
        if (julianDay >= 2299161) {
            int a = (int) ((julianDay - 1867216.25) / 36524.25);
            b = julianDay + 1 + a - (int) (a / 4);
        } else {
            b = julianDay;
        }
        c = b + 1524;
        yp = (int) ((c - 122.1) / 365.25);
        d = 365 * yp + (int) (yp / 4);
        e = (int) ((c - d) / 30.601);

        int day = (int) (c - d - (int) (30.601 * e));

        m = e - 1;
        int year = yp - 4716;
        // Months here count from March, so m above 12 means January or February of the following
        // year.
        if (m > 12) {
            m = m - 12;
            year = yp - 4715;
        }
        set(0, 0, 0, day, m - 1, year);
        // Returns the instant of midnight on that day in the calendar's own zone; milliseconds
        // keep their previous value.
        return toMillis(false);
    }

    /**
     * 从儒略日设置数据
     *
     * @param julianDay
     *            day
     * @param time
     *            for second, minute, hour
     * @return time
     */
    public long setJulianDay(int julianDay, CustTime time) {
        int b;
        int c;
        int d;
        int e;
        int m;
        int yp;
        // Same conversion as setJulianDay(int); only the time of day differs.
        if (julianDay >= 2299161) {
            int a = (int) ((julianDay - 1867216.25) / 36524.25);
            b = julianDay + 1 + a - (int) (a / 4);
        } else {
            b = julianDay;
        }
        c = b + 1524;
        yp = (int) ((c - 122.1) / 365.25);
        d = 365 * yp + (int) (yp / 4);
        e = (int) ((c - d) / 30.601);

        int day = (int) (c - d - (int) (30.601 * e));

        m = e - 1;
        int year = yp - 4716;
        if (m > 12) {
            m = m - 12;
            year = yp - 4715;
        }

        // With a time given, its hour, minute and second are copied onto the new date; null gives
        // midnight.
        if (time != null) {
            set(time.getSecond(), time.getMinute(), time.getHour(), day, m - 1, year);
        } else {
            set(0, 0, 0, day, m - 1, year);
        }

        return toMillis(false);
    }

    /**
     * 规范化时间
     *
     * @param ignoreDaylightSavings
     *            is daylight
     * @return normalize
     */
    public long normalize(boolean ignoreDaylightSavings) {
        return mCalendar.getTimeInMillis();
    }

    public int getActualMaximum(int field) {

        // YEAR is capped at 5000 instead of the calendar's own maximum; other fields ask the
        // calendar, so the answer depends on the held date (28 to 31 for MONTH_DAY).
        if (field == YEAR) {
            return MAX_YEAR_VALUE;
        }
        return mCalendar.getActualMaximum(field);
    }

    public void setToNow() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    public static long getCurrentMillis() {
        // Builds a fresh calendar only to read the current instant.
        GregorianCalendar calendar = new GregorianCalendar();
        return calendar.getTimeInMillis();
    }

    public TimeZone getTimeZone() {
        return mCalendar.getTimeZone();
    }

    public void setTimeZone(TimeZone timezone) {
        mCalendar.setTimeZone(timezone);
    }

    public void setTimeZone(String timezone) {
        TimeZone tz = TimeZone.getTimeZone(timezone);
        setTimeZone(tz);
    }

    public static String getCurrentTimezone() {
        return TimeZone.getDefault().getID();
    }

    public long getTimeInMillis() {
        return mCalendar.getTimeInMillis();
    }

    /**
     * 根据制定的时间时区切换
     *
     * @param timezone
     *            时区
     */
    public void switchTimezone(TimeZone timezone) {
        // Reading the millis first fixes the instant under the old zone, including any pending
        // field edits; after the switch the same instant shows the new zone's wall-clock fields.
        long old = mCalendar.getTimeInMillis();
        mCalendar.setTimeZone(timezone);
        mCalendar.setTimeInMillis(old);
    }

    /**
     * 根据制定的时间时区切换
     *
     * @param timezone
     *            时区
     */
    public void switchTimezone(String timezone) {
        TimeZone tz = TimeZone.getTimeZone(timezone);
        switchTimezone(tz);
    }

    public int getYear() {
        // ERA 0 is BC, which is reported as year 0 instead of as a positive BC year.
        if (mCalendar.get(GregorianCalendar.ERA) == 0) {
            return 0;
        }
        return mCalendar.get(GregorianCalendar.YEAR);
    }

    // 0 ~ 11
    public int getMonth() {
        return mCalendar.get(GregorianCalendar.MONTH);
    }

    public int getMonthDay() {
        return mCalendar.get(GregorianCalendar.DATE);
    }

    /**
     * android Time: Sunday is 0, Monday is 1
     *
     * @return weekday
     */
    public int getWeekDay() {
        // Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
        // Saturday.
        return mCalendar.get(GregorianCalendar.DAY_OF_WEEK) - 1;
    }

    public int getYearday() {
        return mCalendar.get(GregorianCalendar.DAY_OF_YEAR);
    }

    public long getGmtoff() {
        // Offset in milliseconds, not seconds, for the held instant: the standard offset plus any
        // daylight saving shift.
        return mCalendar.get(GregorianCalendar.ZONE_OFFSET) + mCalendar.get(GregorianCalendar.DST_OFFSET);
    }

    public void setTimeInMillis(long muillis) {
        mCalendar.setTimeInMillis(muillis);
    }

    /**
     * get JulianDay by utc start time
     *
     * @param utcStart
     *            start time
     * @param timeZoneOffset
     *            time zone
     * @return julian day
     */
    public static int getJulianDay(long utcStart, long timeZoneOffset) {

        // The helper calendar is in UTC, so adding the offset makes its fields the local
        // wall-clock date.
        return getJulianDay(utcStart, timeZoneOffset, new CustTime(TIMEZONE));
    }

    public static int getJulianDay(long utcStart, long timeZoneOffset, CustTime time) {
        // Overwrites the passed object's time; its fields equal local wall time only when its zone
        // is UTC.
        time.setTimeInMillis(utcStart + timeZoneOffset);
        return getJulianDay(time.getYear(), time.getMonth() + 1, time.getMonthDay());
    }

    /**
     * Months are 1-based here. January and February count as months 13 and 14 of the previous
     * year, and a packed value year*372+month*31+day from 588829 up gets the correction a. Example
     * for year 1970, month 1, day 1: month 13, year 1969, a = -13, and 2441696 + 428 + 1 - 13 -
     * 1524.5 + 0.500011574 truncates to 2440588, which is EPOCH_JULIAN_DAY.
     */
    public static int getJulianDay(int year, int month, int day) {
        int a;
        if (month <= 2) {
            month = month + 12;
            year = year - 1;
        }

        int tmp = year * 372 + month * 31 + day;
        if (tmp >= 588829) {
            a = 2 - year / 100 + year / 400;
        } else {
            a = 0;
        }

        return (int) ((int) (365.25 * (year + 4716) + 0.01) + (int) (30.60001 * (month + 1)) + day + 0.500011574
                + a - 1524.5);
    }

    public int getJulianDay() {
        return getJulianDay(getYear(), getMonth() + 1, getMonthDay());
    }

    public void setYear(int value) {
        mCalendar.set(GregorianCalendar.YEAR, value);
    }

    public void setMonth(int value) {
        int[] monthArray;
        // The leap check uses the year currently held, so setYear must come before setMonth when
        // both change.
        if (mCalendar.isLeapYear(getYear())) {
            monthArray = monthArrayLeapYears;
        } else {
            monthArray = monthArrayCommonYears;
        }
        // 例如3月31日，setMonth(7)变为8月31日
        if (value >= 0 && value <= 11) {
            // Clamping before the month moves stops the lenient calendar from rolling over: day 31
            // with value 1 in a common year becomes February 28, not a day in early March. Values
            // outside 0 to 11 skip the clamp, and the calendar rolls the year.
            int monthDayTmp = getMonthDay();
            int max = monthArray[value];
            if (monthDayTmp > max) {
                setMonthDay(max);
            }
        }
        mCalendar.set(GregorianCalendar.MONTH, value);
    }

    public void setMonthDay(int value) {
        mCalendar.set(GregorianCalendar.DAY_OF_MONTH, value);
    }

    public void setHour(int value) {
        mCalendar.set(GregorianCalendar.HOUR_OF_DAY, value);
    }

    public void setMinute(int value) {
        mCalendar.set(GregorianCalendar.MINUTE, value);
    }

    public void setSecond(int value) {
        mCalendar.set(GregorianCalendar.SECOND, value);
    }

    public void setMillsecond(int value) {
        mCalendar.set(GregorianCalendar.MILLISECOND, value);
    }

    public int getHour() {
        return mCalendar.get(GregorianCalendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(GregorianCalendar.MINUTE);
    }

    public int getSecond() {
        return mCalendar.get(GregorianCalendar.SECOND);
    }

    public int getMillsecond() {
        return mCalendar.get(GregorianCalendar.MILLISECOND);
    }

    public void setAllDay(boolean allday) {
        // false leaves the time of day untouched; true zeroes hour, minute and second but not
        // milliseconds.
        if (allday) {
            setHour(0);
            setMinute(0);
            setSecond(0);
        }
    }

    public boolean getAllDay() {
        boolean ret = false;
        // True for any time that falls exactly on midnight to the second, not only for values set
        // through setAllDay.
        if ((getHour() == 0) && (getMinute() == 0) && (getSecond() == 0)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Compares the input Time object with the current Time object.
     *
     * @param self
     *            convert time
     *
     * @param other
     *            target time
     *
     * @return int a negative integer, zero, or a positive integer as this Time is less than, equal to, or greater than
     *         the specified Time.
     */
    public static int compare(CustTime self, CustTime other) {
        // Calendar.compareTo compares instants in milliseconds, so two objects showing the same
        // wall time in different zones can still differ.
        int ret = self.mCalendar.compareTo(other.mCalendar);
        return ret;
    }

    /**
     * Return true if this instant is before the specified one.
     *
     * @param when
     *            target time
     *
     * @return true if this instant is before the specified one.
     */
    public boolean before(CustTime when) {
        // Compares instants; after is the mirror case, and both return false for equal instants.
        boolean ret = mCalendar.before(when.mCalendar);
        return ret;

    }

    /**
     * Return true if this instant is after the specified one.
     *
     * @param when
     *            target time
     *
     * @return true if this instant is after the specified one.
     */

    public boolean after(CustTime when) {
        boolean ret = mCalendar.after(when.mCalendar);
        return ret;
    }

    public String format(String data) {
        String time = "";
        // Only the "%H:%M:%S" pattern is recognised, and its values are not zero-padded (9:5:7);
        // any other pattern, empty or null gives "".
        if (TextUtils.isEmpty(data)) {
            return time;
        }
        if ("%H:%M:%S".equals(data)) {
            time = getHour() + ":" + getMinute() + ":" + getSecond();
        }
        return time;
    }

    /**
     * format2445
     *
     * @param hasTime
     *            bool
     * @return String
     */
    public String format2445(boolean hasTime) {

        // The layout is YYYYMMDD, or with time YYYYMMDDTHHMMSS plus a trailing Z in UTC; n counts
        // the Z slot, which is dropped for other zones.
        int n = hasTime ? 16 : 8;
        char[] chars = new char[n];
        int year = getYear();
        // Each digit comes from integer division; a year above 9999 gives a first quotient over 9,
        // which toChar turns into a space.
        chars[0] = toChar(year / 1000);
        int major = year % 1000;
        chars[1] = toChar(major / 100);
        int minor = major % 100;
        chars[2] = toChar(minor / 10);
        chars[3] = toChar(minor % 10);

        int month = this.getMonth() + 1;
        chars[4] = toChar(month / 10);
        chars[5] = toChar(month % 10);

        int date = this.getMonthDay();
        chars[6] = toChar(date / 10);
        chars[7] = toChar(date % 10);
        if (!hasTime) {
            return new String(chars, 0, n);
        }
        chars[8] = 'T';
        int hour = this.getHour();
        chars[9] = toChar(hour / 10);
        chars[10] = toChar(hour % 10);
        int minute = this.getMinute();
        chars[11] = toChar(minute / 10);
        chars[12] = toChar(minute % 10);
        int second = this.getSecond();
        chars[13] = toChar(second / 10);
        chars[14] = toChar(second % 10);
        // Compares zone ids, so only a zone whose id equals UTC's gets the Z; a GMT zone with zero
        // offset does not.
        if (TIMEZONE_UTC.equals(getTimeZone().getID())) {
            chars[15] = 'Z';
            return new String(chars, 0, n);
        } else {
            return new String(chars, 0, n - 1);
        }
    }

    public String format2445() {
        return format2445(true);

    }

    public Time toTime() {
        // Builds an android Time with the same zone id at the same instant, so its fields match
        // this object's.
        Time time = new Time(mCalendar.getTimeZone().getID());
        time.set(mCalendar.getTimeInMillis());
        return time;
    }

    public int getWeekOfMonth() {
        // Week numbers follow the first-day-of-week and minimal-days settings made through the two
        // setters above.
        return mCalendar.get(GregorianCalendar.WEEK_OF_MONTH);
    }

    public int getWeekNumber() {
        return mCalendar.get(GregorianCalendar.WEEK_OF_YEAR);
    }

    /**
     * 判断是否是夏日时间
     *
     * @return 是夏日时间返回true，否则返回false
     */

    public boolean isDst() {
        // Reads the DST shift at the held instant, not whether the zone ever uses daylight saving.
        return mCalendar.get(GregorianCalendar.DST_OFFSET) != 0;
    }

    /**
     * 解析时间字符串
     *
     * @param str
     *            时间
     * @return UTC格式返回true，否则返回false
     */
    public boolean parse(String str) {
        if (str == null) {
            throw new NullPointerException("time string is null");
        }
        android.util.Log.d(TAG, "parse string:" + str);
        // Forms are tried from longest to shortest. YYYYMMDDTHHMMSSZ switches to UTC, keeping the
        // instant, before the fields are overwritten, and returns true. YYYYMMDDTHHMMSS and
        // YYYYMMDD keep the current zone and return false.
        Pattern pattern = Pattern.compile("\\d{8}[T]\\d{6}[Z]");
        if (pattern.matcher(str).matches()) {// UTC格式，直接按utc处理
            switchTimezone("UTC");
            try {
                int year = Integer.parseInt(str.substring(0, 4));
                int monthOfYear = Integer.parseInt(str.substring(4, 6)) - 1;
                int mDate = Integer.parseInt(str.substring(6, 8));
                int mHour = Integer.parseInt(str.substring(9, 11));
                int mMinute = Integer.parseInt(str.substring(11, 13));
                int mSecond = Integer.parseInt(str.substring(13, 15));
                set(mSecond, mMinute, mHour, mDate, monthOfYear, year);
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "parse1 s cannot transform Integer");
            }
            return true;

        }
        pattern = Pattern.compile("\\d{8}[T]\\d{6}");
        if (pattern.matcher(str).matches()) {// Local格式，直接按本地时间处理

            try {
                int year = Integer.parseInt(str.substring(0, 4));
                int monthOfYear = Integer.parseInt(str.substring(4, 6)) - 1;
                int mDate = Integer.parseInt(str.substring(6, 8));
                int mHour = Integer.parseInt(str.substring(9, 11));
                int mMinute = Integer.parseInt(str.substring(11, 13));
                int mSecond = Integer.parseInt(str.substring(13, 15));
                set(mSecond, mMinute, mHour, mDate, monthOfYear, year);
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "parse2 s cannot transform Integer");
            }
            return false;

        }
        pattern = Pattern.compile("\\d{8}");
        // The date-only forms set year, month and day and leave the time of day as it was.
        if (pattern.matcher(str).matches()) {
            try {
                int year = Integer.parseInt(str.substring(0, 4));
                int monthOfYear = Integer.parseInt(str.substring(4, 6)) - 1;
                int mDate = Integer.parseInt(str.substring(6, 8));
                set(mDate, monthOfYear, year);
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "parse3 s cannot transform Integer");
            }
            return false;

        }
        pattern = Pattern.compile("\\d{7}");
        // Seven digits are read as a four-digit year, a one-digit month and a two-digit day.
        if (pattern.matcher(str).matches()) {
            try {
                int year = Integer.parseInt(str.substring(0, 4));
                int monthOfYear = Integer.parseInt(str.substring(4, 5)) - 1;
                int mDate = Integer.parseInt(str.substring(5, 7));
                set(mDate, monthOfYear, year);
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "parse4 s cannot transform Integer");
            }
            return false;
        }
        // Any other string, including an empty one, is rejected.
        throw new IllegalArgumentException();

    }

    /**
     * 设置一年中的第几天
     *
     * @param value
     *            day
     */
    public void setYearDay(int value) {
        // value min is 1;Max:365/366
        mCalendar.set(GregorianCalendar.DAY_OF_YEAR, value);
    }

    public void setWeekDay(int value) {
        // Expects Calendar numbering, 1 for Sunday to 7 for Saturday, one more than getWeekDay
        // returns.
        mCalendar.set(GregorianCalendar.DAY_OF_WEEK, value);
    }

    @Override
    public String toString() {
        // Prints the month 0-based.
        return " year:" + getYear() + " month:" + getMonth() + " monthDay:" + getMonthDay() + " hour:" + getHour()
                + " minute:" + getMinute() + " second:" + getSecond();
    }

    public int getMaxYearday() {
        // 365 or 366, depending on the held year.
        return mCalendar.getActualMaximum(GregorianCalendar.DAY_OF_YEAR);
    }

    private char toChar(int d) {
        // Maps 0 to 9 to its digit character; any other value, such as a negative one, becomes a
        // space so the string keeps its length.
        if ((d < 0) || (d > 9)) {
            return ' ';
        } else {
            return (char) (d + '0');
        }
    }

}
