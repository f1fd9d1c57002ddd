/*
 * Wraps android.util.Log so every message goes out under the single tag AI_VOICE_SDK, with the
 * caller's tag folded into the text as "tag: msg". Each public method checks its level flag, then
 * passes the text through encodeLog, which escapes percent and dollar signs and cuts the text at
 * any embedded JSONException class name. Debug text without a throwable is split into chunks by
 * printLongLog, and the error overloads choose how much of a throwable to print, using
 * isSensitiveException to write only the class of certain exception types.
 */
package com.hihonor.zalmeren.voice.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 日志工具
 */

public abstract class LogUtil {

    /**
     * 日志头
     */
    public static final String TAG = "AI_VOICE_SDK";

    /**
     * 控制日志规格
     */
    private static boolean isLogI = false;

    /**
     * Like isLogI, these flags start false and init, run from the static block, sets all of them
     * to true; nothing in this class turns them off again.
     */
    private static boolean isLogD = false;

    private static boolean isLogV = false;

    private static boolean isLogW = false;

    private static boolean isLogE = false;

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    private static final String COLON = ": ";

    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * Largest chunk, counted in characters before escaping, that printLongLog hands to one Log.d
     * call.
     */
    private static final int MAX_LENGTH = 2000;

    static {
        init();
    }

    /**
     * Runs once at class load, before any logging method can read the flags.
     */
    private static void init() {
        /*创建默认日志规则*/
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    /**
     * 是否允许打印debug级别的日志
     *
     * @return true：允许打印debug级别的日志，反之则不允许
     */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * 冗长级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     */
    public static void verbose(final String tag, final String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * debug级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     */
    public static void debug(final String tag, final String msg) {
        if (isLogD) {
            // Only this debug overload goes through printLongLog, so only plain debug text is
            // split into chunks; every other overload sends the whole string in one call.
            printLongLog(TAG, tag + COLON + msg);
        }
    }

    /**
     * debug级别输出
     *
     * @param tag 消息标签
     * @param thr 异常抛出信息
     */
    public static void debug(final String tag, final Throwable thr) {
        if (isLogD) {
            // Only the "tag: " prefix is encoded; the throwable's message and stack trace are
            // printed by Log as they are.
            Log.d(TAG, encodeLog(tag + COLON), thr);
        }
    }

    /**
     * debug级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     * @param thr 异常抛出信息
     */
    public static void debug(final String tag, final String msg, final Throwable thr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + msg), thr);
        }
    }

    /**
     * Information级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     */
    public static void info(final String tag, final String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Information级别输出
     *
     * @param tag 消息标签
     * @param thr 异常抛出信息
     */
    public static void info(final String tag, final Throwable thr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), thr);
        }
    }

    /**
     * Information级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     * @param thr 异常抛出信息
     */
    public static void info(final String tag, final String msg, final Throwable thr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg), thr);
        }
    }

    /**
     * WARNING级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     */
    public static void warning(final String tag, final String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * WARNING级别输出
     *
     * @param tag 消息标签
     * @param thr 异常抛出信息
     */
    public static void warning(final String tag, final Throwable thr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), thr);
        }
    }

    /**
     * WARNING级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     * @param thr 异常抛出信息
     */
    public static void warning(final String tag, final String msg, final Throwable thr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg), thr);
        }
    }

    /**
     * ERROR级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     */
    public static void error(final String tag, final String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * ERROR级别输出
     *
     * @param tag 消息标签
     * @param thr 异常抛出信息
     */
    public static void error(final String tag, final Throwable thr) {
        if (isLogE) {
            String str = tag + COLON;
            // A JSONException or any subclass is reduced to the prefix plus a fixed note; its
            // message and stack trace are never passed to Log.
            if ((thr != null) && (JSONException.class.isAssignableFrom(thr.getClass()))) {
                Log.e(TAG, encodeLog(str) + " from JSONException!");
            } else {
                // For the types isSensitiveException matches, only the class as printed by
                // Class.toString, such as "class java.io.FileNotFoundException", is appended, with
                // no message or stack trace.
                if ((thr != null) && (isSensitiveException(thr))) {
                    Log.e(TAG, encodeLog(str) + thr.getClass());
                } else if (thr != null) {
                    Log.e(TAG, encodeLog(str), thr);
                } else {
                    // A null throwable is logged as the prefix followed by the word null; like the
                    // other suffixes here, it is appended after encodeLog and so is not escaped.
                    Log.e(TAG, encodeLog(str) + "null");
                }
            }
        }
    }

    /**
     * ERROR级别输出
     *
     * @param tag 消息标签
     * @param msg 消息内容
     * @param thr 异常抛出信息
     */
    public static void error(final String tag, final String msg, final Throwable thr) {
        if (isLogE) {
            String str = tag + COLON + msg;
            if ((thr != null) && (JSONException.class.isAssignableFrom(thr.getClass()))) {
                Log.e(TAG, encodeLog(str) + " from JSONException!");
            } else {
                if ((thr != null) && (isSensitiveException(thr))) {
                    Log.e(TAG, encodeLog(str) + thr.getClass());
                } else if (thr != null) {
                    Log.e(TAG, encodeLog(str), thr);
                } else {
                    Log.e(TAG, encodeLog(str) + "null");
                }
            }
        }
    }

    /**
     * Example: a 4500-character message goes out as three Log.d calls covering characters 0-2000,
     * 2000-4000 and 4000-4500, while an empty message produces no call at all.
     */
    private static void printLongLog(final String tag, final String msg) {
        int offset = 0;
        while (offset < msg.length()) {
            int len = msg.length();
            String sub;
            if (len <= offset + MAX_LENGTH) {
                sub = msg.substring(offset);
            } else {
                sub = msg.substring(offset, offset + MAX_LENGTH);
            }
            Log.d(tag, encodeLog(sub));
            offset += MAX_LENGTH;
        }
    }

    /**
     * Percent is escaped before dollar, so "a%b$" becomes "a%25b%24"; in the reverse order the %
     * of %24 would itself be turned into %2524.
     */
    private static String encodeLog(final String originalLog) {
        String tmpLog = originalLog;
        if (tmpLog.indexOf('%') >= 0) {
            tmpLog = tmpLog.replace("%", "%25");
        }
        if (tmpLog.indexOf('$') >= 0) {
            tmpLog = tmpLog.replace("$", "%24");
        }
        // Everything from the first occurrence of the JSONException class name onward is dropped
        // and replaced by the fixed suffix, so "x: org.json.JSONException: bad" becomes "x: _from
        // JSONException!".
        int index = tmpLog.indexOf("org.json.JSONException");
        if (index == OUT_OF_JSON_ARRAY_INDEX) {
            return tmpLog;
        }
        return tmpLog.substring(0, index) + FROM_JSON_EXCEPTION;
    }

    /**
     * Matches by isAssignableFrom, so subclasses count too; NotOwnerException is matched by exact
     * class name instead, which needs no reference to that class and does not match its
     * subclasses.
     */
    private static boolean isSensitiveException(final Throwable thr) {
        return FileNotFoundException.class.isAssignableFrom(thr.getClass())
                || JarException.class.isAssignableFrom(thr.getClass())
                || MissingResourceException.class.isAssignableFrom(thr.getClass())
                || "java.security.acl.NotOwnerException".equals(thr.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom(thr.getClass())
                || BindException.class.isAssignableFrom(thr.getClass())
                || OutOfMemoryError.class.isAssignableFrom(thr.getClass())
                || StackOverflowError.class.isAssignableFrom(thr.getClass());
    }

}
