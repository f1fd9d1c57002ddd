/*
 * Static logging helpers that write every message under one fixed Android log tag, prefixed with
 * the caller's tag. Characters that could forge log lines or act as format specifiers are escaped
 * first. Info and debug output depend on the ro.debuggable system property, read once when the
 * class loads; warnings and errors are always on.
 */
package com.hihonor.zalmeren.nlu.analyzer;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class NluLog {
    // 增加debug开关
    private static boolean debuggable = SystemPropertiesEx.getBoolean("ro.debuggable", false);
    /**
     * Copied at class load, so info logging follows the debuggable flag; nothing in this class
     * changes either flag afterwards.
     */
    private static boolean infoEnabled = debuggable;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;

    /**
     * 日志脱敏防注水，防止日志中包含 ‘  %  ’
     *
     * @param logContent 需要脱敏的日志 记录
     */
    private static String sanitize(String logContent) {
        // Must be non-null; every caller passes a concatenated string.
        String representive = logContent;
        // % is escaped first so the % signs introduced by the later replacements are not escaped
        // again. Example: "50%\n" becomes "50%25%0A".
        if (representive.indexOf('%') >= 0) {
            representive = representive.replace("%", "%25");
        }
        if (representive.indexOf('$') >= 0) {
            representive = representive.replace("$", "%24");
        }
        if (representive.indexOf('\r') >= 0) {
            representive = representive.replace("\r", "%0D");
        }
        if (representive.indexOf('\n') >= 0) {
            representive = representive.replace("\n", "%0A");
        }
        // Everything from the first occurrence of the JSON exception class name onward is dropped.
        // Example: "bad org.json.JSONException: x" becomes "bad  from JSONException!".
        int index = representive.indexOf("org.json.JSONException");
        if (index != -1) {
            representive = representive.substring(0, index) + " from JSONException!";
        }
        return representive;
    }

    public static void logBindError(String str, SecurityException securityException) {
        if (errorEnabled) {
            String errorMsg = str + ": bindService err SecurityException";
            // The matched branches append either a fixed text or the class name to the message;
            // only the final branch passes the exception itself, so Log.e also prints its stack
            // trace.
            if (JSONException.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + " from JSONException!");
            } else if (FileNotFoundException.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if (JarException.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if (MissingResourceException.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if ("java.security.acl.NotOwnerException".equals(securityException.getClass().getName())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if (ConcurrentModificationException.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if (BindException.class.isAssignableFrom((securityException.getClass()))) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if (OutOfMemoryError.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else if (StackOverflowError.class.isAssignableFrom(securityException.getClass())) {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg) + securityException.getClass());
            } else {
                Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(errorMsg), securityException);
            }
        }
    }

    /**
     * 打印debug日志
     *
     * @param msg 要打印的信息
     */
    public static void debug(String msg) {
        // Gated on debuggable directly, and always labelled with the "b" tag whatever the caller.
        if (NluLog.debuggable) {
            Log.d("NLU_ANALYZER_SDK", NluLog.sanitize("b" + ": " + msg));
        }
    }

    /**
     * 打印error日志
     *
     * @param tag 片段名字
     * @param msg 错误信息
     */
    public static void logError(String tag, String msg) {
        if (errorEnabled) {
            Log.e("NLU_ANALYZER_SDK", NluLog.sanitize(tag + ": " + msg));
        }
    }

    /**
     * 打印info日志
     *
     * @param tag 片段名字
     * @param msg 提示信息
     */
    public static void logInfo(String tag, String msg) {
        // infoEnabled equals debuggable, so info messages from the client and the manager,
        // including request results, appear only on debuggable builds.
        if (infoEnabled) {
            Log.i("NLU_ANALYZER_SDK", NluLog.sanitize(tag + ": " + msg));
        }
    }

    /**
     * 打印warning日志
     *
     * @param tag 片段名字
     * @param msg 警告信息
     */
    public static void logWarn(String tag, String msg) {
        if (warnEnabled) {
            Log.w("NLU_ANALYZER_SDK", NluLog.sanitize(tag + ": " + msg));
        }
    }
}
