/*
 * Logging wrapper that prefixes every tag with a fixed engine prefix and writes messages longer
 * than 2048 characters as successive chunks at the same level. Debug output is emitted only when a
 * system property, read reflectively once at class load, equals "3"; the other levels always log.
 * getProp performs that lookup and falls back to the supplied default whenever the lookup fails or
 * returns an empty value.
 */
package engine.log;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EngineLog {
    private static final String LOG_TAG_PREFIX = "AI_Plugin_Engine_";
    /**
     * Fixed at class initialization; changing the property later has no effect until the class is
     * loaded again.
     */
    private static final boolean debugEnabled;

    static {
        String logLevel = getProp("ro.logsystem.usertype", "0");
        debugEnabled = "3".equals(logLevel);
    }

    public static void logInfo(String tag, String msg) {
        String logMsg = msg;
        // A null msg throws here. Example: 5000 characters are logged as three parts covering
        // 0–2048, 2048–4096 and 4096–5000.
        if (logMsg.length() > 2048) {
            for (int i = 0; i < logMsg.length(); i += 2048) {
                int end = Math.min((i + 2048), logMsg.length());
                String part = logMsg.substring(i, end);
                Log.i(LOG_TAG_PREFIX.concat(tag), part);
            }
        } else {
            Log.i(LOG_TAG_PREFIX.concat(tag), logMsg);
        }
    }

    public static void logError(String tag, String msg) {
        String logMsg = msg;
        if (logMsg.length() > 2048) {
            for (int i = 0; i < logMsg.length(); i += 2048) {
                int end = Math.min((i + 2048), logMsg.length());
                String part = logMsg.substring(i, end);
                Log.e(LOG_TAG_PREFIX.concat(tag), part);
            }
        } else {
            Log.e(LOG_TAG_PREFIX.concat(tag), logMsg);
        }
    }

    public static void logDebug(String tag, String msg) {
        // When debug is off the message is dropped entirely, including its length check.
        if (debugEnabled) {
            String logMsg = msg;
            if (logMsg.length() > 2048) {
                for (int i = 0; i < logMsg.length(); i += 2048) {
                    int end = Math.min((i + 2048), logMsg.length());
                    String part = logMsg.substring(i, end);
                    Log.d(LOG_TAG_PREFIX.concat(tag), part);
                }
            } else {
                Log.d(LOG_TAG_PREFIX.concat(tag), logMsg);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        String logMsg = msg;
        if (logMsg.length() > 2048) {
            for (int i = 0; i < logMsg.length(); i += 2048) {
                int end = Math.min((i + 2048), logMsg.length());
                String part = logMsg.substring(i, end);
                Log.w(LOG_TAG_PREFIX.concat(tag), part);
            }
        } else {
            Log.w(LOG_TAG_PREFIX.concat(tag), logMsg);
        }
    }

    private static String getProp(String key, String def) {
        String prop = def;
        try {
            Class<?> mSystemPropertiesEx = Class.forName("com.hihonor" + "." + "android" + "." + "os" + "." + "SystemPropertiesEx");
            Method getMethod = mSystemPropertiesEx.getDeclaredMethod("get", String.class, String.class);
            // The "get" method is looked up on the property class and invoked on a freshly created
            // instance with the key and the default.
            Object obj = getMethod.invoke(mSystemPropertiesEx.newInstance(), key, def);
            prop = (String) obj;
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            String msg = "getProp exception: ".concat(e.getClass().getSimpleName());
            // The throwable is only attached when debug logging is on
            if (debugEnabled) {
                String tag = LOG_TAG_PREFIX.concat("SystemPropertiesUtils");
                if (msg.length() > 2048) {
                    for (int i = 0; i < msg.length(); i += 2048) {
                        int end = Math.min((i + 2048), msg.length());
                        Log.e(tag, msg.substring(i, end), e);
                    }
                } else {
                    Log.e(tag, msg, e);
                }
            } else {
                logError("SystemPropertiesUtils", msg);
            }
        }
        // An empty or null result from the property call is replaced by the default, so callers
        // get def in that case as well.
        if (TextUtils.isEmpty(prop)) {
            prop = def;
        }
        return prop;
    }
}
