package analytics.config;

import android.util.Log;

/**
 * Switch and lowest level (android.util.Log priority) of the analytics SDK's own log lines; they
 * are written only once enabled.
 */
public final class LogConfig {
    public int level = Log.INFO;
    public boolean enabled;
}
