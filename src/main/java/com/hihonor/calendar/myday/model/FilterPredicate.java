/*
 * Predicate that reports whether a task is overdue, whatever filter type it was built with.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.function.Predicate;


public final class FilterPredicate implements Predicate {
    public final int filterType;

    public FilterPredicate(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public final boolean test(Object obj) {
        // Every filterType takes the default branch, so the argument must be an EntityTask, and
        // each test makes a new CalendarTime.
        switch (this.filterType) {
            default:
                return TaskOverdueChecker.isOverdue((EntityTask) obj, new CalendarTime());
        }
    }
}
