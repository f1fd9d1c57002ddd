package com.android.calendar.hap;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * The 24 solar terms, found as the moments when the sun's apparent ecliptic longitude reaches a
 * multiple of 15 degrees (low-precision solar theory, good to about a quarter of an hour). Terms
 * are counted from the spring equinox (offset 0, longitude 0) to the waking of insects of the next
 * year (offset 23, longitude 345). Dates are taken in Beijing time.
 */
public class SolarTerm {
    private static final double JD_UNIX_EPOCH = 2440587.5;

    private static final double JD_J2000 = 2451545.0;

    private static final double MILLIS_PER_DAY = 86400000.0;

    private static final double TROPICAL_YEAR = 365.2422;

    /** Offset of the first term that falls in the next calendar year (lesser cold, 285 degrees). */
    private static final int FIRST_NEXT_YEAR_OFFSET = 19;

    private static final int TERM_COUNT = 24;

    private static final ZoneOffset BEIJING = ZoneOffset.ofHours(8);

    /** The moment that the terms are looked up around, as a Julian day. */
    private double julianDay;

    /**
     * Sets the moment (Beijing time) that the terms are looked up around.
     */
    public void setFromStr(int year, int month, int day, double hour, double minute, double second) {
        long millis = LocalDate.of(year, month, day).atStartOfDay().toInstant(BEIJING).toEpochMilli();
        julianDay = JD_UNIX_EPOCH + (millis + ((hour * 60 + minute) * 60 + second) * 1000) / MILLIS_PER_DAY;
    }

    /**
     * Adds, in order, the terms of the cycle that starts at the spring equinox of {@code year} and
     * that fall in the calendar year {@code solarYear}: from the spring equinox on when
     * {@code fromEquinox}, else the terms after the winter solstice (lesser cold to the waking of
     * insects). Both calls together give a calendar year's 24 terms, lesser cold first.
     */
    public void getSolarTerms(int year, List<LunarTermsInfo> terms, int solarYear, boolean fromEquinox) {
        int start = fromEquinox ? 0 : FIRST_NEXT_YEAR_OFFSET;
        int end = fromEquinox ? FIRST_NEXT_YEAR_OFFSET : TERM_COUNT;
        for (int offset = start; offset < end; offset++) {
            LocalDateTime time = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(getSolarTermTime(year, offset)), BEIJING);
            if (time.getYear() == solarYear) {
                terms.add(new LunarTermsInfo(time.getYear(), time.getMonthValue(), time.getDayOfMonth()));
            }
        }
    }

    /**
     * The moment (epoch millis) of a term of the cycle that starts at the spring equinox of
     * {@code year}; {@code offset} 0 is that equinox, 1 the pure brightness, and so on.
     */
    public long getSolarTermTime(int year, int offset) {
        double equinox = JD_UNIX_EPOCH + LocalDate.of(year, 3, 20).toEpochDay();
        double jd = equinox + offset * TROPICAL_YEAR / TERM_COUNT;
        double target = offset * 15.0;
        for (int i = 0; i < 6; i++) {
            double diff = target - apparentLongitude(jd);
            diff -= 360.0 * Math.floor((diff + 180.0) / 360.0);
            jd += diff * TROPICAL_YEAR / 360.0;
        }
        return Math.round((jd - JD_UNIX_EPOCH) * MILLIS_PER_DAY);
    }

    /**
     * Apparent geocentric longitude of the sun in degrees, 0 to 360.
     */
    private static double apparentLongitude(double jd) {
        double t = (jd - JD_J2000) / 36525.0;
        double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double meanAnomaly = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(meanAnomaly)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * meanAnomaly)
                + 0.000289 * Math.sin(3 * meanAnomaly);
        double node = Math.toRadians(125.04 - 1934.136 * t);
        double longitude = meanLongitude + center - 0.00569 - 0.00478 * Math.sin(node);
        return longitude - 360.0 * Math.floor(longitude / 360.0);
    }
}
