package com.android.calendar;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Charset and language configuration read once per process (written from its callers).
 * enabled / useShiftJis / shiftJisEnabled: the Japanese vCalendar mode (per-field charsets,
 * Shift_JIS fallback), on when the system property ro.config.calendar_shiftjis is true or the
 * default locale is Japanese. SUPPORTED_LANGUAGES: languages the theme (festival) resources have.
 */
public final class CharsetConfig {
    private static final String TAG = "CharsetConfig";

    public static final Set<String> SUPPORTED_LANGUAGES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("zh", "en")));

    public static boolean enabled;
    public static boolean useShiftJis;
    public static boolean shiftJisEnabled;

    private static boolean initialized;
    private static int exitCount;

    private CharsetConfig() {
    }

    /** Reads the configuration; later calls only count. */
    public static synchronized void init() {
        if (initialized) {
            exitCount++;
            return;
        }
        boolean shiftJis = "true".equals(systemProperty("ro.config.calendar_shiftjis"))
                || TextUtils.equals(Locale.getDefault().getLanguage(), "ja");
        enabled = shiftJis;
        useShiftJis = shiftJis;
        shiftJisEnabled = shiftJis;
        initialized = true;
        CalendarLog.logInfoDetail(TAG, "init shiftJis=" + shiftJis);
    }

    /** How many times init() was called again after the first time. */
    public static synchronized int getExitCount() {
        return exitCount;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
