/*
 * Writes every message under the single Android tag TAG, with the caller's tag and ": " put in
 * front of the text. Each level is gated by a flag that the static initializer sets once. Verbose
 * and debug follow the debuggable system property, while info, warning and error are always on.
 * Every text goes through encodeLog, which escapes % and $ and cuts the text at any
 * "org.json.JSONException" name. The error variants also leave out the stack trace for JSON
 * exceptions and for the types listed in isSensitiveException.
 */
package com.hihonor.zalmeren.llm.utils;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 日志输出工具类
 *
 */
public abstract class LogUtils {
    public static final String TAG = "LLM_SDK";

    private static final String PROP_DEBUGGABLE = "ro.debuggable";

    /**
     * Read once when the class loads, with false as the default, so debug and verbose output stays
     * fixed for the life of the process.
     */
    private static final boolean DEBUG_ENABLED = SystemPropertiesEx.getBoolean(PROP_DEBUGGABLE, false);

    /**
     * The value indexOf returns when the JSON exception name is absent from the text.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * Chunk size used only by debug(String, String); the other levels pass the whole text in one
     * call.
     */
    private static final int MAX_LENGTH = 2000;

    private static final String COLON = ": ";

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    private static boolean isLogV;

    private static boolean isLogD;

    private static boolean isLogI;

    private static boolean isLogW;

    private static boolean isLogE;

    static {
        init();
    }

    /**
     * Only the static block calls this, so the flags never change after class load.
     */
    private static void init() {
        isLogD = DEBUG_ENABLED;
        isLogV = DEBUG_ENABLED;
        isLogI = true;
        isLogW = true;
        isLogE = true;
    }

    public static boolean isDebugable() {
        return isLogD;
    }

    public static void verbose(String tag, String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (isLogD) {
            String text = tag + COLON + msg;
            // Splits the text before encoding. For example, a text of 4500 characters is logged as
            // 0-2000, 2000-4000 and then 4000-4500 by the last branch. An empty text logs nothing,
            // and escaping can make a logged chunk longer than 2000 characters.
            for (int i = 0; i < text.length(); i += MAX_LENGTH) {
                if (text.length() <= i + MAX_LENGTH) {
                    Log.d(TAG, encodeLog(text.substring(i)));
                } else {
                    Log.d(TAG, encodeLog(text.substring(i, i + MAX_LENGTH)));
                }
            }
        }
    }

    public static void debug(String tag, Throwable th) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON), th);
        }
    }

    public static void debug(String tag, String msg, Throwable th) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + msg), th);
        }
    }

    public static void info(String tag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg));
        }
    }

    public static void info(String tag, Throwable th) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), th);
        }
    }

    public static void info(String tag, String msg, Throwable th) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg), th);
        }
    }

    public static void warning(String tag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg));
        }
    }

    public static void warning(String tag, Throwable th) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), th);
        }
    }

    public static void warning(String tag, String msg, Throwable th) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg), th);
        }
    }

    public static void error(String tag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + msg));
        }
    }

    public static void error(String tag, Throwable th) {
        if (isLogE) {
            String text = tag + COLON;
            // The JSON check runs first, so a JSONException is never logged with its trace. Listed
            // sensitive types come next, and all other throwables are logged with their full
            // trace.
            if (th != null && JSONException.class.isAssignableFrom(th.getClass())) {
                Log.e(TAG, encodeLog(text) + " from JSONException!");
            } else if (th != null && isSensitiveException(th)) {
                // Logs only the class, for example "class java.io.FileNotFoundException", so the
                // message and stack trace are dropped.
                Log.e(TAG, encodeLog(text) + String.valueOf(th.getClass()));
            } else if (th != null) {
                Log.e(TAG, encodeLog(text), th);
            } else {
                Log.e(TAG, encodeLog(text) + "null");
            }
        }
    }

    public static void error(String tag, String msg, Throwable th) {
        if (isLogE) {
            String text = tag + COLON + msg;
            if (th != null && JSONException.class.isAssignableFrom(th.getClass())) {
                Log.e(TAG, encodeLog(text) + " from JSONException!");
            } else if (th != null && isSensitiveException(th)) {
                Log.e(TAG, encodeLog(text) + String.valueOf(th.getClass()));
            } else if (th != null) {
                Log.e(TAG, encodeLog(text), th);
            } else {
                Log.e(TAG, encodeLog(text) + "null");
            }
        }
    }

    private static String encodeLog(String str) {
        // % is escaped before $ so that the %24 produced below is not escaped again. For example,
        // "a$b%" becomes "a$b%25" and then "a%24b%25".
        if (str.indexOf("%") >= 0) {
            str = str.replace("%", "%25");
        }
        if (str.indexOf("$") >= 0) {
            str = str.replace("$", "%24");
        }
        // Everything from the first occurrence onward is dropped. For example, "x
        // org.json.JSONException: y" becomes "x _from JSONException!".
        int indexOf = str.indexOf("org.json.JSONException");
        if (indexOf != OUT_OF_JSON_ARRAY_INDEX) {
            str = str.substring(0, indexOf) + FROM_JSON_EXCEPTION;
        }
        return str;
    }

    private static boolean isSensitiveException(Throwable throwable) {
        // Matches subclasses through isAssignableFrom, but NotOwnerException is compared by exact
        // class name, so its subclasses fall through to full logging.
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass()) || JarException.class.isAssignableFrom(throwable.getClass()) || MissingResourceException.class.isAssignableFrom(throwable.getClass()) || "java.security.acl.NotOwnerException".equals(throwable.getClass().getName()) || ConcurrentModificationException.class.isAssignableFrom(
                throwable.getClass()) || BindException.class.isAssignableFrom(
                throwable.getClass()) || OutOfMemoryError.class.isAssignableFrom(
                throwable.getClass()) || StackOverflowError.class.isAssignableFrom(throwable.getClass());
    }
}
