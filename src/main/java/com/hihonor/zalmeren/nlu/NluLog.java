/*
 * A static logger that writes all output under one fixed tag and prefixes each message with the
 * caller's tag. A static initializer reads a system property through a class loaded by reflection.
 * Only the value "3" turns on debug and info output, while warning and error output is always on.
 * Every message passes through sanitizeLogMessage, which percent-escapes format and line-break
 * characters and cuts the text at an embedded JSONException name.
 */
package com.hihonor.zalmeren.nlu;

import android.text.TextUtils;
import android.util.Log;

import app.database.StringUtils2;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 功能描述：NluLog日志类.
 *
 */
public abstract class NluLog {
    private static final String TAG = "NLU_SDK";
    private static boolean infoEnabled;
    private static boolean warnEnabled;
    private static boolean errorEnabled;
    private static boolean debugEnabled;

    static {
        String debugOnFlag = "0";
        try {
            // Reflection lets this run where the class is absent. Any of the caught exceptions is
            // logged, and the flag stays "0".
            Class<?> systemPropertiesClass = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method get = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            Object systemPropertiesObject = systemPropertiesClass.newInstance();
            String temp = (String) get.invoke(systemPropertiesObject, "ro.logsystem.usertype", "0");
            // A null or empty property value also keeps "0".
            if (!TextUtils.isEmpty(temp)) {
                debugOnFlag = temp;
            }
        } catch (ClassNotFoundException
                | InstantiationException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e(TAG, "get debug level error:" + e);
        }
        Log.i(TAG, "debugOnFlag is:" + debugOnFlag);
        // Both flags come from one comparison: "3" sets both to true, while "0" or a failed lookup
        // sets both to false.
        debugEnabled = infoEnabled = "3".equals(debugOnFlag);
        warnEnabled = true;
        errorEnabled = true;
    }

    /**
     * Method：logDebug
     *
     * @param tag 模块标识
     * @param msg 日志内容
     */
    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            String msgTemp = StringUtils2.concat(tag, ": ", msg);
            // Splits output into 2000-character pieces. For example, 4500 characters log as [0,
            // 2000), [2000, 4000) and [4000, 4500). Each piece is escaped after the split, so an
            // escaped piece can end up longer than 2000.
            for (int i = 0; i < msgTemp.length(); i = i + 2000) {
                int count = Math.min(msgTemp.length(), i + 2000);
                Log.d(TAG, sanitizeLogMessage(msgTemp.substring(i, count)));
            }
        }
    }

    private static String sanitizeLogMessage(String logContent) {
        // "%" must be escaped first; otherwise the "%" in the later "%24", "%0D" and "%0A" would
        // be escaped a second time. For example, "50%$" becomes "50%25%24".
        if (logContent.indexOf('%') >= 0) {
            logContent = logContent.replace("%", "%25");
        }
        if (logContent.indexOf('$') >= 0) {
            logContent = logContent.replace("$", "%24");
        }
        if (logContent.indexOf('\r') >= 0) {
            logContent = logContent.replace("\r", "%0D");
        }
        if (logContent.indexOf('\n') >= 0) {
            logContent = logContent.replace("\n", "%0A");
        }
        // Keeps the text before the first occurrence and appends a marker. For example, "x:
        // org.json.JSONException: bad" becomes "x:  from JSONException!".
        int findStart = logContent.indexOf("org.json.JSONException");
        if (findStart != -1) {
            StringBuilder builderLog = new StringBuilder();
            logContent = builderLog.append(logContent, 0, findStart).append(" from JSONException!").toString();
        }
        return logContent;
    }

    /**
     * Method：logBindError
     *
     * @param tag Tag
     * @param e   Exception
     */
    public static void logBindError(String tag, SecurityException e) {
        if (errorEnabled) {
            String errMsg = tag + ": bindService err SecurityException";
            // The class tests choose the output form. A JSONException type gets only a marker, the
            // listed group gets only the class name, and any other exception goes to Log.e with
            // its stack trace.
            if (JSONException.class.isAssignableFrom(e.getClass())) {
                Log.e(TAG, sanitizeLogMessage(errMsg) + " from JSONException!");
            } else if (FileNotFoundException.class.isAssignableFrom(e.getClass())
                    || JarException.class.isAssignableFrom(e.getClass())
                    || MissingResourceException.class.isAssignableFrom(e.getClass())
                    || "java.security.acl.NotOwnerException".equals(e.getClass().getName())
                    || ConcurrentModificationException.class.isAssignableFrom(e.getClass())
                    || BindException.class.isAssignableFrom(e.getClass())
                    || OutOfMemoryError.class.isAssignableFrom(e.getClass())
                    || StackOverflowError.class.isAssignableFrom(e.getClass())) {
                Log.e(TAG, sanitizeLogMessage(errMsg) + e.getClass());
            } else {
                Log.e(TAG, sanitizeLogMessage(errMsg), e);
            }
        }
    }

    /**
     * Method：logError
     *
     * @param tag 模块标识
     * @param msg 日志内容
     */
    public static void logError(String tag, String msg) {
        if (errorEnabled) {
            // Unlike logDebug, this writes the whole message in one call with no 2000-character
            // split.
            Log.e(TAG, sanitizeLogMessage(StringUtils2.concat(tag, ": ", msg)));
        }
    }

    /**
     * Method：logInfo
     *
     * @param tag 模块标识
     * @param msg 日志内容
     */
    public static void logInfo(String tag, String msg) {
        if (infoEnabled) {
            Log.i(TAG, sanitizeLogMessage(StringUtils2.concat(tag, ": ", msg)));
        }
    }

    /**
     * Method：logWarning
     *
     * @param tag 模块标识
     * @param msg 日志内容
     */
    public static void logWarning(String tag, String msg) {
        if (warnEnabled) {
            Log.w(TAG, sanitizeLogMessage(StringUtils2.concat(tag, ": ", msg)));
        }
    }
}
