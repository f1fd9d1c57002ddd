/*
 * Filters and formats the SDK's log output under one fixed tag. The static block reads a system
 * property through reflection once, at class load, and turns info logging on only when the
 * property reads 3; warnings and errors stay enabled. Every public method prefixes the caller's
 * tag. sanitize then escapes percent and dollar signs and cuts the text at an embedded JSON
 * exception name before the message reaches android.util.Log.
 */
package app.worker;

import strings.StringConcat;

import text.TextSlices;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DebugLog {

    private static final String TAG = "BASE_SDK";

    private static boolean infoEnabled;

    private static boolean warnEnabled;

    private static boolean errorEnabled;

    static {
        // The default 0 also covers a reflection failure or an empty property, and leaves info
        // logging off.
        String result = "0";
        try {
            @SuppressLint("PrivateApi") Class<?> classType = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method method = classType.getDeclaredMethod("get", String.class, String.class);
            Object object = classType.newInstance();
            result = (String) method.invoke(object, "ro.logsystem.usertype", "0");
            if (TextUtils.isEmpty(result)) {
                result = "0";
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            Log.e(TAG, "get debug level error:" + e);
        }
        Log.i(TAG, "debugOnFlag is:" + result);
        // 3为完整调试日志方案
        infoEnabled = "3".equals(result);
        warnEnabled = true;
        errorEnabled = true;
    }

    private static String sanitize(String message) {
        // Percent is replaced first so the %24 made for a dollar sign is not escaped again. For
        // example, a$b%c becomes a$b%25c and then a%24b%25c.
        if (message.indexOf('%') >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf('$') >= 0) {
            message = message.replace("$", "%24");
        }
        int index = message.indexOf("org.json.JSONException");
        if (index != -1) {
            // index is where the exception name starts. The helper gets the range 0 to index and
            // the suffix _from JSONException!.
            message = TextSlices.sliceAppend(0, index, message, "_from JSONException!", new StringBuilder());
        }
        return message;
    }

    public static void error(String localTag, String message) {
        if (errorEnabled) {
            Log.e(TAG, sanitize(StringConcat.concat(localTag, ": ", message)));
        }
    }

    public static void info(String localTag, String message) {
        if (infoEnabled) {
            Log.i(TAG, sanitize(StringConcat.concat(localTag, ": ", message)));
        }
    }

    public static void warn(String localTag, String message) {
        if (warnEnabled) {
            Log.w(TAG, sanitize(StringConcat.concat(localTag, ": ", message)));
        }
    }

    /**
     * Passes the exception to Log.w as its own argument, so only the fixed message goes through
     * sanitize.
     */
    public static void warnUnbindError(RuntimeException ex) {
        if (warnEnabled) {
            Log.w(TAG, sanitize("ServiceConnector: unbind service error"), ex);
        }
    }
}
