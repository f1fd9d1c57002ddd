/*
 * Orders a mixed list of tasks and events by start time, earliest first. The start time is read
 * from whichever of the two types each object is. Any other object, including null, counts as
 * zero, so it sorts ahead of every positive start time.
 */
package com.hihonor.calendar.inwardfold.view;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.Comparator;

/**
 * event and task begin comparator
 */
class EventTaskBeginComparator implements Comparator<Object> {
    /**
     * The view argument is ignored, and the comparator keeps no state.
     */
    EventTaskBeginComparator(InwardFoldMonthView view) {
    }

    @Override
    public final int compare(Object event0, Object event1) {
        final long begin0;
        if (event0 instanceof EntityTask) {
            begin0 = ((EntityTask) event0).getBegin();
        } else if (event0 instanceof Event) {
            begin0 = ((Event) event0).getBegin();
        } else {
            begin0 = 0L;
        }
        final long begin1;
        if (event1 instanceof EntityTask) {
            begin1 = ((EntityTask) event1).getBegin();
        } else if (event1 instanceof Event) {
            begin1 = ((Event) event1).getBegin();
        } else {
            begin1 = 0L;
        }
        // Long.compare never overflows, unlike subtracting two begin values.
        return Long.compare(begin0, begin1);
    }
}
