/*
 * Accepts an EventTime only when its isAllday flag is set; any other object type fails the cast
 * with ClassCastException.
 */
package com.hihonor.calendar.desktopcard.task;

import java.util.function.Predicate;

public final class AllDayPredicate implements Predicate {

    @Override
    public final boolean test(Object eventTime) {
        return ((DisplayTomorrowCardTask.EventTime) eventTime).isAllday;
    }

}
