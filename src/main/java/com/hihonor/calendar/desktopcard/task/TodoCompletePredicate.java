package com.hihonor.calendar.desktopcard.task;

import java.util.function.Predicate;

public final class TodoCompletePredicate implements Predicate {
    @Override
    public final boolean test(Object eventTime) {
        DisplayTomorrowCardTask.EventTime eventTime2 = (DisplayTomorrowCardTask.EventTime) eventTime;
        return eventTime2.isTodo && eventTime2.isComplete;
    }
}
