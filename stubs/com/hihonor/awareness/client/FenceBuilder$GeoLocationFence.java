// Stand-in for the awareness service's geo-location fence builder, named as its caller writes it (device service, served by no registry).
package com.hihonor.awareness.client;

import android.os.Bundle;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/** A fence that fires when the device enters (or leaves, or stays in) a circle around a point. */
public final class FenceBuilder$GeoLocationFence {
    public static final String TYPE = "GeoLocationFence";

    private FenceBuilder$GeoLocationFence() {
    }

    public static AwarenessFence enter(String key, double latitude, double longitude, int radiusMeters,
            int coordinateType) {
        Bundle args = new Bundle();
        args.putString("action", "enter");
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putInt("radius", radiusMeters);
        args.putInt("coordinate_type", coordinateType);
        return AwarenessFence.build(key, TYPE, args, null, null);
    }
}
