/*
 * Wraps one mutable GregorianCalendar that callers position by epoch millis, by a picker Bundle or
 * by day and time fields, and then read back as fields or as millis. Each setter changes the
 * calendar in place, so a setter followed by getTimeInMillis yields the adjusted instant in the
 * calendar's time zone. set(AdjustTimeUtils) and the copying constructor take a clone, so later
 * changes never reach the source object.
 */
package com.hihonor.calendar.task.common.util;

import android.os.Bundle;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AdjustTimeUtils {
    /**
     * The only state: every getter and setter reads or changes this calendar, and its time zone
     * decides how fields map to millis.
     */
    private GregorianCalendar mCalendar;

    public AdjustTimeUtils() {
        this(TimeZone.getDefault().getID());
    }

    public AdjustTimeUtils(String timeZone) {
        mCalendar = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
    }

    public AdjustTimeUtils(AdjustTimeUtils adjustTime) {
        if (adjustTime.mCalendar.clone() instanceof GregorianCalendar) {
            mCalendar = (GregorianCalendar) adjustTime.mCalendar.clone();
        }
    }

    public AdjustTimeUtils(TimeZone timeZone) {
        mCalendar = new GregorianCalendar(timeZone);
    }

    public void set(long theTimeMillis) {
        // -1 means no time was given and leaves the current instant as it was.
        if (theTimeMillis == -1) {
            return;
        }
        mCalendar.setTimeInMillis(theTimeMillis);
    }

    public void setTimeZone(String timeZone) {
        mCalendar.setTimeZone(TimeZone.getTimeZone(timeZone));
    }

    public void setToNow() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Reads the clock through a fresh calendar in the default zone; mCalendar is neither read nor
     * changed.
     */
    public long getCurrentMillis() {
        GregorianCalendar calendar = new GregorianCalendar();
        return calendar.getTimeInMillis();
    }

    public TimeZone getTimeZone() {
        return mCalendar.getTimeZone();
    }

    public long getTimeInMillis() {
        return mCalendar.getTimeInMillis();
    }

    public void set(AdjustTimeUtils adjustTime) {
        if (adjustTime.mCalendar.clone() instanceof GregorianCalendar) {
            mCalendar = (GregorianCalendar) adjustTime.mCalendar.clone();
        }
    }

    public int getYear() {
        // For dates before the common era this returns the constant BC, which is 0, rather than a
        // year number.
        if (mCalendar.get(GregorianCalendar.ERA) == GregorianCalendar.BC) {
            return GregorianCalendar.BC;
        } else {
            return mCalendar.get(GregorianCalendar.YEAR);
        }
    }

    public int getMonth() {
        return mCalendar.get(GregorianCalendar.MONTH);
    }

    public int getMonthDay() {
        return mCalendar.get(GregorianCalendar.DAY_OF_MONTH);
    }

    public void setMonthDay(int monthDay) {
        mCalendar.set(GregorianCalendar.DAY_OF_MONTH, monthDay);
    }

    public void setHour(int hour) {
        mCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        mCalendar.set(GregorianCalendar.MINUTE, minute);
    }

    public void setSecond(int second) {
        mCalendar.set(GregorianCalendar.SECOND, second);
    }

    public void setSecondMillis(int millis) {
        mCalendar.set(GregorianCalendar.MILLISECOND, millis);
    }

    public int getHour() {
        return mCalendar.get(GregorianCalendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(GregorianCalendar.MINUTE);
    }

    /**
     * Month is zero-based as in Calendar, so a Bundle month of 0 means January; seconds become 0,
     * while milliseconds keep their earlier value.
     */
    public void set(Bundle pickResult) {
        mCalendar.set(pickResult.getInt("year"), pickResult.getInt("month"),
                pickResult.getInt("day"), pickResult.getInt("hours"), pickResult.getInt("minutes"), 0);
    }

    /**
     * Arguments arrive as day, month, year and are passed on in year, month, day order; the time
     * of day is left as it was.
     */
    public void set(int monthDay, int month, int year) {
        mCalendar.set(year, month, monthDay);
    }
}
