package com.hihonor.aipluginengine.risk;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * LogUtil
 *
 */
public abstract class LogUtil {
    private static final String DEBUG_ON = "3";
    private static final String DEBUG_OFF = "0";
    public static final String TAG = "RISK_SDK";
    private static final String COLON = ": ";
    /**
     * debug(String, String) splits messages into 2000-character pieces, so 4500 characters give
     * pieces of 2000, 2000 and 500. Splitting happens before encoding, so an encoded piece can be
     * longer.
     */
    private static final int MAX_LENGTH = 2000;
    /**
     * Matches the not-found result of indexOf.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;
    private static boolean isLogI;
    private static boolean isLogW;
    private static boolean isLogD;
    private static boolean isLogV;
    private static boolean isLogE;

    static {
        // Every level is enabled as soon as the class loads.
        init();
    }

    /**
     * 日志开关初始化
     */
    private static void init() {
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    /**
     * 是否能够打开debug级别日志
     *
     * 
     * @return 是否能够打开debug级别日志
     */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * 输出 verbose 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     */
    public static void verbose(String tag, String msg) {
        if (isLogV) {
            // Output always uses the fixed TAG; the caller's tag becomes a prefix of the message.
            Log.v(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 输出 debug 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     */
    public static void debug(String tag, String msg) {
        if (isLogD) {
            // Only this overload splits long messages; every other level logs the message in one
            // call.
            printLongLog(TAG, tag + COLON + msg);
        }
    }

    /**
     * 输出 debug 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param tr     Throwable 类型
     */
    public static void debug(String tag, Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * 输出 debug 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     * @param tr     Throwable 类型
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + msg), tr);
        }
    }

    /**
     * 输出 info 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     */
    public static void info(String tag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 输出 info 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param tr     Throwable 类型
     */
    public static void info(String tag, Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * 输出 info 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     * @param tr     Throwable 类型
     */
    public static void info(String tag, String msg, Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg), tr);
        }
    }

    /**
     * 输出 warning 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     */
    public static void warning(String tag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 输出 warning 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param tr     Throwable 类型
     */
    public static void warning(String tag, Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * 输出warning 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     * @param tr     Throwable 类型
     */
    public static void warning(String tag, String msg, Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg), tr);
        }
    }

    /**
     * 输出 error 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     */
    public static void error(String tag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 输出 error 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param tr     Throwable 类型
     */
    public static void error(String tag, Throwable tr) {
        if (isLogE) {
            String msg = tag + COLON;
            // JSONException text is never logged, only a marker. Sensitive exceptions log their
            // class name with no message or stack trace, other throwables are logged in full, and
            // a null throwable appends "null".
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(TAG, encodeLog(msg) + " from JSONException!");
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(TAG, encodeLog(msg) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(msg), tr);
            } else {
                Log.e(TAG, encodeLog(msg) + "null");
            }
        }
    }

    /**
     * 输出 error 级别日志
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     * @param tr     Throwable 类型
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (isLogE) {
            msg = tag + COLON + msg;
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(TAG, encodeLog(msg) + " from JSONException!");
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(TAG, encodeLog(msg) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(msg), tr);
            } else {
                Log.e(TAG, encodeLog(msg) + "null");
            }
        }
    }

    /**
     * 如果日志过长的话，分割输出
     *
     * 
     * @param tag    日志 tag
     * @param msg    日志 msg
     */
    private static void printLongLog(String tag, String msg) {
        int index = 0;
        int maxLength = MAX_LENGTH;
        while (index < msg.length()) {

            if (msg.length() <= index + maxLength) {
                String sub = msg.substring(index);
                Log.d(tag, encodeLog(sub));
            } else {
                String sub = msg.substring(index, index + maxLength);
                Log.d(tag, encodeLog(sub));
            }
            index += maxLength;
        }
    }

    /**
     * 日志编码
     *
     * 
     * @param log    日志内容
     * @return 编码后日志
     */
    private static String encodeLog(String log) {
        String info = log;
        // '%' must be escaped first. Otherwise the '%' inserted by the later replacements would be
        // escaped again, turning "$" into "%2524" instead of "%24".
        if (info.indexOf('%') >= 0) {
            info = info.replace("%", "%25");
        }

        if (info.indexOf('$') >= 0) {
            info = info.replace("$", "%24");
        }
        // CR and LF are encoded so that one call cannot produce several log lines.
        if (info.indexOf('\r') >= 0) {
            info = info.replace("\r", "%0D");
        }
        if (info.indexOf('\n') >= 0) {
            info = info.replace("\n", "%0A");
        }

        // remove json info
        int jsonIndex = info.indexOf("org.json.JSONException");
        // Everything from the first occurrence is cut, so "a: org.json.JSONException: x" becomes
        // "a:  from JSONException!".
        if (jsonIndex != OUT_OF_JSON_ARRAY_INDEX) {
            info = info.substring(0, jsonIndex) + " from JSONException!";
        }

        return info;
    }

    /**
     * 是否为敏感异常
     *
     * 
     * @param tr     Throwable 类型
     * @return 是否为敏感异常
     */
    private static boolean isSensitiveException(Throwable tr) {
        // isAssignableFrom also matches subclasses of each listed type.
        return FileNotFoundException.class.isAssignableFrom(tr.getClass())
            || JarException.class.isAssignableFrom(tr.getClass())
            || MissingResourceException.class.isAssignableFrom(tr.getClass())
            || "java.security.acl.NotOwnerException".equals(tr.getClass().getName())
            || ConcurrentModificationException.class.isAssignableFrom(tr.getClass())
            || BindException.class.isAssignableFrom(tr.getClass())
            || OutOfMemoryError.class.isAssignableFrom(tr.getClass())
            || StackOverflowError.class.isAssignableFrom(tr.getClass());
    }
}
