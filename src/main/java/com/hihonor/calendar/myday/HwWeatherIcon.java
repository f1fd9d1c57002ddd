/*
 * Declares only public int constants that give names to numeric weather condition codes, plus two
 * negative status values and two custom extension codes. The class has no methods or fields other
 * than these constants, so other code compares weather values against these names.
 */
package com.hihonor.calendar.myday;

public class HwWeatherIcon {
    /**
     * Both negative values are status markers, not weather conditions, and sit outside the range
     * used by every condition code below.
     */
    public static final int UNUPDATED = -1;
    public static final int DISAGREEPRIVACY = -2;

    /**
     * Zero names an unknown condition; the condition codes start at 1.
     */
    public static final int UNKNOWN = 0;
    /**
     * Daytime condition codes run from 1 to 8; 9 and 10 are not defined, and the list resumes at
     * 11.
     */
    public static final int SUNNY = 1;
    public static final int MOSTLY_SUNNY = 2;
    public static final int PARTLY_SUNNY = 3;
    public static final int INTERMITTENT_CLOUDS = 4;
    public static final int HAZY_SUNSHINE = 5;
    public static final int MOSTLY_CLOUDY = 6;
    public static final int CLOUDY = 7;
    public static final int DREARY = 8;
    public static final int FOG = 11;
    public static final int SHOWERS = 12;
    public static final int MOSTLY_CLOUDY_WITH_SHOWERS = 13;
    public static final int PARTLY_SUNNY_WITH_SHOWERS = 14;
    public static final int THUNDER_STORMS = 15;
    public static final int MOSTLY_CLOUDY_WITH_THUNDER_STORMS = 16;
    public static final int PARTLY_SUNNY_WITH_THUNDER_STORMS = 17;
    /**
     * Codes from 18 to 26 are contiguous; 27 and 28 are not defined, and the list resumes at 29.
     */
    public static final int RAIN = 18;
    public static final int FLURRIES = 19;
    public static final int MOSTLY_CLOUDY_WITH_FLURRIES = 20;
    public static final int PARTLY_SUNNY_WITH_FLURRIES = 21;
    public static final int SNOW = 22;
    public static final int MOSTLY_CLOUDY_WITH_SNOW = 23;
    public static final int ICE = 24;
    public static final int SLEET = 25;
    public static final int FREEZING_RAIN = 26;
    public static final int RAIN_AND_SNOW = 29;
    public static final int HOT = 30;
    public static final int COLD = 31;
    public static final int WINDY = 32;
    /**
     * From 33 to 44 the names describe clear, cloudy, shower, thunderstorm, flurry and snow
     * conditions, most of them ending in NIGHT.
     */
    public static final int CLEAR = 33;
    public static final int MOSTLY_CLEAR = 34;
    public static final int PARTLY_CLOUDY_NIGHT = 35;
    public static final int INTERMITTENT_CLOUDS_NIGHT = 36;
    public static final int HAZY_MOON_LIGHT = 37;
    public static final int MOSTLY_CLOUDY_NIGHT = 38;
    public static final int PARTLY_CLOUDY_WITH_SHOWERS = 39;
    public static final int MOSTLY_CLOUDY_WITH_SHOWERS_NIGHT = 40;
    public static final int PARTLY_CLOUDY_WITH_THUNDER_STORMS = 41;
    public static final int MOSTLY_CLOUDY_WITH_THUNDER_STORMS_NIGHT = 42;
    public static final int MOSTLY_CLOUDY_WITH_FLURRIES_NIGHT = 43;
    public static final int MOSTLY_CLOUDY_WITH_SNOW_NIGHT = 44;
    /**
     * Codes from 45 to 76 form a contiguous block of graded rain, snow, storm, dust, sand, fog and
     * haze conditions without day or night variants.
     */
    public static final int THUNDER_SHOWER_WITH_HAIL = 45;
    public static final int LIGHT_RAIN = 46;
    public static final int MODERATE_RAIN = 47;
    public static final int HEAVY_RAIN = 48;
    public static final int STORM = 49;
    public static final int HEAVY_STORM = 50;
    public static final int SEVERE_STORM = 51;
    public static final int LIGHT_SNOW = 52;
    public static final int MODERATE_SNOW = 53;
    public static final int HEAVY_SNOW = 54;
    public static final int SNOW_STORM = 55;
    public static final int DUST_STORM = 56;
    public static final int LIGHT_TO_MODERATE_RAIN = 57;
    public static final int MODERATE_TO_HEAVY_RAIN = 58;
    public static final int HEAVY_RAIN_TO_STORM = 59;
    public static final int STORM_TO_HEAVY_STORM = 60;
    public static final int HEAVY_TO_SEVERE_STORM = 61;
    public static final int LIGHT_TO_MODERATE_SNOW = 62;
    public static final int MODERATE_TO_HEAVY_SNOW = 63;
    public static final int HEAVY_SNOW_TO_SNOW_STORM = 64;
    public static final int DUST = 65;
    public static final int SAND = 66;
    public static final int SAND_STORM = 67;
    public static final int DENSE_FOG = 68;
    public static final int STRONG_FOG = 69;
    public static final int MIDDLE_HAZE = 70;
    public static final int HEAVY_HAZE = 71;
    public static final int SEVERE_HAZE = 72;
    public static final int HEAVY_FOG = 73;
    public static final int SEVERE_FOG = 74;
    public static final int OVERCAST = 75;
    public static final int BLOWING_SNOW = 76;
    /**
     * Codes from 77 to 98 are all names ending in NIGHT that pair with conditions declared above.
     */
    public static final int RAIN_NIGHT = 77;
    public static final int FREEZING_RAIN_NIGHT = 78;
    public static final int LIGHT_RAIN_NIGHT = 79;
    public static final int MODERATE_RAIN_NIGHT = 80;
    public static final int HEAVY_RAIN_NIGHT = 81;
    public static final int STORM_NIGHT = 82;
    public static final int HEAVY_STORM_NIGHT = 83;
    public static final int SEVERE_STORM_NIGHT = 84;
    public static final int LIGHT_TO_MODERATE_RAIN_NIGHT = 85;
    public static final int MODERATE_TO_HEAVY_RAIN_NIGHT = 86;
    public static final int HEAVY_RAIN_TO_STORM_NIGHT = 87;
    public static final int STORM_TO_HEAVY_STORM_NIGHT = 88;
    public static final int HEAVY_TO_SEVERE_STORM_NIGHT = 89;
    public static final int THUNDER_STORMS_NIGHT = 90;
    public static final int PARTLY_SUNNY_WITH_THUNDER_STORMS_NIGHT = 91;
    public static final int PARTLY_CLOUDY_WITH_THUNDER_STORMS_NIGHT = 92;
    public static final int THUNDER_SHOWER_WITH_HAIL_NIGHT = 93;
    public static final int SHOWERS_NIGHT = 94;
    public static final int PARTLY_SUNNY_WITH_SHOWERS_NIGHT = 95;
    public static final int PARTLY_CLOUDY_WITH_SHOWERS_NIGHT = 96;
    public static final int FOG_NIGHT = 97;
    public static final int SLEET_NIGHT = 98;

    //Custom
    public static final int HEAVY_SNOW_NIGHT_EXT = 1001;
    public static final int DUST_STORM_NIGHT_EXT = 1000;

}
