package com.android.calendar.mapsdk;

import engine.feature.CalendarFeature;

/**
 * Marker type that adds no members beyond CalendarFeature.
 */
public interface MapListener extends CalendarFeature {
}
