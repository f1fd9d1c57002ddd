/*
 * Provides static logging that writes every message under one fixed Android tag, with the caller's
 * tag prefixed and the text escaped first. Levels are fixed once at class load: info, warn and
 * error are set on, while debug depends on two system properties read through reflection. debug
 * splits long text into 2000-character chunks, and logBindSecurityError picks how much of a
 * SecurityException to log from its runtime class.
 */
package com.hihonor.voicekit.nlu;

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

public abstract class NluLog {
    private static final String TAG = "NLU_SDK";
    private static boolean infoEnabled;
    private static boolean debugEnabled;
    private static boolean warnEnabled;
    private static boolean errorEnabled;

    static {
        // With the defaults "0" and "CN", debug stays off because the CN branch needs "3"; for any
        // other region the flag must be "5".
        String debugOnFlag =
                getSystemProperty("ro.logsystem.usertype", "0");
        Log.i(TAG, "debugOnFlag is:" + debugOnFlag);
        String countryName = getSystemProperty("ro.product.locale.region", "CN");
        boolean isChn = TextUtils.equals(countryName, "CN");
        debugEnabled = isChn
                ? "3".equals(debugOnFlag)
                : "5".equals(debugOnFlag);
        infoEnabled = true;
        warnEnabled = true;
        errorEnabled = true;
    }

    /**
     * The getter is called on a reflectively created instance of a platform class. If that class
     * or method is missing, the error is logged and the default is returned. An empty value also
     * falls back, so a region read as "" yields "CN".
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method getMethod = clz.getDeclaredMethod("get", new Class[]{String.class, String.class});
            Object ci = clz.newInstance();
            String res = (String) getMethod.invoke(ci, key, defaultValue);
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "get debug level error:" + e);
        }
        return defaultValue;
    }

    public static void debug(String tag, String n) {
        if (debugEnabled) {
            n = tag + ": " + n;
            // Log in chunks of 2000 characters
            for (int i = 0; i < n.length(); i += 2000) {
                // Example: a 4500-character message logs [0,2000), [2000,4000) and then 4000 to
                // the end. The text is split before escaping, so an escaped chunk can exceed 2000
                // characters.
                if (n.length() <= i + 2000) {
                    Log.d(TAG, escapeLogText(n.substring(i)));
                } else {
                    Log.d(TAG, escapeLogText(n.substring(i, i + 2000)));
                }
            }
        }
    }

    public static void error(String tag, String n) {
        if (!errorEnabled) {
            return;
        }
        n = tag + ": " + n;
        Log.e(TAG, escapeLogText(n));
    }

    public static void info(String tag, String n) {
        if (!infoEnabled) {
            return;
        }
        n = tag + ": " + n;
        Log.i(TAG, escapeLogText(n));
    }

    public static void warn(String tag, String n) {
        if (!warnEnabled) {
            return;
        }
        n = tag + ": " + n;
        Log.w(TAG, escapeLogText(n));
    }

    /**
     * Exceptions matching JSONException log the fixed text plus a suffix. Those matching the
     * listed types log the text followed by the class name only. Any other exception is passed to
     * Log.e, which adds its stack trace.
     */
    public static void logBindSecurityError(String tag, SecurityException securityException) {
        if (!errorEnabled) {
            return;
        }
        String ex = androidx.concurrent.futures.a_2.c(tag, ": bindService err SecurityException");
        if (JSONException.class.isAssignableFrom(securityException.getClass())) {
            Log.e(TAG, escapeLogText(ex) + " from JSONException!");
        } else if (!FileNotFoundException.class.isAssignableFrom(securityException.getClass())
                && !JarException.class.isAssignableFrom(securityException.getClass())
                && !MissingResourceException.class.isAssignableFrom(securityException.getClass())
                && !"java.security.acl.NotOwnerException".equals(securityException.getClass().getName())
                && !ConcurrentModificationException.class
                .isAssignableFrom(securityException.getClass())
                && !BindException.class.isAssignableFrom(securityException.getClass())
                && !OutOfMemoryError.class.isAssignableFrom(securityException.getClass())
                && !StackOverflowError.class.isAssignableFrom(securityException.getClass())) {
            Log.e(TAG, escapeLogText(ex), securityException);
        } else {
            Log.e(TAG, escapeLogText(ex) + securityException.getClass());
        }
    }

    /**
     * Percent is escaped first so that the %24, %0D and %0A added afterwards are not escaped
     * again; for example "5% $x\n" becomes "5%25 %24x%0A". Escaping line breaks keeps each message
     * on one log line.
     */
    private static String escapeLogText(String str) {
        if (str.indexOf('%') >= 0) {
            str = str.replace("%", "%25");
        }

        if (str.indexOf('$') >= 0) {
            str = str.replace("$", "%24");
        }

        if (str.indexOf('\r') >= 0) {
            str = str.replace("\r", "%0D");
        }

        if (str.indexOf('\n') >= 0) {
            str = str.replace("\n", "%0A");
        }

        // The text from the first "org.json.JSONException" on is replaced by the suffix.
        int exceptionIdx = str.indexOf("org.json.JSONException");
        // Example: "a org.json.JSONException: bad" becomes "a  from JSONException!", with the
        // space before the marker kept.
        if (exceptionIdx != -1) {
            str = str.substring(0, exceptionIdx) + " from JSONException!";
        }

        return str;
    }
}
