/*
 * Registers the map feature. loadFeature creates a GaoDeMapResFeatureImpl when the requested name
 * equals the canonical name of MapListener, and returns null for any other name.
 */
package com.android.calendar.mapsdk.gaode;

import android.content.Context;

import com.android.calendar.mapsdk.MapListener;
import com.hihonor.calendar.common.sdk.feature.IFeature;
import com.hihonor.calendar.common.sdk.feature.IFeatureEntry;

public final class GaoDeMapFeatureEntry extends IFeatureEntry {
    public GaoDeMapFeatureEntry(Context context) {
        super(context);
    }

    @Override
    public IFeature loadFeature(String featName) {
        if (MapListener.class.getCanonicalName() != null
                && MapListener.class.getCanonicalName().equals(featName)) {
            // A new instance is returned on every matching call. MapFeatureLoader is what keeps a
            // single instance.
            return new GaoDeMapResFeatureImpl();
        }
        return null;
    }

    @Override
    public int releaseFeature(IFeature feature) {
        // Release does nothing and always returns 0.
        return 0;
    }
}
