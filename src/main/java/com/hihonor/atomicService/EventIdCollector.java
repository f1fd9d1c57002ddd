package com.hihonor.atomicService;

import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;

import java.util.function.IntConsumer;

/**
 * Appends the id of the model's event at each index, followed by a comma
 *
 */
public final class EventIdCollector implements IntConsumer {
    public final StringBuilder idBuilder;
    public final CalendarAppWidgetModel model;

    public EventIdCollector(StringBuilder idBuilder, CalendarAppWidgetModel model) {
        this.idBuilder = idBuilder;
        this.model = model;
    }

    /**
     * Each call adds "id,". For example, indices 0 and 1 holding ids 12 and 40 leave "12,40,". The
     * trailing comma stays for the caller to handle.
     */
    @Override
    public void accept(int idx) {
        long eventId = model.mEventInfos.get(idx).getId();
        idBuilder.append(eventId).append(",");
    }

}
