package com.android.calendar.container;

/**
 * Marker type with two type parameters that declares no members.
 */
public interface Pair2<F, S> {
}
