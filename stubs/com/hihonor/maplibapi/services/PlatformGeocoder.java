// Stand-in helper for the map SDK's search services (served by no registry): hands each search on to the platform
// Geocoder and turns its addresses into the SDK's results. No Geocoder, or no address, gives empty results.
package com.hihonor.maplibapi.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class PlatformGeocoder {
    static final int CODE_SUCCESS = 1000;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private PlatformGeocoder() {
    }

    static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    static List<Address> fromLocation(Context context, double latitude, double longitude, int max) {
        if (!Geocoder.isPresent()) {
            return Collections.emptyList();
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, max);
            return list == null ? Collections.emptyList() : list;
        } catch (IOException | IllegalArgumentException e) {
            return Collections.emptyList();
        }
    }

    static List<Address> fromName(Context context, String name, int max) {
        if (!Geocoder.isPresent() || TextUtils.isEmpty(name)) {
            return Collections.emptyList();
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, max);
            return list == null ? Collections.emptyList() : list;
        } catch (IOException | IllegalArgumentException e) {
            return Collections.emptyList();
        }
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    static List<HnPoiItem> toPoiItems(List<Address> addresses) {
        List<HnPoiItem> items = new ArrayList<>();
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            String line = text(address.getAddressLine(0));
            String title = TextUtils.isEmpty(address.getFeatureName()) ? line : address.getFeatureName();
            items.add(new HnPoiItem(title, line, address.getLatitude(), address.getLongitude()));
        }
        return items;
    }
}
