/*
 * Orders departure reminder items for display. Each EventItem is ranked first by lastModified,
 * which DepartureReminderHelper fills with the departure time, then by start time, then by view
 * type. A zero value on either side counts as missing and moves the decision to the next key.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.EventItem;

import java.util.Comparator;

class DepartureOrderComparator implements Comparator
{
    DepartureOrderComparator(final DepartureReminderHelper helper) {
    }

    @Override
    public final int compare(final Object first, final Object second) {
        long firstDeparture;
        long secondDeparture;
        long firstStart;
        long secondStart;
        if (first instanceof EventItem && second instanceof EventItem) {
            firstDeparture = ((EventItem)first).lastModified;
            secondDeparture = ((EventItem)second).lastModified;
            firstStart = ((EventItem)first).startMillis;
            secondStart = ((EventItem)second).startMillis;
        }
        else {
            // Any pair that is not two EventItems skips both time keys and is ordered only by view
            // type.
            firstDeparture = 0L;
            secondDeparture = 0L;
            firstStart = 0L;
            secondStart = 0L;
        }
        // Example: departures of 1000 and 1500 give -500, so the first item sorts earlier. Equal
        // departures fall through to the start times.
        if (firstDeparture != 0L && secondDeparture != 0L && firstDeparture != secondDeparture) {
            return (int)(firstDeparture - secondDeparture);
        }
        if (firstStart != 0L && secondStart != 0L && firstStart != secondStart) {
            return (int)(firstStart - secondStart);
        }
        // This is the final tie-break, used when times are missing or equal, so items of different
        // view types still get a stable relative order.
        return ((DayItem)first).getViewType() - ((DayItem)second).getViewType();
    }
}
