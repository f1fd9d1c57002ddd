/*
 * Maps each AgendaEventInfo to its long id; other argument types throw ClassCastException.
 */
package com.android.calendar.agenda;

import java.util.function.ToLongFunction;

public final class EventIdExtractor implements ToLongFunction {
    @Override
    public final long applyAsLong(Object agendaEventInfo) {
        return ((AgendaEventInfo) agendaEventInfo).getId();
    }
}
