/*
 * Stand-in for com.android.calendarcommon2.DateException, part of a platform static library that
 * no registry serves: a date, duration or recurrence that cannot be read or expanded.
 */
package com.android.calendarcommon2;

public class DateException extends a_2 {
    public DateException(String message) {
        super(message);
    }
}
