package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.event.Event;

import java.util.function.Predicate;

import net.fortuna.ical4j.model.j0_2;
import net.fortuna.ical4j.model.m0_2;
import net.fortuna.ical4j.validate.t_2;

/**
 * Dispatches on type: 0 checks whether an Event is today's event for a MyDayPresenter target.
 * Other values forward to ical4j helpers, and target and argument must match that branch's casts.
 */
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
        // Every type other than 0 or 1 takes the default branch.
        switch (type) {
            case 0: {
                return MyDayPresenter.isTodayEvent((MyDayPresenter)target, (Event)o);
            }
            case 1: {
                return net.fortuna.ical4j.validate.d_2.a((j0_2)target, (Class)o);
            }
            default: {
                return t_2.j((String)target, (m0_2)o);
            }
        }
    }
}
