// Stand-in for the map library loader (map SDK, served by no registry). The map engine app is not on this machine;
// the model objects it would hand out are the plain in-memory ones in PlainMapLib (no drawing, no network).
package com.hihonor.maplibapi;

import android.util.Log;

public final class MapLibEntry {
    private static final String TAG = "MapLibEntry";

    private MapLibEntry() {
    }

    public static Object getMapLibInstance(String libPackage, String interfaceName) {
        Object instance = PlainMapLib.create(interfaceName);
        if (instance == null) {
            Log.e(TAG, "no map library class for " + interfaceName + " in " + libPackage);
        }
        return instance;
    }
}
