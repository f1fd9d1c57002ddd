/*
 * Maps integer weather condition codes to Android drawable resource ids for a weather card's
 * background and its icon, with separate handling for day and night. A static initializer fills
 * the lookup tables once, when the class is first used: a SparseArray from background key to
 * BackgroundResource, and a SparseIntArray from code to icon drawable. getBackgroundResource first
 * folds the code with mapToBackgroundKey, which rewrites many codes into a smaller set of day or
 * night keys, then looks that key up with a fallback for misses. normalizeWeatherIcon is a
 * separate day/night rewrite that returns a code rather than a resource. getIconResource looks a
 * code up directly, with no day/night step.
 */
package weather;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Utils class for Weather Icon and Background.
 * Including:
 *  normalizeWeatherIcon to map an icon code to its day or night counterpart.
 *  getBackgroundResource to get sunny/snow/rain background resource.
 *  getIconResource to get the weather icon resource.
 */
public final class WeatherIconResUtils {
    /**
     * Fallback that getBackgroundResource uses when the mapped key has no entry in backgrounds. It
     * points at the day sunny-or-mostly-cloudy drawable, so an unmatched code at night still gets
     * the day background: code 9 with isDaytime false stays 9, which is absent from the table.
     */
    private static final BackgroundResource defaultBackground;
    /**
     * Keyed by the output of mapToBackgroundKey. Codes that method leaves unchanged are looked up
     * as they are, and keys 1000 and 1001 are produced only by its night branch.
     */
    private static final SparseArray<BackgroundResource> backgrounds;
    /**
     * Maps a raw code to an icon drawable id and is read by getIconResource. There is no day/night
     * split, so night-range codes such as 33 and 34 carry their own entries.
     */
    private static final SparseIntArray icons;

    /**
     * <p>
     * map a weather icon code to the code used by day or by night
     * </p>
     * <p>
     * for example: 77 maps to 18 by day
     * </p>
     *
     * @param weatherIcon weather icon code
     * @param isDaytime   true day or false night
     * @return mapped icon
     */
    public static int normalizeWeatherIcon(int weatherIcon, boolean isDaytime) {
        // Starting from the input is what lets the empty default branches mean "keep the code as
        // it is".
        int result = weatherIcon;
        // Day branch folds night-range codes back to day codes, while codes already in day form
        // fall to default and are kept; for example 1 stays 1 while 33 becomes 1.
        if (isDaytime) {
            switch(weatherIcon) {
                case 97:
                    result = 11; break;
                case 75:
                    result = 8; break;
                // Several night codes collapse onto one day code here: 40, 94, 95 and 96 all
                // become 12. The night branch cannot restore them, since 12 by night becomes 94.
                case 40:
                case 95:
                case 94:
                case 96:
                    result = 12; break;
                case 91:
                case 90:
                case 93:
                case 92:
                    result = 15; break;
                case 86:
                    result = 58; break;
                case 85:
                case 80:
                    result = 47; break;
                case 84:
                case 89:
                case 88:
                case 87:
                case 83:
                case 82:
                    result = 49; break;
                case 81:
                    result = 48; break;
                case 79:
                    result = 46; break;
                case 77:
                case 78:
                    result = 18; break;
                case 37:
                    result = 5; break;
                case 35:
                case 34:
                case 38:
                    result = 6; break;
                case 44:
                    result = 22; break;
                case 42:
                    result = 15; break;
                case 36:
                    result = 4; break;
                case 33:
                    result = 1; break;
                case 98:
                    result = 25; break;
                default:
            }
        } else {
            // Night branch moves day codes to night-range codes, for example 6 to 38 and 5 to 37,
            // while codes already in the night range, such as 33, fall to default unchanged.
            switch(weatherIcon) {
                case 74:
                case 73:
                case 69:
                case 68:
                    result = 97; break;
                case 1:
                    result = 33; break;
                case 8:
                    result = 75; break;
                case 4:
                case 3:
                case 2:
                case 7:
                case 6:
                    result = 38; break;
                case 5:
                    result = 37; break;
                case 39:
                    result = 94; break;
                case 41:
                case 45:
                    result = 90; break;
                case 25:
                    result = 98; break;
                case 18:
                case 26:
                    result = 77; break;
                case 46:
                    result = 79; break;
                case 47:
                case 57:
                    result = 80; break;
                case 48:
                    result = 81; break;
                case 49:
                case 50:
                case 51:
                case 59:
                case 60:
                case 61:
                    result = 82; break;
                case 58:
                    result = 86; break;
                case 15:
                case 16:
                case 17:
                    result = 90; break;
                case 22:
                    result = 44; break;
                // Both 25 and 29 become 98 by night, and 98 by day returns 25, so 29 does not
                // survive a night-then-day round trip.
                case 29:
                    result = 98; break;
                case 11:
                    result = 97; break;
                case 13:
                case 14:
                case 12:
                    result = 94; break;
                default:
            }
        }
        return result;
    }

