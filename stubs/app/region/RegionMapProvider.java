// Stand-in for the ROM taboo SDK's region map (blocked regions keyed to the countries they are
// hidden in), part of the vendor ROM, which this machine lacks.
package app.region;

import android.content.Context;

import java.util.HashMap;

/**
 * The map is empty, so no region is blocked through it.
 */
public final class RegionMapProvider {
    private RegionMapProvider() {
    }

    public static HashMap<String, String> getRegionMap(Context context) {
        return new HashMap<>();
    }
}
