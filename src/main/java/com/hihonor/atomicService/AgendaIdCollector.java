package com.hihonor.atomicService;

import java.util.function.IntConsumer;

/**
 * Appends the agenda's event id at each index, followed by a comma
 *
 */
public final class AgendaIdCollector implements IntConsumer {
    public final StringBuilder builder;
    public final AtomicAgenda agenda;

    public AgendaIdCollector(StringBuilder builder, AtomicAgenda agenda) {
        this.builder = builder;
        this.agenda = agenda;
    }

    /**
     * The id is appended through its string form, so a null entry adds "null,". The trailing comma
     * is left in place.
     */
    @Override
    public void accept(int idx) {
        final Object eventId = agenda.getEventIds().get(idx);
        builder.append(eventId).append(",");
    }
}
