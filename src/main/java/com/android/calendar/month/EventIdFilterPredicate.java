/*
 * Predicate whose test is fixed by the kind given at construction: kind 0 matches events whose id
 * is 0, and any other kind matches non-empty strings.
 */
package com.android.calendar.month;

import com.hihonor.calendar.event.Event;

import java.util.function.Predicate;

public final class EventIdFilterPredicate implements Predicate {
    public final int kind;

    public EventIdFilterPredicate(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                int i = MonthView.DEFAULT_OFFSET;
                return ((Event) obj).id == 0L;
            default:
                // Null returns false, but a non-null object that is not a String throws
                // ClassCastException.
                return obj != null && !((String) obj).isEmpty();
        }
    }
}
