// Stand-in for the ROM taboo SDK's config reader (the languages and region names that must not be
// shown in a market). That configuration is part of the vendor ROM, which this machine lacks.
package app.locale;

import android.content.Context;

import java.util.Locale;

/**
 * No key holds a value, so every read answers null, which the callers take as "no taboo entry".
 */
public final class TabooConfigReader {
    public enum SettingKey {
        TABOO_BLACK_LANG,
        REGION_NAME
    }

    /**
     * The configured text of key for the given language and region; null when none is configured.
     */
    public String read(SettingKey key, String language, String region, Context context) {
        return null;
    }

    /**
     * The taboo name of a region shown in displayLocale; null when the configuration names none.
     */
    public String getValue(SettingKey key, Locale displayLocale, String region, Context context) {
        return read(key, displayLocale == null ? null : displayLocale.toLanguageTag(), region, context);
    }
}
