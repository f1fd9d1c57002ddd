package com.android.calendar.util;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.RecurrenceSet;
import com.hihonor.calendar.common.utils.CustTime;

/**
 * Expands a recurrence set from a {@link CustTime} start, as the to-do and widget code holds it.
 */
public class RecurrenceProcessor extends com.android.calendarcommon2.RecurrenceProcessor {
    public long[] expand(CustTime dtstart, RecurrenceSet recur, long rangeStartMillis, long rangeEndMillis)
            throws DateException {
        return expand(dtstart.toTime(), recur, rangeStartMillis, rangeEndMillis);
    }

    public long getLastOccurence(CustTime dtstart, RecurrenceSet recur) throws DateException {
        return getLastOccurence(dtstart.toTime(), recur);
    }
}
