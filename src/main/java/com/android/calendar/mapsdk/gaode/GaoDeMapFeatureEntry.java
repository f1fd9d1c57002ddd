package com.android.calendar.mapsdk.gaode;

import android.content.Context;

import com.android.calendar.mapsdk.MapListener;
import engine.feature.CalendarFeature;
import engine.feature.FeatureManager;

public final class GaoDeMapFeatureEntry extends FeatureManager {
    public GaoDeMapFeatureEntry(Context context) {
        super(context);
    }

    @Override
    public CalendarFeature loadFeature(String featName) {
        // Only the MapListener feature name is served, with a new instance on each call. Any other
        // name returns null.
        if (MapListener.class.getCanonicalName() != null
                && MapListener.class.getCanonicalName().equals(featName)) {
            return new GaoDeMapResFeatureImpl();
        }
        return null;
    }

    @Override
    public int releaseFeature(CalendarFeature feature) {
        return 0;
    }
}
