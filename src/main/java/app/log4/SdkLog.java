/*
 * Wraps android.util.Log so every message goes out under one fixed tag after escaping. A static
 * initializer reads two system properties through reflection, falling back to defaults, and sets
 * the per-level flags that logInfo, logWarn and logError check before writing. Each public method
 * hands the caller's tag, ": " and message to StringUtils2.concat and passes the result through
 * escapeLogText before writing at its level. escapeLogText percent-encodes characters that could
 * split or format a log line and cuts the text at an embedded JSON exception name.
 */
package app.log4;

import app.database.StringUtils2;
import app.log.LogBuilder;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public final class SdkLog {

    /**
     * Every log call here writes under this tag; the caller's tag is only folded into the message
     * text.
     */
    private static final String TAG = "NLG_SDK";

    private static final String DEBUG_PROPERTY_KEY = "ro.logsystem.usertype";

    private static final String DEBUG_PROPERTY_VALUE = "0";

    private static final String REGION_PROPERTY_KEY = "ro.product.locale.region";

    private static final String REGION_PROPERTY_VALUE = "CN";

    private static final String REGION_CN = "CN";

    private static final String DEBUG_ON_FLAG_BETA = "3";

    private static final String DEBUG_ON_FLAG_OVERSEA = "5";

    private static boolean infoLoggable;

    private static boolean warnLoggable;

    private static boolean errorLoggable;

    static {
        // getSystemProperty returns the given default when the lookup fails or yields an empty
        // value, so both reads give a non-null string.
        String debugInfo = getSystemProperty(DEBUG_PROPERTY_KEY, DEBUG_PROPERTY_VALUE);
        Log.i(TAG, "debugOnFlag is:" + debugInfo);
        String regionInfo = getSystemProperty(REGION_PROPERTY_KEY, REGION_PROPERTY_VALUE);
        boolean flag = REGION_CN.equals(regionInfo) ? DEBUG_ON_FLAG_BETA.equals(debugInfo) :
            DEBUG_ON_FLAG_OVERSEA.equals(debugInfo);
        infoLoggable = true;
        warnLoggable = true;
        errorLoggable = true;
    }

    private static String escapeLogText(String info) {
        String text = info;
        // '%' is encoded first so that the '%' added by the later replacements is not encoded
        // again; for example "5%$\n" becomes "5%25%24%0A".
        if (info.indexOf('%') >= 0) {
            text = info.replace("%", "%25");
        }
        if (text.indexOf('$') >= 0) {
            text = text.replace("$", "%24");
        }
        if (text.indexOf('\r') >= 0) {
            text = text.replace("\r", "%0D");
        }
        if (text.indexOf('\n') >= 0) {
            text = text.replace("\n", "%0A");
        }
        // When the text contains the JSON exception class name, the text, that name's index and a
        // fixed suffix go to LogBuilder.appendSubstring, and its result is returned in place of
        // the encoded text.
        int jsoIndex = text.indexOf("org.json.JSONException");
        if (jsoIndex != -1) {
            return LogBuilder.appendSubstring(0, jsoIndex, text, " from JSONException!", new StringBuilder());
        }
        return text;
    }

    /**
     * Nothing is written while errorLoggable is false. For the listed exception types only the
     * class is appended, so no stack trace is written; any other class is passed to Log.e as the
     * throwable, which prints its stack trace.
     */
    public static void logBindServiceError(SecurityException error) {
        String msg = "d" + ": bindService err SecurityException";
        if (errorLoggable) {
            if (JSONException.class.isAssignableFrom(error.getClass())) {
                Log.e(TAG, escapeLogText(msg) + " from JSONException!");
            } else if (FileNotFoundException.class.isAssignableFrom(error.getClass())
                || JarException.class.isAssignableFrom(error.getClass())
                || MissingResourceException.class.isAssignableFrom(error.getClass())
                || "java.security.acl.NotOwnerException".equals(error.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom(error.getClass())
                || BindException.class.isAssignableFrom(error.getClass())
                || OutOfMemoryError.class.isAssignableFrom(error.getClass())
                || StackOverflowError.class.isAssignableFrom(error.getClass())) {
                Log.e(TAG, escapeLogText(msg) + error.getClass());
            } else {
                Log.e(TAG, escapeLogText(msg), error);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (errorLoggable) {
            Log.e(TAG, escapeLogText(StringUtils2.concat(tag, ": ", msg)));
        }
    }

    /**
     * Looks up a vendor system-properties class by name and calls its two-argument get(key,
     * default) on a new instance through reflection. A null or empty result, or any of the caught
     * reflection failures, yields def, and failures are also logged under the tag.
     */
    private static String getSystemProperty(String key, String def) {
        try {
            Class<?> systemPropertiesClass = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method systemProp = systemPropertiesClass
                    .getDeclaredMethod("get", new Class[] {String.class, String.class});
            String value = (String) systemProp.invoke(systemPropertiesClass.newInstance(),
                    new Object[] {key, def});
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "get debug level error:" + e);
        }
        return def;
    }

    public static void logInfo(String tag, String msg) {
        if (infoLoggable) {
            Log.i(TAG, escapeLogText(StringUtils2.concat(tag, ": ", msg)));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (warnLoggable) {
            Log.w(TAG, escapeLogText(StringUtils2.concat(tag, ": ", msg)));
        }
    }
}
