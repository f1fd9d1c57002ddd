/*
 * Passes each important-day or birthday event that is not ignored, once per id, recording the ids
 * in the HashSet argument.
 */
package com.hihonor.calendar.session;

import com.hihonor.calendar.event.Event;

import java.io.Serializable;
import java.util.HashSet;
import java.util.function.Predicate;


public final class FilterPredicate implements Predicate {
    public final int type;
    public final Serializable argument;

    public FilterPredicate(int type, Serializable argument) {
        this.type = type;
        this.argument = argument;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.type) {
            default:
                Event event = (Event) obj;
                // The add runs only after the other tests pass and returns false for an id already
                // in the set, so repeats fail.
                return (event.isImportantDay() || event.isMBirthDay()) && !event.isIgnored() && ((HashSet) argument).add(event.id);
        }
    }
}
