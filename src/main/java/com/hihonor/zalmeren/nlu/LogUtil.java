package com.hihonor.zalmeren.nlu;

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

/**
 * Static-only logger. Every call writes under TAG, and the caller's tag becomes a prefix of the
 * message instead.
 */
public abstract class LogUtil {
    public static final String TAG = "NLU_SDK";

    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * Debug messages longer than this many characters are split by printLongLog into several log
     * lines.
     */
    private static final int MAX_LENGTH = 2*1000;

    private static final String COLON = ": ";

    // Properties
    private static final String PROPERTY_DEBUG_ON = "ro.logsystem.usertype";

    private static final String DEBUG_ON = "3";

    private static final String DEBUG_OFF = "0";

    private static boolean isLogD = false;

    private static boolean isLogE = false;

    private static boolean isLogI = false;

    private static boolean isLogV = false;

    private static boolean isLogW = false;

    static {
        // The flags are set once, when the class loads, so a later change to the system property
        // has no effect until the process restarts.
        init();
    }

    /**
     * Any listed reflection failure or an empty value yields defValue, so a device without the
     * property class logs as non-debug.
     */
    private static String getProp(String key, String defValue) {
        try {
            Class<?> c = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            String str = (String) get.invoke(c.newInstance(), key, defValue);
            if (TextUtils.isEmpty(str)) {
                return defValue;
            }
            return str;
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "get debug level error:" + e);
            return defValue;
        }
    }

    private static boolean isDebugOn() {
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        // This goes straight through Log, so the line appears even when info logging ends up off.
        Log.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }

    private static void init() {
        boolean debugOn = isDebugOn();
        // Only the value "3" turns on info, debug and verbose. Warnings and errors are always on.
        isLogI = debugOn;
        isLogD = debugOn;
        isLogV = debugOn;
        isLogW = true;
        isLogE = true;
    }

    /** Function Description
    * isDebugable
    *
    * @return true if the log is output, otherwise, it returns false
    */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * verbose
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     */
    public static void verbose(String tag, String msg) {

        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + msg));

        }
    }

    /**
     * debug
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     */
    public static void debug(String tag, String msg) {

        if (isLogD) {

            // Only this overload splits long text. The others pass the whole message to a single
            // Log call.
            printLongLog(TAG, tag + COLON + msg);

        }
    }

    /**
     * debug
     *
     * @param tag
     *            -- log type
     * @param thr
     *            -- log exception
     */
    public static void debug(String tag, Throwable thr) {
        if (isLogD) {

            Log.d(TAG, encodeLog(tag + COLON), thr);

        }
    }

    /**
     * debug
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     * @param thr
     *            -- log exception
     */
    public static void debug(String tag, String msg, Throwable thr) {

        if (isLogD) {

            Log.d(TAG, encodeLog(tag + COLON + msg), thr);

        }
    }

    /**
     * info
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     */
    public static void info(String tag, String msg) {
        if (isLogI) {

            Log.i(TAG, encodeLog(tag + COLON + msg));

        }
    }

    /**
     * info
     *
     * @param tag
     *            -- log type
     * @param thr
     *            -- log exception
     */
    public static void info(String tag, Throwable thr) {

        if (isLogI) {

            Log.i(TAG, encodeLog(tag + COLON), thr);

        }
    }

    /**
     * info
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     * @param thr
     *            -- log exception
     */
    public static void info(String tag, String msg, Throwable thr) {

        if (isLogI) {

            Log.i(TAG, encodeLog(tag + COLON + msg), thr);

        }
    }

    /**
     * warning
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     */
    public static void warning(String tag, String msg) {

        if (isLogW) {

            Log.w(TAG, encodeLog(tag + COLON + msg));

        }
    }

    /**
     * warning
     *
     * @param tag
     *            -- log type
     * @param thr
     *            -- log exception
     */
    public static void warning(String tag, Throwable thr) {

        if (isLogW) {

            Log.w(TAG, encodeLog(tag + COLON), thr);

        }
    }

    /**
     * warning
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     * @param thr
     *            -- log exception
     */
    public static void warning(String tag, String msg, Throwable thr) {

        if (isLogW) {

            Log.w(TAG, encodeLog(tag + COLON + msg), thr);

        }
    }

    /**
     * error
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     */
    public static void error(String tag, String msg) {
        if (isLogE) {

            Log.e(TAG, encodeLog(tag + COLON + msg));

        }
    }

    /**
     * error
     *
     * @param tag
     *            -- log type
     * @param thr
     *            -- log exception
     */
    public static void error(String tag, Throwable thr) {
        if (isLogE) {
            String tmp = tag + COLON;

            // JSONException is checked first, so its message and stack trace are never logged,
            // only a fixed suffix.
            if ((null != thr) && JSONException.class.isAssignableFrom(thr.getClass())) {
                Log.e(TAG, encodeLog(tmp) + " from JSONException!");
            } else if ((null != thr) && isSensitiveException(thr)) {
                // Listed exceptions log only their class, such as "class
                // java.io.FileNotFoundException", with no message or stack trace.
                Log.e(TAG, encodeLog(tmp) + thr.getClass());
            } else if (null != thr) {
                Log.e(TAG, encodeLog(tmp), thr);
            } else {
                // A null throwable appends the text "null" instead of a trace.
                Log.e(TAG, encodeLog(tmp) + "null");
            }

        }
    }

    /**
     * error
     *
     * @param tag
     *            -- log type
     * @param msg
     *            -- log string
     * @param thr
     *            -- log exception
     */
    public static void error(String tag, String msg, Throwable thr) {

        if (isLogE) {
            String tmp = (tag + COLON + msg);

            if ((null != thr) && JSONException.class.isAssignableFrom(thr.getClass())) {
                Log.e(TAG, encodeLog(tmp) + " from JSONException!");
            } else if ((null != thr) && isSensitiveException(thr)) {
                Log.e(TAG, encodeLog(tmp) + thr.getClass());
            } else if (null != thr) {
                Log.e(TAG, encodeLog(tmp), thr);
            } else {
                Log.e(TAG, encodeLog(tmp) + "null");
            }

        }
    }

    /**
     * printLongLog
     *
     * @param tag
     *            -- log type
     * @param content
     *            -- log string
     */
    private static void printLongLog(String tag, String content) {
        int start = 0;
        int end = 0;

        // Empty content logs nothing. For example, 4500 characters become the chunks [0,2000),
        // [2000,4000) and [4000,4500). Each chunk is escaped separately, so escaping can make a
        // line longer than MAX_LENGTH.
        while (start < content.length()) {
            end = start + MAX_LENGTH;
            if (content.length() <= end) {
                Log.d(tag, encodeLog(content.substring(start)));
            } else {
                Log.d(tag, encodeLog(content.substring(start, end)));
            }
            start = end;
        }
    }

    /**
     * function:encode log string
     *
     * @param str
     * @return string
     */
    private static String encodeLog(String str) {
        // The '%' must be escaped first, or the '%' in "%24", "%0D" and "%0A" would be turned into
        // "%25" again. For example, "a$%" becomes "a%24%25". A null str throws
        // NullPointerException.
        if (str.indexOf('%') >= 0) {
            str = str.replace("%", "%25");
        }
        if (str.indexOf('$') >= 0) {
            str = str.replace("$", "%24");
        }
        if (str.indexOf('\r') >= 0) {
            // Escaping CR and LF keeps one message on one log line.
            str = str.replace("\r", "%0D");
        }
        if (str.indexOf('\n') >= 0) {
            str = str.replace("\n", "%0A");
        }

        // Everything from the class name on is dropped. For example, "t: org.json.JSONException:
        // x" becomes "t:  from JSONException!".
        int jsonClsIndex = str.indexOf("org.json.JSONException");
        if (OUT_OF_JSON_ARRAY_INDEX != jsonClsIndex) {
            str = str.substring(0, jsonClsIndex);
            str = str + " from JSONException!";
        }

        return str;
    }

    /**
     * isSensitiveException
     *
     * @param thr
     *            -- log exception
     * @return true if the exception is sensitive, otherwise, it returns false
     */
    private static boolean isSensitiveException(Throwable thr) {
        // isAssignableFrom also matches subclasses of each listed type.
        boolean isNotFoundException = FileNotFoundException.class.isAssignableFrom(thr.getClass())
                || JarException.class.isAssignableFrom(thr.getClass());
        boolean isMissingRes = MissingResourceException.class.isAssignableFrom(thr.getClass());
        boolean isException = isNotFoundException || isMissingRes;
        boolean isNotOwnerException = "java.security.acl.NotOwnerException".equals(thr.getClass().getName());
        boolean isBindException = ConcurrentModificationException.class.isAssignableFrom(thr.getClass())
                || BindException.class.isAssignableFrom(thr.getClass());
        Boolean isOutOfMemoryException = OutOfMemoryError.class.isAssignableFrom(thr.getClass());
        Boolean isOverFlowError = StackOverflowError.class.isAssignableFrom(thr.getClass());
        return isException || isNotOwnerException || isBindException || isOutOfMemoryException || isOverFlowError;
    }

}
