package com.android.calendar.mapsdk;

import com.hihonor.calendar.common.sdk.feature.IFeature;

/**
 * Marker type that adds no members beyond IFeature.
 */
public interface MapListener extends IFeature {
}
