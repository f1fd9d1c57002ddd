/*
 * Maps numeric weather icon indexes to drawable resource IDs: background images chosen by card or
 * view type, and weather icons for two separate screens. Backgrounds take two steps. First,
 * convertWeatherIconForBackground folds the incoming index into a day or night representative,
 * depending on isDay. Then that representative is looked up in WEATHER_BACKGROUNDS, and the
 * matching BackGroundResources entry returns the field for the requested type. Icon lookups read
 * WEATHER_HOME_ICON_RESOURCES or APP_WEATHER_ICON_RESOURCES directly, with no conversion. Callers
 * who need a day or night variant first call convertWeatherIcon. Every table is static and filled
 * once in the class's static initializer.
 */
package com.hihonor.calendar.myday.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

/**
 * Stateless utility: every member is static, and the lookup tables are written only inside the
 * static block below. All public methods are therefore plain reads that need no setup call
 * beforehand.
 */
public class WeatherIconResUtils {
    private static final String TAG = "WeatherIconResUtils";
    /**
     * The TYPE_* values select which BackGroundResources field getResIdByType returns. The values
     * 1 to 9 are all used. TYPE_MUSIC (2) and TYPE_CARD_WIDGET_BG (4) have no case in that switch,
     * so they fall to its default and yield 0.
     */
    public static final int TYPE_CARD_CAR_MIN_BG = 9;
    public static final int TYPE_CARD_LARGE_BG = 8;
    public static final int TYPE_CARD_MEDIUM_BG = 7;
    public static final int TYPE_CARD_MINI_BG = 5;
    public static final int TYPE_CARD_SMALL_BG = 6;
    public static final int TYPE_CARD_WIDGET_BG = 4;
    public static final int TYPE_CITY_LIST_ITEM_BG = 3;
    public static final int TYPE_FIRSTFRAME = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int WEATHER_ICONINDEX_HONOR_START = 1000;
    /**
     * Returned by getBackgroundResource when the converted index has no key in
     * WEATHER_BACKGROUNDS. Like every entry built here, it sets only the medium-card drawable. Its
     * other fields keep the int default 0, so only TYPE_CARD_MEDIUM_BG produces a non-zero ID.
     */
    private static final BackGroundResources DEFAULT_CLOUDY = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy));
    private static final BackGroundResources CLOUDY = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_cloudy));
    private static final BackGroundResources CLOUDY_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_cloudy_night));
    private static final BackGroundResources FOG = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_fog));
    private static final BackGroundResources FOG_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_fog_night));
    private static final BackGroundResources HAZE = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_haze));
    private static final BackGroundResources HAZE_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_haze_night));
    private static final BackGroundResources RAIN = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_rain));
    private static final BackGroundResources RAIN_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_rain_night));
    /**
     * HEAVY_RAIN and THUNDER_STORMS below share one drawable, as do their night versions. Changing
     * one of these resources changes both weather groups.
     */
    private static final BackGroundResources HEAVY_RAIN = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm));
    private static final BackGroundResources HEAVY_RAIN_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm_night));
    /**
     * The sand devil entries reuse the haze drawables, so sand devil backgrounds look the same as
     * haze backgrounds.
     */
    private static final BackGroundResources SAND_DEVIL = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_haze));
    private static final BackGroundResources SAND_DEVIL_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_haze_night));
    private static final BackGroundResources SNOW = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_snow));
    private static final BackGroundResources SNOW_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_snow_night));
    private static final BackGroundResources HEAVY_SNOW = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_heavy_snow));
    private static final BackGroundResources HEAVY_SNOW_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_heavy_snow_night));
    private static final BackGroundResources THUNDER_STORMS = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm));
    private static final BackGroundResources THUNDER_STORMS_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm_night));
    /**
     * MOSTLY_CLOUDY, SUNNY and DEFAULT_CLOUDY all point at the same day drawable. A missing key
     * therefore looks the same as a sunny or mostly cloudy index on the medium card.
     */
    private static final BackGroundResources MOSTLY_CLOUDY = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy));
    private static final BackGroundResources MOSTLY_CLOUDY_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy_night));
    private static final BackGroundResources SUNNY = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy));
    private static final BackGroundResources SUNNY_NIGHT = new BackGroundResources(new Builder().setMediumCardDrawableId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy_night));
    /**
     * Keys are the representative indexes produced by the background converters, not raw input
     * indexes. Every value returned by an explicit case in
     * convertWeatherIconFromDayToNightForBackground or
     * convertWeatherIconFromNightToDayForBackground has a key here.
     */
    private static final SparseArray<BackGroundResources> WEATHER_BACKGROUNDS = new SparseArray<>();
    /**
     * Icon table read by getWeatherHomeIconResource. Its contents match APP_WEATHER_ICON_RESOURCES
     * except at key -1, where this table gives the sunny icon instead of the unknown one.
     */
    private static final SparseIntArray WEATHER_HOME_ICON_RESOURCES = new SparseIntArray();
    /**
     * Icon table read by getAppWeatherIconResource. Absent keys fall back to the mostly cloudy
     * icon there.
     */
    private static final SparseIntArray APP_WEATHER_ICON_RESOURCES = new SparseIntArray();
    private static final SparseIntArray APP_WEATHER_PURITY_COLORS = new SparseIntArray();
    private static final SparseIntArray APP_WEATHER_BLUR_RESOURCES = new SparseIntArray();

    static {
        // Java runs static initializers in source order. The BackGroundResources constants above
        // must stay declared before this block; if one moved below it, the put calls would store
        // null, and getResIdByType on that entry would throw NullPointerException.
        WEATHER_BACKGROUNDS.put(1, SUNNY);
        WEATHER_BACKGROUNDS.put(31, SUNNY);
        WEATHER_BACKGROUNDS.put(30, SUNNY);
        WEATHER_BACKGROUNDS.put(32, SUNNY);
        // Key 33 is the night value that convertWeatherIconFromDayToNightForBackground returns for
        // 1, 30, 31 and 32. This is how a clear index shown at night reaches SUNNY_NIGHT.
        WEATHER_BACKGROUNDS.put(33, SUNNY_NIGHT);
        WEATHER_BACKGROUNDS.put(8, CLOUDY);
        WEATHER_BACKGROUNDS.put(75, CLOUDY_NIGHT);
        WEATHER_BACKGROUNDS.put(11, FOG);
        WEATHER_BACKGROUNDS.put(68, FOG);
        WEATHER_BACKGROUNDS.put(69, FOG);
        WEATHER_BACKGROUNDS.put(73, FOG);
        WEATHER_BACKGROUNDS.put(74, FOG);
        WEATHER_BACKGROUNDS.put(97, FOG_NIGHT);
        WEATHER_BACKGROUNDS.put(5, HAZE);
        WEATHER_BACKGROUNDS.put(70, HAZE);
        WEATHER_BACKGROUNDS.put(71, HAZE);
        WEATHER_BACKGROUNDS.put(72, HAZE);
        WEATHER_BACKGROUNDS.put(37, HAZE_NIGHT);
        WEATHER_BACKGROUNDS.put(56, SAND_DEVIL);
        WEATHER_BACKGROUNDS.put(65, SAND_DEVIL);
        WEATHER_BACKGROUNDS.put(66, SAND_DEVIL);
        WEATHER_BACKGROUNDS.put(67, SAND_DEVIL);
        // Key 1000 is reached through convertWeatherIconFromDayToNightForBackground, which returns
        // 1000 for 56, 65, 66 and 67. Neither icon table has this key, so the icon getters would
        // return their mostly cloudy fallback for it.
        WEATHER_BACKGROUNDS.put(1000, SAND_DEVIL_NIGHT);
        // The keys -1 and 0 take the mostly cloudy background here. At night the background
        // converter first turns them into 34, which gives MOSTLY_CLOUDY_NIGHT instead.
        WEATHER_BACKGROUNDS.put(-1, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(0, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(2, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(3, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(7, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(4, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(6, MOSTLY_CLOUDY);
        WEATHER_BACKGROUNDS.put(34, MOSTLY_CLOUDY_NIGHT);
        WEATHER_BACKGROUNDS.put(35, MOSTLY_CLOUDY_NIGHT);
        WEATHER_BACKGROUNDS.put(36, MOSTLY_CLOUDY_NIGHT);
        WEATHER_BACKGROUNDS.put(38, MOSTLY_CLOUDY_NIGHT);
        // Rain and shower indexes share RAIN. The night converter sends all of them to 77, and the
        // day converter sends the night rain keys below back to 18.
        WEATHER_BACKGROUNDS.put(18, RAIN);
        WEATHER_BACKGROUNDS.put(26, RAIN);
        WEATHER_BACKGROUNDS.put(46, RAIN);
        WEATHER_BACKGROUNDS.put(47, RAIN);
        WEATHER_BACKGROUNDS.put(57, RAIN);
        WEATHER_BACKGROUNDS.put(12, RAIN);
        WEATHER_BACKGROUNDS.put(13, RAIN);
        WEATHER_BACKGROUNDS.put(14, RAIN);
        WEATHER_BACKGROUNDS.put(39, RAIN);
        WEATHER_BACKGROUNDS.put(77, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(78, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(79, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(80, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(85, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(94, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(40, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(95, RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(96, RAIN_NIGHT);
        // Heavy rain and severe storm indexes share HEAVY_RAIN. The day converter returns 48 for
        // the night keys 81 to 89 (except 85), and the night converter returns 81 for these day
        // keys.
        WEATHER_BACKGROUNDS.put(58, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(48, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(59, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(49, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(60, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(50, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(61, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(51, HEAVY_RAIN);
        WEATHER_BACKGROUNDS.put(86, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(81, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(87, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(82, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(88, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(83, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(89, HEAVY_RAIN_NIGHT);
        WEATHER_BACKGROUNDS.put(84, HEAVY_RAIN_NIGHT);
        // Light, moderate, snow and sleet indexes share SNOW. At night they all become 98, and by
        // day the night keys 43, 44 and 98 become 22.
        WEATHER_BACKGROUNDS.put(19, SNOW);
        WEATHER_BACKGROUNDS.put(52, SNOW);
        WEATHER_BACKGROUNDS.put(76, SNOW);
        WEATHER_BACKGROUNDS.put(20, SNOW);
        WEATHER_BACKGROUNDS.put(21, SNOW);
        WEATHER_BACKGROUNDS.put(22, SNOW);
        WEATHER_BACKGROUNDS.put(23, SNOW);
        WEATHER_BACKGROUNDS.put(24, SNOW);
        WEATHER_BACKGROUNDS.put(25, SNOW);
        WEATHER_BACKGROUNDS.put(29, SNOW);
        WEATHER_BACKGROUNDS.put(53, SNOW);
        WEATHER_BACKGROUNDS.put(62, SNOW);
        WEATHER_BACKGROUNDS.put(98, SNOW_NIGHT);
        WEATHER_BACKGROUNDS.put(43, SNOW_NIGHT);
        WEATHER_BACKGROUNDS.put(44, SNOW_NIGHT);
        WEATHER_BACKGROUNDS.put(63, HEAVY_SNOW);
        WEATHER_BACKGROUNDS.put(54, HEAVY_SNOW);
        WEATHER_BACKGROUNDS.put(64, HEAVY_SNOW);
        WEATHER_BACKGROUNDS.put(55, HEAVY_SNOW);
        // Key 1001 is returned by convertWeatherIconFromDayToNightForBackground for 54, 55, 63 and
        // 64. It is the only way to reach HEAVY_SNOW_NIGHT.
        WEATHER_BACKGROUNDS.put(1001, HEAVY_SNOW_NIGHT);
        WEATHER_BACKGROUNDS.put(15, THUNDER_STORMS);
        WEATHER_BACKGROUNDS.put(16, THUNDER_STORMS);
        WEATHER_BACKGROUNDS.put(17, THUNDER_STORMS);
        WEATHER_BACKGROUNDS.put(41, THUNDER_STORMS);
        WEATHER_BACKGROUNDS.put(45, THUNDER_STORMS);
        WEATHER_BACKGROUNDS.put(90, THUNDER_STORMS_NIGHT);
        WEATHER_BACKGROUNDS.put(42, THUNDER_STORMS_NIGHT);
        WEATHER_BACKGROUNDS.put(91, THUNDER_STORMS_NIGHT);
        WEATHER_BACKGROUNDS.put(92, THUNDER_STORMS_NIGHT);
        WEATHER_BACKGROUNDS.put(93, THUNDER_STORMS_NIGHT);
        // Unlike the app table, key -1 maps to the sunny icon here, while 0 still maps to the
        // unknown icon.
        WEATHER_HOME_ICON_RESOURCES.put(-1, R.drawable.ic_weather_sunny);
        WEATHER_HOME_ICON_RESOURCES.put(0, R.drawable.ic_weather_unknown);
        WEATHER_HOME_ICON_RESOURCES.put(1, R.drawable.ic_weather_sunny);
        WEATHER_HOME_ICON_RESOURCES.put(33, R.drawable.ic_weather_sunny_night);
        WEATHER_HOME_ICON_RESOURCES.put(8, R.drawable.ic_weather_cloudy);
        WEATHER_HOME_ICON_RESOURCES.put(75, R.drawable.ic_weather_cloudy);
        WEATHER_HOME_ICON_RESOURCES.put(31, R.drawable.ic_weather_cold);
        WEATHER_HOME_ICON_RESOURCES.put(11, R.drawable.ic_weather_fog);
        WEATHER_HOME_ICON_RESOURCES.put(68, R.drawable.ic_weather_fog);
        WEATHER_HOME_ICON_RESOURCES.put(69, R.drawable.ic_weather_fog);
        WEATHER_HOME_ICON_RESOURCES.put(73, R.drawable.ic_weather_fog);
        WEATHER_HOME_ICON_RESOURCES.put(74, R.drawable.ic_weather_fog);
        WEATHER_HOME_ICON_RESOURCES.put(97, R.drawable.ic_weather_fog);
        WEATHER_HOME_ICON_RESOURCES.put(5, R.drawable.ic_weather_haze);
        WEATHER_HOME_ICON_RESOURCES.put(70, R.drawable.ic_weather_haze);
        WEATHER_HOME_ICON_RESOURCES.put(71, R.drawable.ic_weather_haze);
        WEATHER_HOME_ICON_RESOURCES.put(72, R.drawable.ic_weather_haze);
        WEATHER_HOME_ICON_RESOURCES.put(37, R.drawable.ic_weather_haze);
        WEATHER_HOME_ICON_RESOURCES.put(30, R.drawable.ic_weather_hot);
        WEATHER_HOME_ICON_RESOURCES.put(2, R.drawable.ic_weather_mostlycloudy);
        WEATHER_HOME_ICON_RESOURCES.put(3, R.drawable.ic_weather_mostlycloudy);
        WEATHER_HOME_ICON_RESOURCES.put(7, R.drawable.ic_weather_mostlycloudy);
        WEATHER_HOME_ICON_RESOURCES.put(4, R.drawable.ic_weather_mostlycloudy);
        WEATHER_HOME_ICON_RESOURCES.put(6, R.drawable.ic_weather_mostlycloudy);
        WEATHER_HOME_ICON_RESOURCES.put(34, R.drawable.ic_weather_mostlycloudy_night);
        WEATHER_HOME_ICON_RESOURCES.put(35, R.drawable.ic_weather_mostlycloudy_night);
        WEATHER_HOME_ICON_RESOURCES.put(36, R.drawable.ic_weather_mostlycloudy_night);
        WEATHER_HOME_ICON_RESOURCES.put(38, R.drawable.ic_weather_mostlycloudy_night);
        WEATHER_HOME_ICON_RESOURCES.put(18, R.drawable.ic_weather_rain);
        WEATHER_HOME_ICON_RESOURCES.put(26, R.drawable.ic_weather_rain);
        WEATHER_HOME_ICON_RESOURCES.put(46, R.drawable.ic_weather_lightrain);
        WEATHER_HOME_ICON_RESOURCES.put(47, R.drawable.ic_weather_moderaterain);
        WEATHER_HOME_ICON_RESOURCES.put(48, R.drawable.ic_weather_heavyrain);
        WEATHER_HOME_ICON_RESOURCES.put(49, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(50, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(51, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(57, R.drawable.ic_weather_moderaterain);
        WEATHER_HOME_ICON_RESOURCES.put(58, R.drawable.ic_weather_storm);
        WEATHER_HOME_ICON_RESOURCES.put(59, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(60, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(61, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(77, R.drawable.ic_weather_rain);
        WEATHER_HOME_ICON_RESOURCES.put(78, R.drawable.ic_weather_rain);
        WEATHER_HOME_ICON_RESOURCES.put(79, R.drawable.ic_weather_lightrain);
        WEATHER_HOME_ICON_RESOURCES.put(80, R.drawable.ic_weather_moderaterain);
        WEATHER_HOME_ICON_RESOURCES.put(81, R.drawable.ic_weather_heavyrain);
        WEATHER_HOME_ICON_RESOURCES.put(82, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(83, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(84, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(85, R.drawable.ic_weather_moderaterain);
        WEATHER_HOME_ICON_RESOURCES.put(86, R.drawable.ic_weather_storm);
        WEATHER_HOME_ICON_RESOURCES.put(87, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(88, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(89, R.drawable.ic_weather_severestorm);
        WEATHER_HOME_ICON_RESOURCES.put(56, R.drawable.ic_weather_sand_devil);
        WEATHER_HOME_ICON_RESOURCES.put(65, R.drawable.ic_weather_sand_devil);
        WEATHER_HOME_ICON_RESOURCES.put(66, R.drawable.ic_weather_sand_devil);
        WEATHER_HOME_ICON_RESOURCES.put(67, R.drawable.ic_weather_sand_devil);
        WEATHER_HOME_ICON_RESOURCES.put(12, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(13, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(14, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(39, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(94, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(40, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(95, R.drawable.ic_weather_shower);
        WEATHER_HOME_ICON_RESOURCES.put(96, R.drawable.ic_weather_shower);
        // Several distinct indexes share one icon. For example, 19, 20, 21, 43, 52 and 76 all give
        // ic_weather_lightsnow, so the icon alone cannot be used to recover the index.
        WEATHER_HOME_ICON_RESOURCES.put(19, R.drawable.ic_weather_lightsnow);
        WEATHER_HOME_ICON_RESOURCES.put(52, R.drawable.ic_weather_lightsnow);
        WEATHER_HOME_ICON_RESOURCES.put(76, R.drawable.ic_weather_lightsnow);
        WEATHER_HOME_ICON_RESOURCES.put(20, R.drawable.ic_weather_lightsnow);
        WEATHER_HOME_ICON_RESOURCES.put(21, R.drawable.ic_weather_lightsnow);
        WEATHER_HOME_ICON_RESOURCES.put(25, R.drawable.ic_weather_sleet);
        WEATHER_HOME_ICON_RESOURCES.put(98, R.drawable.ic_weather_sleet);
        WEATHER_HOME_ICON_RESOURCES.put(22, R.drawable.ic_weather_moderatesnow);
        WEATHER_HOME_ICON_RESOURCES.put(23, R.drawable.ic_weather_snow);
        WEATHER_HOME_ICON_RESOURCES.put(24, R.drawable.ic_weather_snow);
        WEATHER_HOME_ICON_RESOURCES.put(29, R.drawable.ic_weather_sleet);
        WEATHER_HOME_ICON_RESOURCES.put(43, R.drawable.ic_weather_lightsnow);
        WEATHER_HOME_ICON_RESOURCES.put(44, R.drawable.ic_weather_snow);
        WEATHER_HOME_ICON_RESOURCES.put(53, R.drawable.ic_weather_moderatesnow);
        WEATHER_HOME_ICON_RESOURCES.put(54, R.drawable.ic_weather_heavysnow);
        WEATHER_HOME_ICON_RESOURCES.put(55, R.drawable.ic_weather_snowstorm);
        WEATHER_HOME_ICON_RESOURCES.put(62, R.drawable.ic_weather_moderatesnow);
        WEATHER_HOME_ICON_RESOURCES.put(63, R.drawable.ic_weather_heavysnow);
        WEATHER_HOME_ICON_RESOURCES.put(64, R.drawable.ic_weather_snowstorm);
        WEATHER_HOME_ICON_RESOURCES.put(15, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(16, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(17, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(41, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(45, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(90, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(91, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(92, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(93, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(42, R.drawable.ic_weather_thunderstorms);
        WEATHER_HOME_ICON_RESOURCES.put(32, R.drawable.ic_weather_wind);
        // Same entries as the home table except -1, which shows the unknown icon here. Keys 1000
        // and 1001 are absent, so those indexes get the mostly cloudy fallback.
        APP_WEATHER_ICON_RESOURCES.put(-1, R.drawable.ic_weather_unknown);
        APP_WEATHER_ICON_RESOURCES.put(0, R.drawable.ic_weather_unknown);
        APP_WEATHER_ICON_RESOURCES.put(1, R.drawable.ic_weather_sunny);
        APP_WEATHER_ICON_RESOURCES.put(33, R.drawable.ic_weather_sunny_night);
        APP_WEATHER_ICON_RESOURCES.put(8, R.drawable.ic_weather_cloudy);
        APP_WEATHER_ICON_RESOURCES.put(75, R.drawable.ic_weather_cloudy);
        APP_WEATHER_ICON_RESOURCES.put(31, R.drawable.ic_weather_cold);
        APP_WEATHER_ICON_RESOURCES.put(11, R.drawable.ic_weather_fog);
        APP_WEATHER_ICON_RESOURCES.put(68, R.drawable.ic_weather_fog);
        APP_WEATHER_ICON_RESOURCES.put(69, R.drawable.ic_weather_fog);
        APP_WEATHER_ICON_RESOURCES.put(73, R.drawable.ic_weather_fog);
        APP_WEATHER_ICON_RESOURCES.put(74, R.drawable.ic_weather_fog);
        APP_WEATHER_ICON_RESOURCES.put(97, R.drawable.ic_weather_fog);
        APP_WEATHER_ICON_RESOURCES.put(5, R.drawable.ic_weather_haze);
        APP_WEATHER_ICON_RESOURCES.put(70, R.drawable.ic_weather_haze);
        APP_WEATHER_ICON_RESOURCES.put(71, R.drawable.ic_weather_haze);
        APP_WEATHER_ICON_RESOURCES.put(72, R.drawable.ic_weather_haze);
        APP_WEATHER_ICON_RESOURCES.put(37, R.drawable.ic_weather_haze);
        APP_WEATHER_ICON_RESOURCES.put(30, R.drawable.ic_weather_hot);
        APP_WEATHER_ICON_RESOURCES.put(2, R.drawable.ic_weather_mostlycloudy);
        APP_WEATHER_ICON_RESOURCES.put(3, R.drawable.ic_weather_mostlycloudy);
        APP_WEATHER_ICON_RESOURCES.put(7, R.drawable.ic_weather_mostlycloudy);
        APP_WEATHER_ICON_RESOURCES.put(4, R.drawable.ic_weather_mostlycloudy);
        APP_WEATHER_ICON_RESOURCES.put(6, R.drawable.ic_weather_mostlycloudy);
        APP_WEATHER_ICON_RESOURCES.put(34, R.drawable.ic_weather_mostlycloudy_night);
        APP_WEATHER_ICON_RESOURCES.put(35, R.drawable.ic_weather_mostlycloudy_night);
        APP_WEATHER_ICON_RESOURCES.put(36, R.drawable.ic_weather_mostlycloudy_night);
        APP_WEATHER_ICON_RESOURCES.put(38, R.drawable.ic_weather_mostlycloudy_night);
        APP_WEATHER_ICON_RESOURCES.put(18, R.drawable.ic_weather_rain);
        APP_WEATHER_ICON_RESOURCES.put(26, R.drawable.ic_weather_rain);
        APP_WEATHER_ICON_RESOURCES.put(46, R.drawable.ic_weather_lightrain);
        APP_WEATHER_ICON_RESOURCES.put(47, R.drawable.ic_weather_moderaterain);
        APP_WEATHER_ICON_RESOURCES.put(48, R.drawable.ic_weather_heavyrain);
        APP_WEATHER_ICON_RESOURCES.put(49, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(50, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(51, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(57, R.drawable.ic_weather_moderaterain);
        APP_WEATHER_ICON_RESOURCES.put(58, R.drawable.ic_weather_storm);
        APP_WEATHER_ICON_RESOURCES.put(59, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(60, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(61, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(77, R.drawable.ic_weather_rain);
        APP_WEATHER_ICON_RESOURCES.put(78, R.drawable.ic_weather_rain);
        APP_WEATHER_ICON_RESOURCES.put(79, R.drawable.ic_weather_lightrain);
        APP_WEATHER_ICON_RESOURCES.put(80, R.drawable.ic_weather_moderaterain);
        APP_WEATHER_ICON_RESOURCES.put(81, R.drawable.ic_weather_heavyrain);
        APP_WEATHER_ICON_RESOURCES.put(82, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(83, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(84, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(85, R.drawable.ic_weather_moderaterain);
        APP_WEATHER_ICON_RESOURCES.put(86, R.drawable.ic_weather_storm);
        APP_WEATHER_ICON_RESOURCES.put(87, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(88, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(89, R.drawable.ic_weather_severestorm);
        APP_WEATHER_ICON_RESOURCES.put(56, R.drawable.ic_weather_sand_devil);
        APP_WEATHER_ICON_RESOURCES.put(65, R.drawable.ic_weather_sand_devil);
        APP_WEATHER_ICON_RESOURCES.put(66, R.drawable.ic_weather_sand_devil);
        APP_WEATHER_ICON_RESOURCES.put(67, R.drawable.ic_weather_sand_devil);
        APP_WEATHER_ICON_RESOURCES.put(12, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(13, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(14, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(39, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(94, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(40, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(95, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(96, R.drawable.ic_weather_shower);
        APP_WEATHER_ICON_RESOURCES.put(19, R.drawable.ic_weather_lightsnow);
        APP_WEATHER_ICON_RESOURCES.put(52, R.drawable.ic_weather_lightsnow);
        APP_WEATHER_ICON_RESOURCES.put(76, R.drawable.ic_weather_lightsnow);
        APP_WEATHER_ICON_RESOURCES.put(20, R.drawable.ic_weather_lightsnow);
        APP_WEATHER_ICON_RESOURCES.put(21, R.drawable.ic_weather_lightsnow);
        APP_WEATHER_ICON_RESOURCES.put(25, R.drawable.ic_weather_sleet);
        APP_WEATHER_ICON_RESOURCES.put(98, R.drawable.ic_weather_sleet);
        APP_WEATHER_ICON_RESOURCES.put(22, R.drawable.ic_weather_moderatesnow);
        APP_WEATHER_ICON_RESOURCES.put(23, R.drawable.ic_weather_snow);
        APP_WEATHER_ICON_RESOURCES.put(24, R.drawable.ic_weather_snow);
        APP_WEATHER_ICON_RESOURCES.put(29, R.drawable.ic_weather_sleet);
        APP_WEATHER_ICON_RESOURCES.put(43, R.drawable.ic_weather_lightsnow);
        APP_WEATHER_ICON_RESOURCES.put(44, R.drawable.ic_weather_snow);
        APP_WEATHER_ICON_RESOURCES.put(53, R.drawable.ic_weather_moderatesnow);
        APP_WEATHER_ICON_RESOURCES.put(54, R.drawable.ic_weather_heavysnow);
        APP_WEATHER_ICON_RESOURCES.put(55, R.drawable.ic_weather_snowstorm);
        APP_WEATHER_ICON_RESOURCES.put(62, R.drawable.ic_weather_moderatesnow);
        APP_WEATHER_ICON_RESOURCES.put(63, R.drawable.ic_weather_heavysnow);
        APP_WEATHER_ICON_RESOURCES.put(64, R.drawable.ic_weather_snowstorm);
        APP_WEATHER_ICON_RESOURCES.put(15, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(16, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(17, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(41, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(45, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(90, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(91, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(92, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(93, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(42, R.drawable.ic_weather_thunderstorms);
        APP_WEATHER_ICON_RESOURCES.put(32, R.drawable.ic_weather_wind);
    }

    /**
     * Holds one drawable ID per background type for a single weather group. Instances are built
     * once through Builder and never changed afterwards, because no member writes the fields after
     * the constructor.
     */
    private static class BackGroundResources {
        private int mVideoFirstFrameId;
        private int mCityListItemBgDrawableId, mMiniCardDrawableId;
        private int mSmallCardDrawableId, mMediumCardDrawableId;
        private int mLargeCardDrawableId, mCarMinDrawableId;

        /**
         * Copies each int from the builder, so later setter calls on the same Builder would not
         * change an instance that already exists. Fields the builder never set arrive as 0.
         */
        public BackGroundResources(WeatherIconResUtils.Builder builder) {
            mVideoFirstFrameId = builder.mVideoFirstFrameId;
            mCityListItemBgDrawableId = builder.mCityListItemBgDrawableId;
            mMiniCardDrawableId = builder.mMiniCardDrawableId;
            mSmallCardDrawableId = builder.mSmallCardDrawableId;
            mMediumCardDrawableId = builder.mMediumCardDrawableId;
            mLargeCardDrawableId = builder.mLargeCardDrawableId;
            mCarMinDrawableId = builder.mCarMinDrawableId;
        }

        /**
         * Resolves a TYPE_* constant to the stored ID, starting from 0 so any type without a case
         * returns 0, the value Android uses for no resource. Example: RAIN with type 7 returns
         * weather_bg_card_rain. The same entry with type 6 returns 0, because only the medium
         * field was set.
         */
        public int getResIdByType(int type) {
            int resId = 0;
            switch (type) {
                case TYPE_FIRSTFRAME:
                    resId = mVideoFirstFrameId;
                    break;
                case TYPE_CITY_LIST_ITEM_BG:
                    resId = mCityListItemBgDrawableId;
                    break;
                case TYPE_CARD_SMALL_BG:
                    resId = mSmallCardDrawableId;
                    break;
                case TYPE_CARD_MEDIUM_BG:
                    resId = mMediumCardDrawableId;
                    break;
                case TYPE_CARD_LARGE_BG:
                    resId = mLargeCardDrawableId;
                    break;
                case TYPE_CARD_CAR_MIN_BG:
                    resId = mCarMinDrawableId;
                    break;
                case TYPE_CARD_MINI_BG:
                    resId = mMiniCardDrawableId;
                    break;
                default:
                    break;
            }
            return resId;
        }
    }

    /**
     * Shared path for all background getters. For example, isDay=false with index 12 converts to
     * 77, finds RAIN_NIGHT, and type 7 then returns weather_bg_card_rain_night. An index such as
     * 27, which no converter case handles and no table key holds, falls to DEFAULT_CLOUDY.
     */
    private static int getBackgroundResource(boolean isDay,
                                             int iconIndex, int type) {
        // Logs the raw index and day flag before conversion, so the log shows what the caller
        // passed in, not the key actually looked up.
        Log.info(TAG, "getBackgroundResource weatherIcon: " + iconIndex
                + ", isDaytime: " + isDay);
        // Conversion must come first, because WEATHER_BACKGROUNDS has entries only for
        // representative indexes. Skipping it would send many raw indexes, such as 46 at night, to
        // a day entry or to the default.
        int realIconIndex = convertWeatherIconForBackground(isDay, iconIndex);
        // The default is given directly to SparseArray.get, so the result of the lookup is never
        // null and getResIdByType can be called without a check.
        return WEATHER_BACKGROUNDS.get(realIconIndex, DEFAULT_CLOUDY).getResIdByType(type);
    }

    /**
     * Because every shown entry sets only the medium-card drawable, this getter returns 0 for
     * every index and day flag. The same holds for the city list, mini, small, large and car
     * getters below.
     */
    public static int getWeatherVideoFirstFrame(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_FIRSTFRAME);
    }

    /**
     * TYPE_MUSIC has no case in getResIdByType, so this always returns 0, whatever entry the
     * lookup selects.
     */
    public static int getWeatherMusic(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_MUSIC);
    }

    public static int getCityListItemBg(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_CITY_LIST_ITEM_BG);
    }

    /**
     * Delegates to the medium-card getter instead of passing TYPE_CARD_WIDGET_BG. That type has no
     * switch case and would give 0, so this route yields the medium drawable.
     */
    public static int getCardWidgetBg(boolean isDay, int iconIndex) {
        return getMeidumCardBg(isDay, iconIndex);
    }

    public static int getMiniCardBg(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_CARD_MINI_BG);
    }

    public static int getSmallCardBg(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_CARD_SMALL_BG);
    }

    /**
     * The one background getter that returns a non-zero ID, since TYPE_CARD_MEDIUM_BG reads the
     * only field each BackGroundResources sets. Example: isDay=true with index 94 converts to 18
     * and returns weather_bg_card_rain.
     */
    public static int getMeidumCardBg(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_CARD_MEDIUM_BG);
    }

    public static int getLargeCardBg(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_CARD_LARGE_BG);
    }

    public static int getCarMinCardBg(boolean isDay, int iconIndex) {
        return getBackgroundResource(isDay, iconIndex, TYPE_CARD_CAR_MIN_BG);
    }

    /**
     * Looks up the index as given, with no day or night conversion. Callers wanting a night icon
     * should first pass the index through convertWeatherIcon. Missing keys, including 1000 and
     * 1001, return ic_weather_mostlycloudy.
     */
    public static int getAppWeatherIconResource(int iconIndex) {
        return APP_WEATHER_ICON_RESOURCES.get(iconIndex, R.drawable.ic_weather_mostlycloudy);
    }

    /**
     * Same lookup against the home table, with the same mostly cloudy fallback. The only visible
     * difference from the app getter is index -1, which returns the sunny icon here.
     */
    public static int getWeatherHomeIconResource(int iconIndex) {
        return WEATHER_HOME_ICON_RESOURCES.get(iconIndex, R.drawable.ic_weather_mostlycloudy);
    }

    /**
     * Collects the per-type IDs before a BackGroundResources is built. Any setter left uncalled
     * leaves its field at 0, and that 0 is what getResIdByType returns for the matching type.
     */
    private static class Builder {
        private int mVideoFirstFrameId;
        private int mCityListItemBgDrawableId, mMiniCardDrawableId;
        private int mSmallCardDrawableId, mMediumCardDrawableId;
        private int mLargeCardDrawableId, mCarMinDrawableId;

        /**
         * Each setter stores its argument and returns the same Builder, so calls can be chained in
         * one expression. Only setMediumCardDrawableId is called by the shown code.
         */
        public Builder setVideoFirstFrameId(int videoFirstFrameId) {
            mVideoFirstFrameId = videoFirstFrameId;
            return this;
        }

        public Builder setCityListItemBgDrawableId(int cityListItemBgDrawableId) {
            mCityListItemBgDrawableId = cityListItemBgDrawableId;
            return this;
        }

        public Builder setMiniCardDrawableId(int miniCardDrawableId) {
            mMiniCardDrawableId = miniCardDrawableId;
            return this;
        }

        public Builder setSmallCardDrawableId(int smallCardDrawableId) {
            mSmallCardDrawableId = smallCardDrawableId;
            return this;
        }

        public Builder setMediumCardDrawableId(int mediumCardDrawableId) {
            mMediumCardDrawableId = mediumCardDrawableId;
            return this;
        }

        public Builder setLargeCardDrawableId(int largeCardDrawableId) {
            mLargeCardDrawableId = largeCardDrawableId;
            return this;
        }

        public Builder setCarMinDrawableId(int carMinDrawableId) {
            mCarMinDrawableId = carMinDrawableId;
            return this;
        }
    }


    /**
     * Daytime picks the night-to-day converter and night picks the day-to-night converter. Either
     * way, the index is moved to the variant matching the current period. Example: isDay=true with
     * 34 returns 6, and isDay=false with 2 returns 38.
     */
    public static int convertWeatherIcon(boolean isDay, int weatherIcon) {
        return isDay ? convertWeatherIconFromNightToDayImply(weatherIcon)
                : convertWeatherIconFromDayToNightImply(weatherIcon);
    }

    /**
     * Same branching as convertWeatherIcon, but through the background converters, which fold many
     * indexes into one WEATHER_BACKGROUNDS key. Example: isDay=false with 46 returns 77, whereas
     * convertWeatherIcon would return 79.
     */
    public static int convertWeatherIconForBackground(boolean isDay, int weatherIcon) {
        return isDay ? convertWeatherIconFromNightToDayForBackground(weatherIcon)
                : convertWeatherIconFromDayToNightForBackground(weatherIcon);
    }

    // Maps a weather icon index to the night index used to pick a background.
    public static int convertWeatherIconFromDayToNightForBackground(int oldIndex) {
        // Coarser than the icon converter. It collapses whole weather groups onto one night key,
        // including -1 and 0 (which become 34) and the hot, cold and wind indexes 30, 31 and 32
        // (which become 33). Each returned value has a WEATHER_BACKGROUNDS key, so these cases
        // never reach DEFAULT_CLOUDY.
        switch (oldIndex) {
            case -1:
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                return 34;
            case 1:
            case 30:
            case 31:
            case 32:
                return 33;
            case 5:
            case 70:
            case 71:
            case 72:
                return 37;
            case 8:
                return 75;
            case 11:
            case 68:
            case 69:
            case 73:
            case 74:
                return 97;
            case 12:
            case 13:
            case 14:
            case 18:
            case 26:
            case 39:
            case 46:
            case 47:
            case 57:
                return 77;
            case 15:
            case 16:
            case 17:
            case 41:
            case 45:
                return 90;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 52:
            case 53:
            case 62:
            case 76:
                return 98;
            case 48:
            case 49:
            case 50:
            case 51:
            case 58:
            case 59:
            case 60:
            case 61:
                return 81;
            case 54:
            case 55:
            case 63:
            case 64:
                // These two cases return keys of 1000 and above, which only WEATHER_BACKGROUNDS
                // uses. Feeding this method's output to the icon getters would give the mostly
                // cloudy fallback for them.
                return 1001;
            case 56:
            case 65:
            case 66:
            case 67:
                return 1000;
            default:
                break;
        }
        // Indexes without a case come back unchanged. Night indexes such as 33, 77 or 90 are
        // already keys and map to themselves, while an index with no key reaches DEFAULT_CLOUDY.
        return oldIndex;
    }

    // Maps a daytime weather icon index to its night counterpart.
    public static int convertWeatherIconFromDayToNightImply(int oldIndex) {
        // Covers fewer indexes than the background version, because icon tables keep separate
        // night icons per intensity. Example: 46 becomes 79 (light rain at night), while 19, 20
        // and 21 have no case and stay as they are.
        switch (oldIndex) {
            case 1:
                return 33;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                return 38;
            case 5:
                return 37;
            case 8:
                return 75;
            case 11:
            case 68:
            case 69:
            case 73:
            case 74:
                return 97;
            case 12:
            case 13:
            case 14:
            case 39:
                return 94;
            case 15:
            case 16:
            case 17:
            case 41:
            case 45:
                return 90;
            case 18:
            case 26:
                return 77;
            case 22:
                // 22 gets a separate night index, 44, while 25 and 29 both become 98. Both results
                // are keys in the icon tables, so the sleet and snow icons stay distinct at night.
                return 44;
            case 25:
            case 29:
                return 98;
            case 46:
                return 79;
            case 47:
            case 57:
                return 80;
            case 48:
                return 81;
            case 49:
            case 50:
            case 51:
            case 59:
            case 60:
            case 61:
                return 82;
            case 58:
                return 86;
            default:
                break;
        }
        // Unhandled indexes are returned unchanged, so an index that is already a night value, or
        // has no night form, passes through as is.
        return oldIndex;

    }

    // Maps a weather icon index to the daytime index used to pick a background.
    public static int convertWeatherIconFromNightToDayForBackground(int oldIndex) {
        // Reverse folding for daytime backgrounds. Every night rain index becomes 18, every night
        // storm index 15, and every night snow or sleet index 22. Each return value has a
        // WEATHER_BACKGROUNDS key. Example: 98 returns 22 and resolves to SNOW.
        switch (oldIndex) {
            case 33:
                return 1;
            case 34:
            case 35:
            case 36:
            case 38:
                return 2;
            case 37:
                return 5;
            case 40:
            case 77:
            case 78:
            case 79:
            case 80:
            case 85:
            case 94:
            case 95:
            case 96:
                return 18;
            case 42:
            case 90:
            case 91:
            case 92:
            case 93:
                return 15;
            case 43:
            case 44:
            case 98:
                return 22;
            case 75:
                return 8;
            case 81:
            case 82:
            case 83:
            case 84:
            case 86:
            case 87:
            case 88:
            case 89:
                return 48;
            case 97:
                return 11;
            default:
                break;
        }
        // 1000 and 1001 have no case here, so in daytime they pass through unchanged and still
        // select SAND_DEVIL_NIGHT or HEAVY_SNOW_NIGHT.
        return oldIndex;
    }

    // Maps a night weather icon index to its daytime counterpart.
    public static int convertWeatherIconFromNightToDayImply(int oldIndex) {
        // Not an exact inverse of the day-to-night converter. Example: day 2 becomes night 38, and
        // 38 comes back as 6, not 2. Code that stores converted indexes should not expect a round
        // trip to restore the original value.
        switch (oldIndex) {
            case 33:
                return 1;
            // 34, 35 and 38 collapse to 6, while 36 maps separately to 4. The two choices pick the
            // same mostly cloudy icon in both icon tables.
            case 34:
            case 35:
            case 38:
                return 6;
            case 36:
                return 4;
            case 37:
                return 5;
            case 40:
            case 94:
            case 95:
            case 96:
                return 12;
            case 42:
            case 90:
            case 91:
            case 92:
            case 93:
                return 15;
            case 44:
                return 22;
            case 75:
                return 8;
            case 77:
            case 78:
                return 18;
            case 79:
                return 46;
            case 80:
            case 85:
                return 47;
            case 81:
                return 48;
            case 82:
            case 83:
            case 84:
            case 87:
            case 88:
            case 89:
                return 49;
            case 86:
                return 58;
            case 97:
                return 11;
            // Night sleet 98 returns 25, even though the day-to-night converter also sends 29 to
            // 98. Index 29 therefore returns as 25 after a round trip, and both show the sleet
            // icon.
            case 98:
                return 25;
            default:
                break;
        }
        // Any index without a case, including every day index, is returned unchanged. Calling this
        // with a day index is therefore harmless.
        return oldIndex;
    }
}
