/*
 * Static logger that writes under the tag DM_SDK, with level switches fixed when the class loads.
 * Error and warn logging are always on. Debug and info are on only when ro.debuggable is true or
 * the log-system user type property is 3 or 5. Every message passes through escapeLogMessage
 * before reaching Log. debug additionally splits long messages into chunks.
 */
package dm.log;

import app.database.StringUtils2;

import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

import app.log.LogBuilder;

public abstract class DmLogger {
    private static boolean errorLoggable;
    private static boolean infoLoggable;
    private static boolean warnLoggable;
    /**
     * Both property reads default to "1", so when the property is absent only ro.debuggable can
     * enable debug logging.
     */
    private static boolean debugLoggable = SystemPropertiesEx.getBoolean("ro.debuggable", false) || "3".equals(SystemPropertiesEx.get("ro.logsystem.usertype", "1")) || "5".equals(SystemPropertiesEx.get("ro.logsystem.usertype", "1"));

    static {
        boolean debugBuild;
        if (debugLoggable) {
            debugBuild = true;
        } else {
            debugBuild = false;
        }
        errorLoggable = true;
        infoLoggable = debugBuild;
        warnLoggable = true;
    }

    /**
     * Example: a message of 4500 characters after the prefix is written as three lines covering 0
     * to 2000, 2000 to 4000 and 4000 to 4500, and each chunk is escaped separately.
     */
    public static void debug(String msg) {
        if (debugLoggable) {
            String msg2 = "DmEngineProxy: ".concat(msg);
            // Logcat truncates long lines, so the message is written in chunks of 2000 characters
            for (int i = 0; i < msg2.length(); i += 2000) {
                Log.d("DM_SDK", escapeLogMessage(msg2.length() <= i + 2000 ? msg2.substring(i) : msg2.substring(i, 2000 + i)));
            }
        }
    }

    private static String escapeLogMessage(String msg) {
        // The % sign is encoded first, so the %24 produced for a dollar sign is not encoded again.
        // For example, "5%$" becomes "5%25%24".
        if (msg.indexOf(37) >= 0) {
            msg = msg.replace("%", "%25");
        }
        if (msg.indexOf(36) >= 0) {
            msg = msg.replace("$", "%24");
        }
        int exceptionPos = msg.indexOf("org.json.JSONException");
        if (exceptionPos == -1) {
            return msg;
        }
        return LogBuilder.appendSubstring(0, exceptionPos, msg, "_from JSONException!", new StringBuilder());
    }

    /**
     * The listed types are logged by class name only, with no stack trace, while anything else is
     * logged with the throwable so its trace is printed. isAssignableFrom lets subclasses match,
     * and NotOwnerException is matched by its class name string.
     */
    public static void logRemoteException(RemoteException e) {
        if (errorLoggable) {
            if (JSONException.class.isAssignableFrom(e.getClass())) {
                Log.e("DM_SDK", escapeLogMessage("DmServiceWrapper: ") + " from JSONException!");
            } else if (FileNotFoundException.class.isAssignableFrom(e.getClass()) || JarException.class.isAssignableFrom(e.getClass()) || MissingResourceException.class.isAssignableFrom(e.getClass()) || "java.security.acl.NotOwnerException".equals(e.getClass().getName()) || ConcurrentModificationException.class.isAssignableFrom(e.getClass()) || BindException.class.isAssignableFrom(e.getClass()) || OutOfMemoryError.class.isAssignableFrom(e.getClass()) || StackOverflowError.class.isAssignableFrom(e.getClass())) {
                Log.e("DM_SDK", escapeLogMessage("DmServiceWrapper: ") + e.getClass() + "");
            } else {
                Log.e("DM_SDK", escapeLogMessage("DmServiceWrapper: "), e);
            }
        }
    }

    /**
     * The message is built as msg, then ": ", then ex, and is escaped before logging.
     */
    public static void logError(String msg, String ex) {
        if (errorLoggable) {
            Log.e("DM_SDK", escapeLogMessage(StringUtils2.concat(msg, ": ", ex)));
        }
    }

    /**
     * Info output depends on infoLoggable, which follows the same debug-build check as debug.
     */
    public static void logInfo(String msg, String ex) {
        if (infoLoggable) {
            Log.i("DM_SDK", escapeLogMessage(StringUtils2.concat(msg, ": ", ex)));
        }
    }

    public static void logWarn(String msg) {
        if (warnLoggable) {
            Log.w("DM_SDK", escapeLogMessage("DmEngineProxy: ".concat(msg)));
        }
    }

    public static void logWarnWithThrowable(String msg, Exception ex) {
        if (warnLoggable) {
            Log.w("DM_SDK", escapeLogMessage("DmEngineProxy: ".concat(msg)), ex);
        }
    }
}