    /**
     * mapToBackgroundKey
     *
     * @param weatherIcon weather icon code
     * @param isDaytime   true day or false night
     * @return mapped icon
     */
    public static int mapToBackgroundKey(int weatherIcon, boolean isDaytime) {
        int result = weatherIcon;
        // Day branch turns night-range codes into keys of day backgrounds. For example 77 becomes
        // 18, which backgrounds maps to RAIN, and the night keys 75, 97 and 33 become 8, 11 and 1.
        if (isDaytime) {
            switch(weatherIcon) {
                case 97:
                    result = 11; break;
                case 75:
                    result = 8; break;
                // 43 and 44 are stored under NIGHT_SNOW, so by day they must be rewritten to 22 to
                // reach the day SNOW entry.
                case 43:
                case 44:
                    result = 22; break;
                // 40 is stored under NIGHT_RAIN, so by day it is sent to 18 (RAIN). By night it
                // has no case and reaches NIGHT_RAIN directly.
                case 40:
                    result = 18; break;
                case 37:
                    result = 5; break;
                // Night partly-cloudy keys 34, 35, 36 and 38 all land on 2, a SUNNY key.
                case 35:
                case 34:
                case 36:
                case 38:
                    result = 2; break;
                case 42:
                    result = 15; break;
                case 33:
                    result = 1; break;
                // Night heavy-rain keys 81 to 84 and 86 to 89 land on 48, a HEAVY_RAIN key. 85 is
                // stored under NIGHT_RAIN and goes to 18 below instead.
                case 86:
                case 87:
                case 88:
                case 89:
                case 82:
                case 83:
                case 84:
                case 81:
                    result = 48; break;
                case 80:
                case 79:
                case 77:
                case 78:
                case 85:
                case 95:
                case 94:
                case 96:
                    result = 18; break;
                case 90:
                case 91:
                case 92:
                case 93:
                    result = 15; break;
                case 98:
                    result = 22; break;
                // Codes already in day form keep their value, so 49 by day stays 49 and finds
                // HEAVY_RAIN.
                default:
            }
        } else {
            // Night branch moves day codes onto keys of night backgrounds. Codes already in the
            // night range, such as 77 to 96, fall to default and are looked up as they are.
            switch(weatherIcon) {
                // Every snow and sleet code, 76 included, becomes 98, so all of them share
                // NIGHT_SNOW by night.
                case 76:
                    result = 98; break;
                case 20:
                case 21:
                case 22:
                case 25:
                case 23:
                case 29:
                case 19:
                case 24:
                    result = 98; break;
                case 17:
                case 16:
                case 15:
                case 45:
                case 41:
                    result = 90; break;
                case 26:
                case 18:
                case 46:
                case 47:
                case 57:
                // Showers (12, 13, 14, 39) and rain codes collapse onto 77, giving NIGHT_RAIN.
                case 39:
                case 12:
                case 13:
                case 14:
                    result = 77; break;
                // Haze codes 5 and 70 to 72 become 37, giving NIGHT_HAZE.
                case 5:
                case 71:
                case 70:
                case 72:
                    result = 37; break;
                case 1:
                    result = 33; break;
                // Sunny-to-mostly-cloudy day codes, and 0 and -1 just below, all become 34, giving
                // NIGHT_DEFAULT.
                case 0:
                case 7:
                case 2:
                case 6:
                case 3:
                case 4:
                    result = 34; break;
                case -1:
                    result = 34; break;
                case 8:
                    result = 75; break;
                case 11:
                    result = 97; break;
                case 74:
                case 73:
                case 69:
                case 68:
                    result = 97; break;
                case 52:
                case 62:
                case 53:
                    result = 98; break;
                // 1001 has no entry in icons and is not a case input of normalizeWeatherIcon. It
                // is produced only here, so that heavy snow at night has its own background key,
                // NIGHT_HEAVY_SNOW.
                case 63:
                case 54:
                case 64:
                case 55:
                    result = 1001; break;
                case 50:
                case 51:
                case 49:
                case 48:
                case 60:
                case 61:
                case 59:
                case 58:
                    result = 81; break;
                // Likewise, 1000 is produced only here and keys NIGHT_HAZE2 for these four codes.
                case 66:
                case 65:
                case 67:
                case 56:
                    result = 1000; break;
                // 30, 31 and 32 share the night sunny key 33 with code 1, giving NIGHT_DEFAULT2.
                case 32:
                case 30:
                case 31:
                    result = 33; break;
                default:
            }
        }
        return result;
    }

