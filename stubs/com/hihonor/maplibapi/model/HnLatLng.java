// Stand-in for the map library's coordinate (map SDK, served by no registry): a latitude and longitude pair.
package com.hihonor.maplibapi.model;

import java.util.Objects;

public class HnLatLng {
    public final double latitude;

    public final double longitude;

    public HnLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HnLatLng)) {
            return false;
        }
        HnLatLng other = (HnLatLng) obj;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
