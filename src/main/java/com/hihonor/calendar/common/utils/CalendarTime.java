package com.hihonor.calendar.common.utils;

import android.text.format.Time;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * CalendarTime
 *
 * The time object of the calendar: a CustTime (GregorianCalendar based, month 0-based, week day
 * Sunday = 0) with the names under which the app's files call it.
 */
public class CalendarTime extends CustTime {
    public static final String UTC = "UTC";
    public static final String TIMEZONE_UTC = UTC;
    public static final String UTC_ZONE = UTC;
    public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone(UTC);
    public static final TimeZone utcZone = UTC_TIME_ZONE;
    public static final String UTC_TIMEZONE = UTC;
    public static final String UTC_ZONE_ID = UTC;
    public static final String utcTimezone = UTC;

    /**
     * All-day events are stored in UTC.
     */
    public static final String ALL_DAY_TIME_ZONE = UTC;
    public static final String TIMEZONE_ALL_DAY = UTC;
    public static final int DEFAULT_MILLISECOND = 0;

    /**
     * The zone the callers' day arithmetic reads in: UTC, in which all-day events are kept and in
     * which a day is read once a zone's offset is added to the instant.
     */
    public static final TimeZone DEFAULT_TIME_ZONE = UTC_TIME_ZONE;
    public static final TimeZone DEFAULT_ZONE = DEFAULT_TIME_ZONE;
    public static final String DEFAULT_TIME_ZONE_ID = UTC;
    public static final String ZONE_DEFAULT = UTC;
    public static final String defaultTimezone = UTC;
    public static final String defaultZone = UTC;

    /**
     * The device zone as the process started.
     */
    public static final TimeZone defaultTimeZone = TimeZone.getDefault();
    public static final String DEFAULT_TIMEZONE = defaultTimeZone.getID();
    public static final String timeZone = DEFAULT_TIMEZONE;

    public CalendarTime() {
        super();
    }

    public CalendarTime(String timezoneId) {
        super(timezoneId);
    }

    public CalendarTime(TimeZone timeZone) {
        super(timeZone);
    }

    public CalendarTime(CustTime other) {
        super(other);
    }

    public CalendarTime(long millis) {
        super();
        set(millis);
    }

    public CalendarTime(Time time) {
        super(time.timezone);
        set(time.toMillis(false));
    }

    // ---- now ----

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrent() {
        return System.currentTimeMillis();
    }

    public static long getDelayOffset() {
        return System.currentTimeMillis();
    }

    // ---- zones ----

    /**
     * Changes the zone and keeps the wall-clock fields, so the instant moves (as a Time's zone
     * does). switchTimezone keeps the instant instead.
     */
    @Override
    public void setTimeZone(TimeZone timezone) {
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        int millis = mCalendar.get(Calendar.MILLISECOND);
        mCalendar.setTimeZone(timezone);
        mCalendar.set(year, month, day, hour, minute, second);
        mCalendar.set(Calendar.MILLISECOND, millis);
    }

    public static String getDefaultTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String defaultTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getHomeTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String currentTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getTimezone() {
        return getTimeZone().getID();
    }

    public String getTimezoneId() {
        return getTimeZone().getID();
    }

    public void setTimezone(String timezone) {
        setTimeZone(timezone);
    }

    public void setTimeZoneId(String timezone) {
        setTimeZone(timezone);
    }

    public void setTimezoneId(String timezone) {
        setTimeZone(timezone);
    }

    public void setZone(String timezone) {
        setTimeZone(timezone);
    }

    public void switchTimeZone(TimeZone timezone) {
        switchTimezone(timezone);
    }

    public void convertTimeZone(String timezone) {
        switchTimezone(timezone);
    }

    public long getGmtOffset() {
        return getGmtoff();
    }

    public long getGmtOff() {
        return getGmtoff();
    }

    public int getOffset() {
        return (int) getGmtoff();
    }

    public boolean isDaylightTime() {
        return isDst();
    }

    // ---- millis ----

    public long toMillis() {
        return getTimeInMillis();
    }

    public long getMillis() {
        return getTimeInMillis();
    }

    public long getTimeMillis() {
        return getTimeInMillis();
    }

    public long getMillisValue() {
        return getTimeInMillis();
    }

    public long getMillisNormalized() {
        return getTimeInMillis();
    }

    public long getTime() {
        return getTimeInMillis();
    }

    public long getStartMillis() {
        return getTimeInMillis();
    }

    public long getBeginMillis() {
        return getTimeInMillis();
    }

    public long normalize() {
        return getTimeInMillis();
    }

    public long normalizeMillis() {
        return getTimeInMillis();
    }

    public long normalizeToMillis() {
        return getTimeInMillis();
    }

    public long getRawMillis() {
        return getTimeInMillis();
    }

    public long getDayStartMillis() {
        return getTimeInMillis();
    }

    public long getStartOfDayMillis() {
        return getTimeInMillis();
    }

    public long getTimeKey() {
        return getTimeInMillis();
    }

    public long getAllDayMillis() {
        return getTimeInMillis();
    }

    /**
     * The month view's important events are read for the month from this time.
     */
    public long getYearMonth() {
        return getTimeInMillis();
    }

    /**
     * Reads the instant, which folds lenient field values into a valid date.
     */
    public void refresh() {
        getTimeInMillis();
    }

    public void recalculate() {
        getTimeInMillis();
    }

    public void reset() {
        getTimeInMillis();
    }

    /**
     * Sets the millisecond field.
     */
    public void setMillis(int millis) {
        setMillsecond(millis);
    }

    public void setMillisecond(int value) {
        setMillsecond(value);
    }

    // ---- fields ----

    public int getDay() {
        return getMonthDay();
    }

