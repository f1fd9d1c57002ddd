/*
 * Converts coordinates between WGS-84 and GCJ-02 as degree pairs in {latitude, longitude} order.
 * The forward direction feeds offsets from the point (105 east, 35 north) into two
 * polynomial-and-sine series, transformLat and transformLon. It then scales those raw values to
 * degrees using the ellipsoid's meridian and prime-vertical radii at the point's latitude. The
 * reverse direction applies the same forward offset to the given point and subtracts it once,
 * which approximates the inverse rather than reproducing it exactly. All methods are static and
 * keep no state.
 */
package com.hihonor.calendar.map;

/**
 * convert longtitude and latitude from WGS-84 to GCJ-02 or reverse. <br>
 *
 */
public class LatLongConversionUtils {

    // ===========================================double================================
    private static final double POSITIVE_ONE_HUNDRED_TIMES = -100.0;

    private static final double ONE_FIFTH = 0.2;

    private static final double ONE_TENTH = 0.1;

    private static final double SIX_TIMES_DOUBLE = 6.0;

    private static final double TWO_TIMES_DOUBLE = 2.0;

    private static final double THREE_TIMES_DOUBLE = 3.0;

    private static final double TWENTY_TIMES_DOUBLE = 20.0;

    private static final double THIRTY_TIMES_DOUBLE = 30.0;

    private static final double FOURTY_TIMES_DOUBLE = 40.0;

    private static final double HALF_CIRCLE = 180.0;

    private static final double TWELVE_TIMES_DOUBLE = 12.0;

    private static final double ONE_SIXTY_TIMES_DOUBLE = 160.0;

    private static final double ONE_FIFTY_TIMES_DOUBLE = 150.0;

    private static final double THREE_HUNDRED_TIMES_DOUBLE = 300.0;

    private static final double THREE_HUNDRED_TWENTY_TIMES_DOUBLE = 320.0;

    // ====================================Formulation===================================
    private static final double SEMI_MAJOR_AXIS = 6378245.0;

    private static final double ECCENTRICITY_SQUARED = 0.006693421622965943; // (a^2 - b^2) / a^2

    // ================================latAndLong========================================
    private static final double LAT_DIFF = 35.0;

    /**
     * The series are centred on longitude 105 and latitude 35, so a point there enters them with x
     * = y = 0.
     */
    private static final double LON_DIFF = 105.0;

    private static final int TWO_TIMES_INT = 2;

    private static final int LONGTITUDE_AND_LATITUDE = 2;

    private static final int LATITUDE_INDEX_IN_RESULT = 0;

    private static final int LONGTITUDE_INDEX_IN_RESULT = 1;

