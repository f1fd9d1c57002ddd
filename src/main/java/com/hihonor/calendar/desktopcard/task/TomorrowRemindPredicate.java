/*
 * Accepts an EventTime whose isTomRemind flag is set; other object types throw on the cast.
 */
package com.hihonor.calendar.desktopcard.task;

import java.util.function.Predicate;

public final class TomorrowRemindPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return ((DisplayTomorrowCardTask.EventTime) obj).isTomRemind;
    }
}