    public void setDay(int value) {
        setMonthDay(value);
    }

    public int getDayOfMonth() {
        return getMonthDay();
    }

    public void setDayOfMonth(int value) {
        setMonthDay(value);
    }

    public int getDayOfWeek() {
        return getWeekDay();
    }

    public int getWeekday() {
        return getWeekDay();
    }

    public int getYearDay() {
        return getYearday();
    }

    public int getHourOfDay() {
        return getHour();
    }

    public void setWeekStartDay(int firstDayOfWeek) {
        setFirstDayOfWeek(firstDayOfWeek);
    }

    public void setWeekStart(int firstDayOfWeek) {
        setFirstDayOfWeek(firstDayOfWeek);
    }

    public void setMinimalDays(int minimalDays) {
        setMinimalDaysInFirstWeek(minimalDays);
    }

    /**
     * The year, read by the callers that keep it within 1..5000.
     */
    public int getDiff() {
        return getYear();
    }

    public int getYearOrdinal() {
        return getYear();
    }

    public int getDayOrdinal() {
        return getYearday();
    }

    /**
     * One number a day: the year and the day of the year.
     */
    public static int encodeDate(int year, int dayOfYear) {
        return year * 1000 + dayOfYear;
    }

    /**
     * The Julian day, used as the key of a day's entries.
     */
    public int getDayKey() {
        return getJulianDay();
    }

    public int getDayIndex() {
        return getJulianDay();
    }

    public int getIndex() {
        return getJulianDay();
    }

    public int getFieldMaximum(int field) {
        return getActualMaximum(field);
    }

    public void setDateTime(int second, int minute, int hour, int monthDay, int month, int year) {
        set(second, minute, hour, monthDay, month, year);
    }

    public void setFields(int second, int minute, int hour, int monthDay, int month, int year) {
        set(second, minute, hour, monthDay, month, year);
    }

    public void setDateFields(int second, int minute, int hour, int monthDay, int month, int year) {
        set(second, minute, hour, monthDay, month, year);
    }

    public void setDate(int monthDay) {
        setMonthDay(monthDay);
    }

    public void setDate(int monthDay, int month, int year) {
        set(monthDay, month, year);
    }

    public void clampToMax(int second, int minute, int hour, int monthDay, int month, int year) {
        set(second, minute, hour, monthDay, month, year);
    }

    public void setLimits(int second, int minute, int hour, int monthDay, int month, int year) {
        set(second, minute, hour, monthDay, month, year);
    }

    public void normalizeFields(int second, int minute, int hour, int monthDay, int month, int year) {
        set(second, minute, hour, monthDay, month, year);
    }

    public void setTimezoneType(String timezone) {
        setTimeZone(timezone);
    }

    /**
     * The calendar works out daylight time from its zone, so there is no flag to clear.
     */
    public void setDstFlag(int isDst) {
    }

    public void setOffset(int gmtoff) {
    }

    public void setToToday() {
        setToNow();
    }

    public void setToCurrentTime() {
        setToNow();
    }

    /**
     * Midnight of the day, keeping the date.
     */
    public void clearTime() {
        setHour(0);
        setMinute(0);
        setSecond(0);
        setMillsecond(0);
    }

    public void addDays(int days) {
        add(Calendar.DAY_OF_MONTH, days);
    }

    // ---- comparison ----

    public boolean isBefore(CustTime when) {
        return before(when);
    }

    public boolean isAfter(CustTime when) {
        return after(when);
    }

    public boolean isAfterLimit(CustTime when) {
        return after(when);
    }

    // ---- formats ----

    public String toRfc2445String() {
        return format2445();
    }

    public String format() {
        return format2445();
    }

    public boolean setTimeFromString(String value) {
        return parse(value);
    }

    public boolean parseFrom(String value) {
        return parse(value);
    }

    public Time toTimeObject() {
        return toTime();
    }

    public Time toCommonTime() {
        return toTime();
    }

    // ---- julian days ----

    public int toJulianDay() {
        return getJulianDay();
    }

    public static int toJulianDay(long millis, long gmtOffset) {
        return getJulianDay(millis, gmtOffset);
    }

    /**
     * Julian day of a date, month 1-based.
     */
    public static int toJulianDay(int year, int month, int day) {
        return getJulianDay(year, month, day);
    }

    public static int julianDay(long millis, long gmtOffset) {
        return getJulianDay(millis, gmtOffset);
    }

    public static int computeJulianDay(long millis, long gmtOffset) {
        return getJulianDay(millis, gmtOffset);
    }

    /**
     * time is overwritten and left in UTC, where the day of the instant plus the offset is read,
     * whatever zone it came in.
     */
    public static int computeJulianDay(long millis, long gmtOffset, CustTime time) {
        time.switchTimezone(UTC_TIME_ZONE);
        return getJulianDay(millis, gmtOffset, time);
    }

    public static int toJulianDayIn(long millis, long gmtOffset, CustTime time) {
        return computeJulianDay(millis, gmtOffset, time);
    }

    public static int julianDayOf(long millis, long gmtOffset) {
        return getJulianDay(millis, gmtOffset);
    }

    public static int julianDayOf(long millis, long gmtOffset, CustTime time) {
        return computeJulianDay(millis, gmtOffset, time);
    }

    /**
     * Julian day of the instant in the given zone.
     */
    public static int julianDayOf(long millis, TimeZone zone) {
        return getJulianDay(millis, zone.getOffset(millis));
    }

    public static int getJulianDayForMillis(long millis, String timezone) {
        return julianDayOf(millis, TimeZone.getTimeZone(timezone));
    }

    public static int getDayNumber(int year, int month, int day) {
        return getJulianDay(year, month, day);
    }
}
