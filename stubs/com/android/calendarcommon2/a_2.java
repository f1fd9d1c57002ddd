/*
 * Stand-in for com.android.calendarcommon2.a_2, part of a platform static library that no registry
 * serves: a date, duration or recurrence that cannot be read or expanded, as some callers catch it;
 * DateException is one.
 */
package com.android.calendarcommon2;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
