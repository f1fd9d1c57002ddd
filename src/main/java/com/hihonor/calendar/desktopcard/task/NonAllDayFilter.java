/*
 * Accepts an EventTime only when it is not all-day; other object types fail the cast.
 */
package com.hihonor.calendar.desktopcard.task;

import java.util.function.Predicate;

public final class NonAllDayFilter implements Predicate {
    @Override
    public final boolean test(Object finalCard) {
        return !((DisplayTomorrowCardTask.EventTime)finalCard).isAllday;
    }
}
