/*
 * Accepts an EventTime only when its isAllday flag is false; other objects throw on the cast.
 */
package com.hihonor.calendar.desktopcard.task;

import java.util.function.Predicate;

public final class NonAllDayPredicate implements Predicate{

    @Override
    public final boolean test(Object eventTime) {
        return !((DisplayTomorrowCardTask.EventTime) eventTime).isAllday;
    }

}
