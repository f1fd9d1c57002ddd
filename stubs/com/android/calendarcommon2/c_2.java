/*
 * Stand-in for com.android.calendarcommon2.c_2, part of a platform static library that no registry
 * serves: EventRecurrence (one RRULE) under the name some callers use, whose parse error they catch
 * as c_2.b_2.
 */
package com.android.calendarcommon2;

public class c_2 extends EventRecurrence {
    /** Thrown when a rule's text is not a valid RRULE; EventRecurrence.InvalidFormatException is one. */
    public static class b_2 extends RuntimeException {
        public b_2(String message) {
            super(message);
        }
    }
}
