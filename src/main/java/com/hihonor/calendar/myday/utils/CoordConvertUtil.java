/*
 * Converts a longitude/latitude pair for map use by adding latitude and longitude offsets computed
 * from two trigonometric polynomials. Points outside a fixed rectangle of latitudes and longitudes
 * are returned unchanged. wgs84ToGcj02 is the only entry point: it checks the rectangle, evaluates
 * transformLat and transformLng on coordinates shifted by (105, 35), then scales both raw offsets
 * from metres into degrees at the point's latitude.
 */
package com.hihonor.calendar.myday.utils;

import com.hihonor.maplibapi.model.HnLatLng;

public class CoordConvertUtil {
    private static final double LAT_BOUNDARY_MIN = 0.8293D;
    private static final double LAT_BOUNDARY_MAX = 55.8271D;
    private static final double LON_BOUNDARY_MIN = 72.004D;
    private static final double LON_BOUNDARY_MAX = 137.8347D;
    private static final double FLATTENING = 0.006693421622965943D;
    private static final double LONG_SEMI_AXIS = 6378245.0D;

    private CoordConvertUtil() {
    }

    /**
     * Takes longitude first, but HnLatLng is built with latitude first, so the returned object
     * swaps the argument order.
     */
    public static HnLatLng wgs84ToGcj02(double lon, double lat) {
        // A point on the rectangle's edge counts as inside, because isOutOfChina uses strict
        // comparisons.
        if (isOutOfChina(lon, lat)) {
            return new HnLatLng(lat, lon);
        } else {
            // For lon=105 and lat=35 both shifts are zero, so dLat starts at -100 and dLon at 300
            // before scaling.
            double dLat = transformLat(lon - 105.0D, lat - 35.0D);
            double dLon = transformLng(lon - 105.0D, lat - 35.0D);
            double radLat = lat / 180.0D * Math.PI;
            double magic = Math.sin(radLat);
            // magic is one minus the squared-sine term; it stays positive because the factor is
            // far below one.
            magic = 1.0D - 0.006693421622965943D * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // Dividing by the radius of the latitude circle turns the metre offset into degrees of
            // longitude, so the offset grows as cos(radLat) shrinks.
            dLon = dLon * 180.0D / (6378245.0D / sqrtMagic * Math.cos(radLat) * Math.PI);
            dLat = dLat * 180.0D / (6335552.717000426D / (magic * sqrtMagic) * Math.PI);
            double gcjLat = lat + dLat;
            double gcjLon = lon + dLon;
            return new HnLatLng(gcjLat, gcjLon);
        }
    }

    private static boolean isOutOfChina(double lon, double lat) {
        return lon < 72.004D || lon > 137.8347D || lat < 0.8293D || lat > 55.8271D;
    }

    /**
     * x and y are already shifted by (-105, -35); the square root uses abs(x), so negative x never
     * gives NaN.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
        ret += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
        ret += (20.0D * Math.sin(y * Math.PI) + 40.0D * Math.sin(y / 3.0D * Math.PI)) * 2.0D / 3.0D;
        ret += (160.0D * Math.sin(y / 12.0D * Math.PI) + 320.0D * Math.sin(y * Math.PI / 30.0D)) * 2.0D / 3.0D;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
        ret += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
        ret += (20.0D * Math.sin(x * Math.PI) + 40.0D * Math.sin(x / 3.0D * Math.PI)) * 2.0D / 3.0D;
        ret += (150.0D * Math.sin(x / 12.0D * Math.PI) + 300.0D * Math.sin(x / 30.0D * Math.PI)) * 2.0D / 3.0D;
        return ret;
    }
}