    /**
     * Holder for one background drawable id. The id is set only in the constructor, by copying the
     * int out of a BackgroundBuilder, so later setResId calls on that builder do not change it.
     */
    private static class BackgroundResource {
        private int resId;

        /**
         * Reads the builder's resId at construction; a null builder throws NullPointerException.
         */
        public BackgroundResource(BackgroundBuilder builder) {
            resId = builder.resId;
        }

        public final int getResId() {
            return this.resId;
        }
    }

    /**
     * Mutable carrier for a drawable id. resId stays 0 until setResId is called, so a
     * BackgroundResource built before that call would hold 0.
     */
    private static final class BackgroundBuilder {
        private int resId;

        public BackgroundBuilder() {
        }

        public final void setResId(int value) {
            this.resId = value;
        }
    }

    /**
     * getBackgroundResource
     *
     * @param weatherIcon weather icon number
     * @param isDaytime daytime true day false night
     * @return resource number of background
     */
    public static int getBackgroundResource(int weatherIcon, boolean isDaytime) {
        CalendarLog.logInfoDetail("WeatherIconResUtils", "getBackgroundResource weatherIcon: " + weatherIcon + ", isDaytime: " + isDaytime);
        // Mapping must come before the lookup. Without it, a night code such as 49 would hit the
        // day HEAVY_RAIN entry instead of NIGHT_HEAVY_RAIN.
        int key = mapToBackgroundKey(weatherIcon, isDaytime);
        // SparseArray.get with a default returns defaultBackground for missing keys. Every value
        // stored by the static block is a constructed instance, so getResId always has an object
        // to call.
        return backgrounds.get(key, defaultBackground).getResId();
    }

    /**
     * getIconResource
     *
     * @param weatherIcon weather icon number
     * @return resource number of icon
     */
    public static int getIconResource(int weatherIcon) {
        return icons.get(weatherIcon, R.drawable.ic_weather_mostlycloudy);
    }

    static {
        // Runs once at class initialization, before any static method here can read the tables,
        // and assigns the three final fields. Each background gets a fresh builder, so every id is
        // set separately.
        BackgroundBuilder builder = new BackgroundBuilder();
        // mostly cloudy or sunny
        builder.setResId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy);
        // The default shares its drawable with SUNNY and SUNNY2 but is a separate object that is
        // not stored in backgrounds.
        defaultBackground = new BackgroundResource(builder);

