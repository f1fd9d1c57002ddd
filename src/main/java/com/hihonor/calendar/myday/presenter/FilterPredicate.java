/*
 * A Predicate over Events that hands each test to a MyDayPresenter, kept as target, and asks
 * whether the event is a remaining timed event today.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.event.Event;

import java.util.function.Predicate;


public final class FilterPredicate implements Predicate
{
    public final Object target;
    public final int type;
    
    public FilterPredicate(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public final boolean test(final Object o) {
        final int type = this.type;
        final Object target = this.target;
        // Only the default branch exists, so every type value takes the same path.
        switch (type) {
            default: {
                return ((MyDayPresenter) target).isRemainingTimedEventToday((Event) o);
            }
        }
    }
}
