/*
 * Stand-in for com.android.calendarcommon2.e_2, part of a platform static library that no registry
 * serves: RecurrenceSet (an event's RRULE, RDATE, EXRULE and EXDATE values) under the name some
 * callers use.
 */
package com.android.calendarcommon2;

public class e_2 extends RecurrenceSet {
    public e_2(String rruleStr, String rdateStr, String exruleStr, String exdateStr) {
        super(rruleStr, rdateStr, exruleStr, exdateStr);
    }
}