        // cloudy
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_cloudy);
        BackgroundResource CLOUDY = new BackgroundResource(builder);

        // night cloudy
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_cloudy_night);
        BackgroundResource NIGHT_CLOUDY = new BackgroundResource(builder);

        // Fog
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_fog);
        BackgroundResource FOG = new BackgroundResource(builder);

        // night Fog
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_fog_night);
        BackgroundResource NIGHT_FOG = new BackgroundResource(builder);

        // Haze
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_haze);
        BackgroundResource HAZE = new BackgroundResource(builder);

        // Night Haze
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_haze_night);
        BackgroundResource NIGHT_HAZE = new BackgroundResource(builder);

        // Rain
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_rain);
        BackgroundResource RAIN = new BackgroundResource(builder);

        // Night Rain
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_rain_night);
        BackgroundResource NIGHT_RAIN = new BackgroundResource(builder);

        // HEAVY_RAIN
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm);
        // HEAVY_RAIN and THUNDERSTORM use the same drawable, as do their night forms, so codes 48
        // and 15 show the same background.
        BackgroundResource HEAVY_RAIN = new BackgroundResource(builder);

        // NIGHT_HEAVY_RAIN
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm_night);
        BackgroundResource NIGHT_HEAVY_RAIN = new BackgroundResource(builder);

        // Haze
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_haze);
        // HAZE2 and NIGHT_HAZE2 repeat the HAZE drawables. They back codes 56 and 65 to 67 by day
        // and key 1000 by night.
        BackgroundResource HAZE2 = new BackgroundResource(builder);

        // Night haze
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_haze_night);
        BackgroundResource NIGHT_HAZE2 = new BackgroundResource(builder);

        // Snow
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_snow);
        BackgroundResource SNOW = new BackgroundResource(builder);

        // Night snow
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_snow_night);
        BackgroundResource NIGHT_SNOW = new BackgroundResource(builder);

        // Heavy snow
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_heavy_snow);
        BackgroundResource HEAVY_SNOW = new BackgroundResource(builder);

        // Night heavy snow
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_heavy_snow_night);
        BackgroundResource NIGHT_HEAVY_SNOW = new BackgroundResource(builder);

        // THUNDERSTORM
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm);
        BackgroundResource THUNDERSTORM = new BackgroundResource(builder);

        // NIGHT_THUNDERSTORM
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_heavy_rain_or_thunderstorm_night);
        BackgroundResource NIGHT_THUNDERSTORM = new BackgroundResource(builder);

        // sunny
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy);
        BackgroundResource SUNNY = new BackgroundResource(builder);

        // Night default
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy_night);
        BackgroundResource NIGHT_DEFAULT = new BackgroundResource(builder);

        // sunny
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy);
        // SUNNY2 and NIGHT_DEFAULT2 repeat the SUNNY and NIGHT_DEFAULT drawables. They back codes
        // 1 and 30 to 32 by day and key 33 by night.
        BackgroundResource SUNNY2 = new BackgroundResource(builder);

        // Night default
        builder = new BackgroundBuilder();
        builder.setResId(R.drawable.weather_bg_card_sunny_or_mostly_cloudy_night);
        BackgroundResource NIGHT_DEFAULT2 = new BackgroundResource(builder);

        // Tables are created only after all BackgroundResource locals exist. A put with a key that
        // is already present replaces the earlier value.
        backgrounds = new SparseArray<>();
        icons = new SparseIntArray();
        SparseIntArray nightIcons = new SparseIntArray();
        new SparseIntArray();
        new SparseIntArray();

        // By day, keys 1 and 30 to 32 are reached unchanged; by night mapToBackgroundKey sends all
        // four to 33.
        backgrounds.put(1, SUNNY2);
        backgrounds.put(31, SUNNY2);
        backgrounds.put(30, SUNNY2);
        backgrounds.put(32, SUNNY2);
        backgrounds.put(33, NIGHT_DEFAULT2);
        backgrounds.put(8, CLOUDY);
        backgrounds.put(75, NIGHT_CLOUDY);
        backgrounds.put(11, FOG);
        backgrounds.put(68, FOG);
        backgrounds.put(69, FOG);
        backgrounds.put(73, FOG);
        backgrounds.put(74, FOG);
        backgrounds.put(97, NIGHT_FOG);
        backgrounds.put(5, HAZE);
        backgrounds.put(70, HAZE);
        backgrounds.put(71, HAZE);
        backgrounds.put(72, HAZE);
        backgrounds.put(37, NIGHT_HAZE);
        backgrounds.put(56, HAZE2);
        backgrounds.put(65, HAZE2);
        backgrounds.put(66, HAZE2);
        backgrounds.put(67, HAZE2);
        backgrounds.put(1000, NIGHT_HAZE2);
        // -1 and 0 are day keys for SUNNY; by night both become 34.
        backgrounds.put(-1, SUNNY);
        backgrounds.put(0, SUNNY);
        backgrounds.put(2, SUNNY);
        backgrounds.put(3, SUNNY);
        backgrounds.put(7, SUNNY);
        backgrounds.put(4, SUNNY);
        backgrounds.put(6, SUNNY);
        // NIGHT_DEFAULT keys are reached by night unchanged; by day mapToBackgroundKey sends 34,
        // 35, 36 and 38 to 2.
        backgrounds.put(34, NIGHT_DEFAULT);
        backgrounds.put(35, NIGHT_DEFAULT);
        backgrounds.put(36, NIGHT_DEFAULT);
        backgrounds.put(38, NIGHT_DEFAULT);
        // RAIN keys 12 to 14, 18, 26, 39, 46, 47 and 57 are reached unchanged by day; by night
        // every one is rewritten to 77.
        backgrounds.put(18, RAIN);
        backgrounds.put(26, RAIN);
        backgrounds.put(46, RAIN);
        backgrounds.put(47, RAIN);
        backgrounds.put(57, RAIN);
        backgrounds.put(12, RAIN);
        backgrounds.put(13, RAIN);
        backgrounds.put(14, RAIN);
        backgrounds.put(39, RAIN);
        // NIGHT_RAIN keys 40, 77 to 80, 85 and 94 to 96 are reached unchanged by night; by day
        // every one is rewritten to 18.
        backgrounds.put(77, NIGHT_RAIN);
        backgrounds.put(78, NIGHT_RAIN);
        backgrounds.put(79, NIGHT_RAIN);
        backgrounds.put(80, NIGHT_RAIN);
        backgrounds.put(85, NIGHT_RAIN);
        backgrounds.put(94, NIGHT_RAIN);
        backgrounds.put(40, NIGHT_RAIN);
        backgrounds.put(95, NIGHT_RAIN);
        backgrounds.put(96, NIGHT_RAIN);
        // HEAVY_RAIN keys 48 to 51 and 58 to 61 are reached unchanged by day; by night every one
        // is rewritten to 81.
        backgrounds.put(58, HEAVY_RAIN);
        backgrounds.put(48, HEAVY_RAIN);
        backgrounds.put(59, HEAVY_RAIN);
        backgrounds.put(49, HEAVY_RAIN);
        backgrounds.put(60, HEAVY_RAIN);
        backgrounds.put(50, HEAVY_RAIN);
        backgrounds.put(61, HEAVY_RAIN);
        backgrounds.put(51, HEAVY_RAIN);
        // NIGHT_HEAVY_RAIN keys are reached by night; by day every one of them is rewritten to 48.
        backgrounds.put(86, NIGHT_HEAVY_RAIN);
        backgrounds.put(81, NIGHT_HEAVY_RAIN);
        backgrounds.put(87, NIGHT_HEAVY_RAIN);
        backgrounds.put(82, NIGHT_HEAVY_RAIN);
        backgrounds.put(88, NIGHT_HEAVY_RAIN);
        backgrounds.put(83, NIGHT_HEAVY_RAIN);
        backgrounds.put(89, NIGHT_HEAVY_RAIN);
        backgrounds.put(84, NIGHT_HEAVY_RAIN);
        // SNOW keys are reached by day; by night every one of them is rewritten to 98.
        backgrounds.put(19, SNOW);
        backgrounds.put(52, SNOW);
        backgrounds.put(76, SNOW);
        backgrounds.put(20, SNOW);
        backgrounds.put(21, SNOW);
        backgrounds.put(22, SNOW);
        backgrounds.put(23, SNOW);
        backgrounds.put(24, SNOW);
        backgrounds.put(25, SNOW);
        backgrounds.put(29, SNOW);
        backgrounds.put(53, SNOW);
        backgrounds.put(62, SNOW);
        // 98 is the night snow key produced by mapToBackgroundKey, while 43 and 44 reach it
        // unchanged by night. By day all three are rewritten to 22.
        backgrounds.put(98, NIGHT_SNOW);
        backgrounds.put(43, NIGHT_SNOW);
        backgrounds.put(44, NIGHT_SNOW);
        // HEAVY_SNOW keys are reached by day; by night all four become 1001.
        backgrounds.put(63, HEAVY_SNOW);
        backgrounds.put(54, HEAVY_SNOW);
        backgrounds.put(64, HEAVY_SNOW);
        backgrounds.put(55, HEAVY_SNOW);
        backgrounds.put(1001, NIGHT_HEAVY_SNOW);
        // THUNDERSTORM keys 15 to 17, 41 and 45 are rewritten to 90 by night. NIGHT_THUNDERSTORM
        // keys 42 and 90 to 93 are rewritten to 15 by day.
        backgrounds.put(15, THUNDERSTORM);
        backgrounds.put(16, THUNDERSTORM);
        backgrounds.put(17, THUNDERSTORM);
        backgrounds.put(41, THUNDERSTORM);
        backgrounds.put(45, THUNDERSTORM);
        backgrounds.put(90, NIGHT_THUNDERSTORM);
        backgrounds.put(42, NIGHT_THUNDERSTORM);
        backgrounds.put(91, NIGHT_THUNDERSTORM);
        backgrounds.put(92, NIGHT_THUNDERSTORM);
        backgrounds.put(93, NIGHT_THUNDERSTORM);

        // -1 shares the sunny icon with 1, while 0 gets the unknown icon. Day and night
        // counterparts often share an icon, such as 8 and 75 (both cloudy), while 1 and 33 differ.
        icons.put(-1, R.drawable.ic_weather_sunny);
        icons.put(0, R.drawable.ic_weather_unknown);
        icons.put(1, R.drawable.ic_weather_sunny);
        icons.put(33, R.drawable.ic_weather_sunny_night);
        icons.put(8, R.drawable.ic_weather_cloudy);
        icons.put(75, R.drawable.ic_weather_cloudy);
        icons.put(31, R.drawable.ic_weather_cold);
        icons.put(11, R.drawable.ic_weather_fog);
        icons.put(68, R.drawable.ic_weather_fog);
        icons.put(69, R.drawable.ic_weather_fog);
        icons.put(73, R.drawable.ic_weather_fog);
        icons.put(74, R.drawable.ic_weather_fog);
        icons.put(97, R.drawable.ic_weather_fog);
        icons.put(5, R.drawable.ic_weather_haze);
        icons.put(70, R.drawable.ic_weather_haze);
        icons.put(71, R.drawable.ic_weather_haze);
        icons.put(72, R.drawable.ic_weather_haze);
        icons.put(37, R.drawable.ic_weather_haze);
        icons.put(30, R.drawable.ic_weather_hot);
        icons.put(2, R.drawable.ic_weather_mostlycloudy);
        icons.put(3, R.drawable.ic_weather_mostlycloudy);
        icons.put(7, R.drawable.ic_weather_mostlycloudy);
        icons.put(4, R.drawable.ic_weather_mostlycloudy);
        icons.put(6, R.drawable.ic_weather_mostlycloudy);
        icons.put(34, R.drawable.ic_weather_mostlycloudy_night);
        icons.put(35, R.drawable.ic_weather_mostlycloudy_night);
        icons.put(36, R.drawable.ic_weather_mostlycloudy_night);
        icons.put(38, R.drawable.ic_weather_mostlycloudy_night);
        icons.put(18, R.drawable.ic_weather_rain);
        icons.put(26, R.drawable.ic_weather_rain);
        icons.put(46, R.drawable.ic_weather_lightrain);
        icons.put(47, R.drawable.ic_weather_moderaterain);
        icons.put(48, R.drawable.ic_weather_heavyrain);
        icons.put(49, R.drawable.ic_weather_severestorm);
        icons.put(50, R.drawable.ic_weather_severestorm);
        icons.put(51, R.drawable.ic_weather_severestorm);
        icons.put(57, R.drawable.ic_weather_moderaterain);
        icons.put(58, R.drawable.ic_weather_storm);
        icons.put(59, R.drawable.ic_weather_severestorm);
        icons.put(60, R.drawable.ic_weather_severestorm);
        icons.put(61, R.drawable.ic_weather_severestorm);
        icons.put(77, R.drawable.ic_weather_rain);
        icons.put(78, R.drawable.ic_weather_rain);
        icons.put(79, R.drawable.ic_weather_lightrain);
        icons.put(80, R.drawable.ic_weather_moderaterain);
        icons.put(81, R.drawable.ic_weather_heavyrain);
        icons.put(82, R.drawable.ic_weather_severestorm);
        icons.put(83, R.drawable.ic_weather_severestorm);
        icons.put(84, R.drawable.ic_weather_severestorm);
        icons.put(85, R.drawable.ic_weather_moderaterain);
        icons.put(86, R.drawable.ic_weather_storm);
        icons.put(87, R.drawable.ic_weather_severestorm);
        icons.put(88, R.drawable.ic_weather_severestorm);
        icons.put(89, R.drawable.ic_weather_severestorm);
        icons.put(56, R.drawable.ic_weather_sand_devil);
        icons.put(65, R.drawable.ic_weather_sand_devil);
        icons.put(66, R.drawable.ic_weather_sand_devil);
        icons.put(67, R.drawable.ic_weather_sand_devil);
        icons.put(12, R.drawable.ic_weather_shower);
        icons.put(13, R.drawable.ic_weather_shower);
        icons.put(14, R.drawable.ic_weather_shower);
        icons.put(39, R.drawable.ic_weather_shower);
        icons.put(94, R.drawable.ic_weather_shower);
        icons.put(40, R.drawable.ic_weather_shower);
        icons.put(95, R.drawable.ic_weather_shower);
        icons.put(96, R.drawable.ic_weather_shower);
        icons.put(19, R.drawable.ic_weather_lightsnow);
        icons.put(52, R.drawable.ic_weather_lightsnow);
        icons.put(76, R.drawable.ic_weather_lightsnow);
        icons.put(20, R.drawable.ic_weather_lightsnow);
        icons.put(21, R.drawable.ic_weather_lightsnow);
        icons.put(25, R.drawable.ic_weather_sleet);
        icons.put(98, R.drawable.ic_weather_sleet);
        icons.put(22, R.drawable.ic_weather_moderatesnow);
        icons.put(23, R.drawable.ic_weather_snow);
        icons.put(24, R.drawable.ic_weather_snow);
        icons.put(29, R.drawable.ic_weather_sleet);
        icons.put(43, R.drawable.ic_weather_lightsnow);
        icons.put(44, R.drawable.ic_weather_snow);
        icons.put(53, R.drawable.ic_weather_moderatesnow);
        icons.put(54, R.drawable.ic_weather_heavysnow);
        icons.put(55, R.drawable.ic_weather_snowstorm);
        icons.put(62, R.drawable.ic_weather_moderatesnow);
        icons.put(63, R.drawable.ic_weather_heavysnow);
        icons.put(64, R.drawable.ic_weather_snowstorm);
        icons.put(15, R.drawable.ic_weather_thunderstorms);
        icons.put(16, R.drawable.ic_weather_thunderstorms);
        icons.put(17, R.drawable.ic_weather_thunderstorms);
        icons.put(41, R.drawable.ic_weather_thunderstorms);
        icons.put(45, R.drawable.ic_weather_thunderstorms);
        icons.put(90, R.drawable.ic_weather_thunderstorms);
        icons.put(91, R.drawable.ic_weather_thunderstorms);
        icons.put(92, R.drawable.ic_weather_thunderstorms);
        icons.put(93, R.drawable.ic_weather_thunderstorms);
        icons.put(42, R.drawable.ic_weather_thunderstorms);
        icons.put(32, R.drawable.ic_weather_wind);

        // Holds the same keys and drawables as icons except -1, which maps to the unknown icon
        // rather than sunny.
        nightIcons.put(-1, R.drawable.ic_weather_unknown);
        nightIcons.put(0, R.drawable.ic_weather_unknown);
        nightIcons.put(1, R.drawable.ic_weather_sunny);
        nightIcons.put(33, R.drawable.ic_weather_sunny_night);
        nightIcons.put(8, R.drawable.ic_weather_cloudy);
        nightIcons.put(75, R.drawable.ic_weather_cloudy);
        nightIcons.put(31, R.drawable.ic_weather_cold);
        nightIcons.put(11, R.drawable.ic_weather_fog);
        nightIcons.put(68, R.drawable.ic_weather_fog);
        nightIcons.put(69, R.drawable.ic_weather_fog);
        nightIcons.put(73, R.drawable.ic_weather_fog);
        nightIcons.put(74, R.drawable.ic_weather_fog);
        nightIcons.put(97, R.drawable.ic_weather_fog);
        nightIcons.put(5, R.drawable.ic_weather_haze);
        nightIcons.put(70, R.drawable.ic_weather_haze);
        nightIcons.put(71, R.drawable.ic_weather_haze);
        nightIcons.put(72, R.drawable.ic_weather_haze);
        nightIcons.put(37, R.drawable.ic_weather_haze);
        nightIcons.put(30, R.drawable.ic_weather_hot);
        nightIcons.put(2, R.drawable.ic_weather_mostlycloudy);
        nightIcons.put(3, R.drawable.ic_weather_mostlycloudy);
        nightIcons.put(7, R.drawable.ic_weather_mostlycloudy);
        nightIcons.put(4, R.drawable.ic_weather_mostlycloudy);
        nightIcons.put(6, R.drawable.ic_weather_mostlycloudy);
        nightIcons.put(34, R.drawable.ic_weather_mostlycloudy_night);
        nightIcons.put(35, R.drawable.ic_weather_mostlycloudy_night);
        nightIcons.put(36, R.drawable.ic_weather_mostlycloudy_night);
        nightIcons.put(38, R.drawable.ic_weather_mostlycloudy_night);
        nightIcons.put(18, R.drawable.ic_weather_rain);
        nightIcons.put(26, R.drawable.ic_weather_rain);
        nightIcons.put(46, R.drawable.ic_weather_lightrain);
        nightIcons.put(47, R.drawable.ic_weather_moderaterain);
        nightIcons.put(48, R.drawable.ic_weather_heavyrain);
        nightIcons.put(49, R.drawable.ic_weather_severestorm);
        nightIcons.put(50, R.drawable.ic_weather_severestorm);
        nightIcons.put(51, R.drawable.ic_weather_severestorm);
        nightIcons.put(57, R.drawable.ic_weather_moderaterain);
        nightIcons.put(58, R.drawable.ic_weather_storm);
        nightIcons.put(59, R.drawable.ic_weather_severestorm);
        nightIcons.put(60, R.drawable.ic_weather_severestorm);
        nightIcons.put(61, R.drawable.ic_weather_severestorm);
        nightIcons.put(77, R.drawable.ic_weather_rain);
        nightIcons.put(78, R.drawable.ic_weather_rain);
        nightIcons.put(79, R.drawable.ic_weather_lightrain);
        nightIcons.put(80, R.drawable.ic_weather_moderaterain);
        nightIcons.put(81, R.drawable.ic_weather_heavyrain);
        nightIcons.put(82, R.drawable.ic_weather_severestorm);
        nightIcons.put(83, R.drawable.ic_weather_severestorm);
        nightIcons.put(84, R.drawable.ic_weather_severestorm);
        nightIcons.put(85, R.drawable.ic_weather_moderaterain);
        nightIcons.put(86, R.drawable.ic_weather_storm);
        nightIcons.put(87, R.drawable.ic_weather_severestorm);
        nightIcons.put(88, R.drawable.ic_weather_severestorm);
        nightIcons.put(89, R.drawable.ic_weather_severestorm);
        nightIcons.put(56, R.drawable.ic_weather_sand_devil);
        nightIcons.put(65, R.drawable.ic_weather_sand_devil);
        nightIcons.put(66, R.drawable.ic_weather_sand_devil);
        nightIcons.put(67, R.drawable.ic_weather_sand_devil);
        nightIcons.put(12, R.drawable.ic_weather_shower);
        nightIcons.put(13, R.drawable.ic_weather_shower);
        nightIcons.put(14, R.drawable.ic_weather_shower);
        nightIcons.put(39, R.drawable.ic_weather_shower);
        nightIcons.put(94, R.drawable.ic_weather_shower);
        nightIcons.put(40, R.drawable.ic_weather_shower);
        nightIcons.put(95, R.drawable.ic_weather_shower);
        nightIcons.put(96, R.drawable.ic_weather_shower);
        nightIcons.put(19, R.drawable.ic_weather_lightsnow);
        nightIcons.put(52, R.drawable.ic_weather_lightsnow);
        nightIcons.put(76, R.drawable.ic_weather_lightsnow);
        nightIcons.put(20, R.drawable.ic_weather_lightsnow);
        nightIcons.put(21, R.drawable.ic_weather_lightsnow);
        nightIcons.put(25, R.drawable.ic_weather_sleet);
        nightIcons.put(98, R.drawable.ic_weather_sleet);
        nightIcons.put(22, R.drawable.ic_weather_moderatesnow);
        nightIcons.put(23, R.drawable.ic_weather_snow);
        nightIcons.put(24, R.drawable.ic_weather_snow);
        nightIcons.put(29, R.drawable.ic_weather_sleet);
        nightIcons.put(43, R.drawable.ic_weather_lightsnow);
        nightIcons.put(44, R.drawable.ic_weather_snow);
        nightIcons.put(53, R.drawable.ic_weather_moderatesnow);
        nightIcons.put(54, R.drawable.ic_weather_heavysnow);
        nightIcons.put(55, R.drawable.ic_weather_snowstorm);
        nightIcons.put(62, R.drawable.ic_weather_moderatesnow);
        nightIcons.put(63, R.drawable.ic_weather_heavysnow);
        nightIcons.put(64, R.drawable.ic_weather_snowstorm);
        nightIcons.put(15, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(16, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(17, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(41, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(45, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(90, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(91, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(92, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(93, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(42, R.drawable.ic_weather_thunderstorms);
        nightIcons.put(32, R.drawable.ic_weather_wind);
    }
}
