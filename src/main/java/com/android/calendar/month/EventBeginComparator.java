/*
 * Orders a mixed list of tasks and events by start time, taking getBegin from whichever of the two
 * types each element is.
 */
package com.android.calendar.month;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.Comparator;

class EventBeginComparator implements Comparator<Object> {
    EventBeginComparator(MonthView monthView) {}

    @Override
    public final int compare(Object first, Object second) {
        // An element that is neither a task nor an event, including null, keeps a start of 0 and
        // so sorts before any item with a positive begin time.
        long firstStart = 0;
        if (first instanceof EntityTask) {
            firstStart = ((EntityTask) first).getBegin();
        } else if (first instanceof Event) {
            firstStart = ((Event)first).getBegin();
        }

        long secondStart = 0;
        if (second instanceof EntityTask) {
            secondStart = ((EntityTask) second).getBegin();
        } else if (second instanceof Event) {
            secondStart = ((Event) second).getBegin();
        }
        return Long.compare(firstStart, secondStart);
    }
}
