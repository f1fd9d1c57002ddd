package logging;

import android.util.Log;

import com.hihonor.hm.common.log.DevLogger;

/**
 * Log helper of the network and remote-config kits. The static calls write tag and message to
 * Logcat; an instance made for a module prints through its DevLogger, with the component as the
 * description.
 */
public class Logger2 {
    private final String module;
    private DevLogger devLogger = DevLogger.DEFAULT;

    public Logger2(String module) {
        this.module = module;
    }

    protected Logger2() {
        this(null);
    }

    public void setDevLogger(DevLogger devLogger) {
        this.devLogger = devLogger == null ? DevLogger.DEFAULT : devLogger;
    }

    public void log(String component, String msg) {
        devLogger.println(Log.DEBUG, module, component, msg, null);
    }

    public void logThrowable(String component, String msg, Throwable throwable) {
        devLogger.println(throwable == null ? Log.INFO : Log.ERROR, module, component, msg, throwable);
    }

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Debug and verbose lines print only after setDebug(true). */
    public void debug(String component, String msg, Throwable throwable) {
        if (debug) {
            devLogger.println(Log.DEBUG, module, component, msg, throwable);
        }
    }

    public void verbose(String component, String msg) {
        if (debug) {
            devLogger.println(Log.VERBOSE, module, component, msg, null);
        }
    }

    public void error(String msg, Throwable throwable) {
        devLogger.println(Log.ERROR, module, module, msg, throwable);
    }

    public void errorWithTag(String component, String msg, Throwable throwable) {
        devLogger.println(Log.ERROR, module, component, msg, throwable);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Switch and level of the analytics SDK's lines, the one-argument calls below.
     */
    public static final analytics.config.LogConfig logConfig = new analytics.config.LogConfig();

    private static void sdkLog(int priority, String msg) {
        if (logConfig.enabled && priority >= logConfig.level) {
            Log.println(priority, "HiAnalyticsSDK", msg);
        }
    }

    public static void debug(String msg) {
        sdkLog(Log.DEBUG, msg);
    }

    public static void warn(String msg) {
        sdkLog(Log.WARN, msg);
    }

    public static void error(String msg) {
        sdkLog(Log.ERROR, msg);
    }

    public static void infoFormat(String format, Object... args) {
        sdkLog(Log.INFO, String.format(java.util.Locale.ROOT, format, args));
    }
}
