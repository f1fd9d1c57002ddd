package com.hihonor.calendar;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

import java.util.function.Predicate;

/**
 * Filter step of optional chains; kind 1, the one the fence receiver posts, keeps an awareness
 * fence and drops anything else.
 */
public final class CalendarPredicate implements Predicate<Object> {
    public CalendarPredicate(int kind) {
    }

    @Override
    public boolean test(Object obj) {
        return obj instanceof AwarenessFence;
    }
}
