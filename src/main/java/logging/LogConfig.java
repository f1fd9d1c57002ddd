package logging;

import android.util.Log;

/**
 * Log level of the SDK modules (android.util.Log priorities); messages below it are not written.
 */
public class LogConfig {
    public static int level = Log.INFO;
    public static int logLevel = Log.INFO;

    protected LogConfig() {
    }
}
