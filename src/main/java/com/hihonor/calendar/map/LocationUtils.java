package com.hihonor.calendar.map;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.R;

public class LocationUtils {

    /**
     * Request code for location results; it must differ from other request codes handled by the
     * same activity.
     */
    public static final int LOCATION_REQUEST = 1102; // Location request code
    private static final String TAG = "LocationUtils";

    /**
     * According to the position information, calling the navigation of gaode map to open the map
     *
     * @param context context
     * @param location location name.
     * @param locationAddress location address.
     * @return always true.
     */
    public static boolean openMapWithLocation(Context context, String location, String locationAddress) {
        // Returns true whatever the map call does, so callers cannot tell from this whether a map
        // opened.
        GaoDeMapUtils.openMapWithLocation(context, location, locationAddress);
        return true;
    }

    /**
     * According to the map coordinates, calling the navigation of gaode map to open the map
     *
     * @param context context
     * @param destination The destination of the map search.
     * @param lat latitude.
     * @param lon lon.
     */
    public static void openMapWithPoI(Context context, String destination, double lat, double lon) {
        GaoDeMapUtils.openMapWithPoI(context, destination, lat, lon);
    }

    /**
     * Load map view.
     *
     * @param view parent view.
     */
    public static void loadMapView(View view) {
        if (MapUtils.isMapServiceEnabled()) {
            // Inflation only happens when map info should show. ViewStub.inflate may run only once
            // per stub, and the null check covers a layout without the stub.
            ViewStub viewStub = view.findViewById(R.id.gaode_map_view_container);
            if (viewStub != null) {
                viewStub.inflate();
                // After inflation, setVisibility on the stub is applied to the inflated view.
                viewStub.setVisibility(View.VISIBLE);
            }
        }
    }

}
