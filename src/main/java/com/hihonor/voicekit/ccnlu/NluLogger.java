/*
 * Static logging helpers that write each message to the Android log under one SDK tag, prefixed
 * with the caller name and passed through escapeMessage. Info and debug output depend on the
 * ro.debuggable system property, read once when the class loads, while warnings and errors are
 * enabled.
 */
package com.hihonor.voicekit.ccnlu;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

import stringconcat.StringConcat;
import substringjoin.SubstringJoiner;

public abstract class NluLogger {
    private static final String SDK_NAME = "CC_NLU_SDK";
    private static boolean infoEnabled = SystemPropertiesEx.getBoolean("ro.debuggable",false);
    private static boolean debugEnabled = infoEnabled;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;
    public static void logInfo(String caller,String msg) {
        if (infoEnabled) {
            Log.i(SDK_NAME, escapeMessage(StringConcat.concat(caller,": ",msg)));
        }
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            // Debug lines always carry the fixed caller "a" because this method takes no caller
            // argument.
            Log.d(SDK_NAME, escapeMessage(StringConcat.concat("a",": ",msg)));
        }
    }

    public static void logWarn(String caller,String msg) {
        if (warnEnabled) {
            Log.w(SDK_NAME, escapeMessage(StringConcat.concat(caller,": ",msg)));
        }
    }

    public static void logError(String caller,String msg) {
        if (errorEnabled) {
            Log.e(SDK_NAME, escapeMessage(StringConcat.concat(caller,": ",msg)));
        }
    }

    /**
     * Picks one of three forms: a fixed JSONException suffix, the exception's class name for the
     * listed types, or the full throwable with stack trace for anything else. Nothing is logged
     * when errors are disabled.
     */
    public static void logBindError(String caller,SecurityException e) {
        String errorMsg = escapeMessage(androidx.concurrent.futures.a_2.c(caller, ": bindService err SecurityException"));
        if (errorEnabled) {
            if (JSONException.class.isAssignableFrom(e.getClass())) {
                Log.e(SDK_NAME, errorMsg + " from JSONException!");
                return;
            }

            if (FileNotFoundException.class.isAssignableFrom(e.getClass()) || JarException.class.isAssignableFrom(e.getClass()) || MissingResourceException.class.isAssignableFrom(e.getClass()) || "java.security.acl.NotOwnerException".equals(e.getClass().getName()) || ConcurrentModificationException.class.isAssignableFrom(e.getClass()) || BindException.class.isAssignableFrom(e.getClass()) || OutOfMemoryError.class.isAssignableFrom(e.getClass()) || StackOverflowError.class.isAssignableFrom(e.getClass())) {
                Log.e(SDK_NAME, errorMsg + String.valueOf(e.getClass()));
                return;
            }

            Log.e(SDK_NAME,errorMsg,e);
        }
    }

    /**
     * Percent is escaped first so the percent signs introduced by the later replacements are not
     * escaped again; for example "5%$\n" becomes "5%25%24%0A". Encoding CR and LF keeps each
     * message on one log line.
     */
    private static String escapeMessage(String msg) {
        String newMsg = msg;
        if (msg.indexOf('%') >= 0) {
            newMsg = newMsg.replace("%", "%25");
        }
        if (newMsg.indexOf('$') >= 0) {
            newMsg = newMsg.replace("$", "%24");
        }
        if (newMsg.indexOf('\r') >= 0) {
            newMsg = newMsg.replace("\r", "%0D");
        }
        if (newMsg.indexOf('\n') >= 0) {
            newMsg = newMsg.replace("\n", "%0A");
        }
        // When the JSONException class name appears, the text up to that index and the " from
        // JSONException!" suffix are handed to SubstringJoiner.appendRange to build the returned
        // message.
        int indexOf = newMsg.indexOf("org.json.JSONException");
        if (indexOf != -1) {
            newMsg = SubstringJoiner.appendRange(0, indexOf, newMsg, " from JSONException!", new StringBuilder());
        }
        return newMsg;
    }
}
