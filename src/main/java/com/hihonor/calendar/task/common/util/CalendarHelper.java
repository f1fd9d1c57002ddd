/*
 * Wraps one mutable GregorianCalendar so callers can build a point in time field by field and read
 * it back as epoch milliseconds through getMillis. The fields set are a date, hour, minute, a
 * Bundle of date parts or a time zone. Setters only change fields, and the calendar works out the
 * millisecond value when getMillis reads it. The copy constructor and set(CalendarHelper) both
 * clone the other helper's calendar, so changes to one helper afterwards do not reach the other.
 */
package com.hihonor.calendar.task.common.util;

import android.os.Bundle;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarHelper {

    private GregorianCalendar calendar;

    public CalendarHelper() {
        // default constructor will set calendar according to current time zone
        String timeZone = TimeZone.getDefault().getID();
        calendar = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
    }

    public final long getMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * Month is zero-based as in Calendar, so setDate(5, 0, y) is the fifth of January of year y.
     * Hour, minute, second and millisecond keep their previous values.
     */
    public final void setDate(int day, int month, int year) {
        calendar.set(year, month, day);
    }

    /**
     * Reads the keys year, month, day, hours and minutes, and a missing key reads as 0 from
     * Bundle.getInt. Seconds are forced to 0, but milliseconds keep whatever value the calendar
     * already had.
     */
    public final void setDateTimeFromBundle(Bundle bundle) {
        calendar.set(bundle.getInt("year"), bundle.getInt("month"),
                bundle.getInt("day"), bundle.getInt("hours"),
                bundle.getInt("minutes"), 0);
    }

    public final void setHourOfDay(int hours) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
    }

    public final void setMinuteOfHour(int minute) {
        calendar.set(Calendar.MINUTE, minute);
    }

    public final void clearSeconds() {
        calendar.set(Calendar.SECOND, 0);
    }

    public final void clearMillis() {
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * An unknown ID makes TimeZone.getTimeZone fall back to GMT, so a mistyped ID gives GMT times
     * without any error.
     */
    public final void setTimeZoneId(String timeZoneId) {
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        calendar.setTimeZone(tz);
    }

    /** Copy constructor */
    public CalendarHelper(CalendarHelper d) {
        // clone() returns Object, so the instanceof test guards the cast. When the test fails,
        // calendar stays null.
        if (d.calendar.clone() instanceof GregorianCalendar) {
            calendar = (GregorianCalendar) d.calendar.clone();
        }
    }

    public void set(long millis) {
        // -1 acts as a no-value marker, so the calendar keeps its current time instead of moving
        // to one millisecond before the epoch.
        if (millis == -1) {
            return;
        }
        calendar.setTimeInMillis(millis);
    }

    public void set(CalendarHelper d) {
        if (d.calendar.clone() instanceof GregorianCalendar) {
            calendar = (GregorianCalendar) d.calendar.clone();
        }
    }

    /**
     * Uses the given zone object directly, while the no-argument constructor looks up the default
     * zone through its ID.
     */
    public CalendarHelper(TimeZone tz) {
        calendar = new GregorianCalendar(tz);
    }
}