    /**
     * convert gps84 to gcj02
     *
     * @param lat GPS84 latitude
     * @param lon GPS84 longtitude
     *
     * @return GCJ-02 latitude and longtitude
     */
    public static double[] gps84ToGcj02(double lat, double lon) {
        double latTemp = lat;
        double lonTemp = lon;
        // At lat 35, lon 105 the series give -100 and 300, because every sine and square-root term
        // is zero; the scaling below turns these into roughly -0.0009 and +0.0033 degrees.
        double latDiff = transformLat(lonTemp - LON_DIFF, latTemp - LAT_DIFF);
        double lonDiff = transformLon(lonTemp - LON_DIFF, latTemp - LAT_DIFF);
        double radLat = latTemp / HALF_CIRCLE * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic * sqrtMagic is (1 - e² sin² φ) raised to the power 1.5, so this step divides by
        // the meridian radius of curvature. The longitude step divides by the prime-vertical
        // radius times cos φ, and that result grows without bound toward the poles.
        latDiff = (latDiff * HALF_CIRCLE) / (
            ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic)) * Math.PI);
        lonDiff = (lonDiff * HALF_CIRCLE) / ((SEMI_MAJOR_AXIS / sqrtMagic) * Math.cos(radLat) * Math.PI);
        return new double[]{lat + latDiff, lon + lonDiff};
    }

    /**
     * convert gcj02 to gps84
     *
     * @param wgLatTemp latitude in GCJ-02
     * @param wgLonTemp longtitude in GCJ-02
     *
     * @return the exact latitude and longtitude before offset
     */
    public static double[] gcj02ToGps84(double wgLatTemp, double wgLonTemp) {
        double[] gps = transform(wgLatTemp, wgLonTemp);
        // If transform adds offset d to point p, this returns 2p - (p + d) = p - d. The offset d
        // is taken at the GCJ-02 point rather than at the unknown WGS-84 one, so the result is
        // close but not exact.
        double lontitude = (wgLonTemp * TWO_TIMES_DOUBLE) - gps[LONGTITUDE_INDEX_IN_RESULT];
        double latitude = (wgLatTemp * TWO_TIMES_DOUBLE) - gps[LATITUDE_INDEX_IN_RESULT];
        return new double[] { latitude, lontitude };
    }

    /**
     * Applies the same forward offset as gps84ToGcj02 and packs the result by the index constants
     * as {latitude, longitude}.
     */
    private static double[] transform(double wgLatTemp, double wgLonTemp) {
        double lat = wgLatTemp;
        double lon = wgLonTemp;
        double latDiff = transformLat(lon - LON_DIFF, lat - LAT_DIFF);
        double lonDiff = transformLon(lon - LON_DIFF, lat - LAT_DIFF);
        double lat0 = wgLatTemp;
        double radLat = wgLatTemp / HALF_CIRCLE * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqarMagic = Math.sqrt(magic);
        latDiff = (latDiff * HALF_CIRCLE) / (
            ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqarMagic)) * Math.PI);
        lonDiff = (lonDiff * HALF_CIRCLE) / ((SEMI_MAJOR_AXIS / sqarMagic) * Math.cos(radLat) * Math.PI);
        double mgLat = lat0 + latDiff;
        double mgLon = wgLonTemp + lonDiff;
        double[] gcj02 = new double[LONGTITUDE_AND_LATITUDE];
        gcj02[LATITUDE_INDEX_IN_RESULT] = mgLat;
        gcj02[LONGTITUDE_INDEX_IN_RESULT] = mgLon;
        return gcj02;
    }

    private static double transformLat(double x, double y) {
        // x is the longitude offset and y the latitude offset from the centre; abs keeps the
        // square root defined for points west of 105.
        double lat = POSITIVE_ONE_HUNDRED_TIMES + TWO_TIMES_DOUBLE * x + THREE_TIMES_DOUBLE * y + ONE_FIFTH * y * y
            + ONE_TENTH * x * y + ONE_FIFTH * Math.sqrt(Math.abs(x));
        lat += (TWENTY_TIMES_DOUBLE * Math.sin(SIX_TIMES_DOUBLE * x * Math.PI) + TWENTY_TIMES_DOUBLE * Math
            .sin(TWO_TIMES_DOUBLE * x * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        lat += (TWENTY_TIMES_DOUBLE * Math.sin(y * Math.PI) + FOURTY_TIMES_DOUBLE * Math.sin(y / THREE_TIMES_DOUBLE
            * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        lat += (ONE_SIXTY_TIMES_DOUBLE * Math.sin(y / TWELVE_TIMES_DOUBLE * Math.PI)
            + THREE_HUNDRED_TWENTY_TIMES_DOUBLE * Math
            .sin(y / THIRTY_TIMES_DOUBLE * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        return lat;
    }

    private static double transformLon(double x, double y) {
        // Mirrors transformLat with the roles swapped: it starts from a constant of 300, uses x
        // squared instead of y squared, and drives its periodic terms by x.
        double lon = THREE_HUNDRED_TIMES_DOUBLE + x + TWO_TIMES_DOUBLE * y + ONE_TENTH * x * x + ONE_TENTH * x * y
            + ONE_TENTH * Math.sqrt(Math.abs(x));
        lon += (TWENTY_TIMES_DOUBLE * Math.sin(SIX_TIMES_DOUBLE * x * Math.PI) + TWENTY_TIMES_DOUBLE
            * Math.sin(TWO_TIMES_DOUBLE * x * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        lon += (TWENTY_TIMES_DOUBLE * Math.sin(x * Math.PI) + FOURTY_TIMES_DOUBLE * Math.sin(x / THREE_TIMES_DOUBLE
            * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        lon += (ONE_FIFTY_TIMES_DOUBLE * Math.sin(x / TWELVE_TIMES_DOUBLE * Math.PI)
            + THREE_HUNDRED_TIMES_DOUBLE * Math
            .sin(x / THIRTY_TIMES_DOUBLE * Math.PI)) * TWO_TIMES_DOUBLE / THREE_TIMES_DOUBLE;
        return lon;
    }

}
