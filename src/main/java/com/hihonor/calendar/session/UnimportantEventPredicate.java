/*
 * Passes ignored events and events that are neither important days nor birthdays, the negation of
 * FilterPredicate's test minus its id check.
 */
package com.hihonor.calendar.session;

import com.hihonor.calendar.event.Event;

import java.util.function.Predicate;

public final class UnimportantEventPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object obj) {
        Event event = (Event) obj;
        return !event.isImportantDay() && !event.isMBirthDay() || event.isIgnored();
    }
}
