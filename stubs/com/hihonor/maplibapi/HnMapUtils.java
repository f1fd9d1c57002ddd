// Stand-in for the map SDK's geometry helper (served by no registry): distances from the platform's Location.
package com.hihonor.maplibapi;

import android.location.Location;

import com.hihonor.maplibapi.model.HnLatLng;

public final class HnMapUtils {
    private HnMapUtils() {
    }

    public static float calculateLineDistance(HnLatLng start, HnLatLng end) {
        if (start == null || end == null) {
            return 0.0F;
        }
        float[] results = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }
}
