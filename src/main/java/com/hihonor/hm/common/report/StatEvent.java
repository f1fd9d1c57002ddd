/*
 * Final event type that only forwards its event id and data map to the base event, which is the
 * form StatReporter builds when submitting.
 */
package com.hihonor.hm.common.report;

import java.util.AbstractMap;

public final class StatEvent extends BaseEvent {

    // Always fails; use the two-argument constructor.
    public StatEvent() {
        super(null, null);
        throw null;
    }

    public StatEvent(String eventId, AbstractMap data) {
        super(eventId, data);
    }
}
