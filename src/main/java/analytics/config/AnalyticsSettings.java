package analytics.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics SDK's own preferences, where recorded events wait until they are reported.
 */
public final class AnalyticsSettings {
    private static final AnalyticsSettings INSTANCE = new AnalyticsSettings();

    private volatile SharedPreferences prefs;

    private AnalyticsSettings() {
    }

    public static AnalyticsSettings getInstance() {
        return INSTANCE;
    }

    /**
     * A null context is ignored.
     */
    public void init(Context context) {
        if (context != null && prefs == null) {
            prefs = context.getSharedPreferences("hianalytics_settings", Context.MODE_PRIVATE);
        }
    }

    /**
     * Null until init.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }
}
