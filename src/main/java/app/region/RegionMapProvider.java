package app.region;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ROM's region map (blocked regions keyed to the countries they are hidden in).
 * The map is not on this device, so it is empty and no region is blocked through it.
 */
public final class RegionMapProvider {
    private RegionMapProvider() {
    }

    public static HashMap<String, String> getRegionMap(Context context) {
        return new HashMap<>();
    }
}
