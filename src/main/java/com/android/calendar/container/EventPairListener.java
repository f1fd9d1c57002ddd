package com.android.calendar.container;

/**
 * Receives a pair of values, e.g. the tapped event and the event overlapping it, which the day
 * view hands to the detail column in two-column mode.
 */
public interface EventPairListener<F, S> {
    void forwardEvents(F first, S second);
}
