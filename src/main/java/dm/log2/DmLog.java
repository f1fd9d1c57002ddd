/*
 * Static logging helpers that write to android.util.Log under the DM_SDK tag, gated by level flags
 * set once in the static initializer. Message text passes through replace, which escapes '%' and
 * '$' and cuts off anything from a JSONException class name onward. debug also splits long
 * messages into MAX_LEN-sized chunks, and logRemoteException chooses how much of an exception to
 * log from its runtime type.
 */
package dm.log2;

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

/**
 * dm log
 */
public abstract class DmLog {
    /**
     * the max len of log size
     */
    public static final int MAX_LEN = 2000;
    private static final String PRE_CONTENT = "DmEngineProxy: ";
    /**
     * TAG
     */
    public static final String TAG = "DM_SDK";

    private static boolean debugEnabled;

    private static boolean infoEnabled;

    private static boolean warnEnabled;

    private static boolean errorEnabled;

    static {
        // Debug and info turn on when ro.debuggable is true or ro.logsystem.usertype reads 3 or 5
        // (default 1); warn and error are always on. The properties are read only once, at class
        // load.
        infoEnabled = debugEnabled = SystemPropertiesEx.getBoolean("ro.debuggable", false)
            || SystemPropertiesEx.get("ro.logsystem.usertype", "1").equals("3")
            || SystemPropertiesEx.get("ro.logsystem.usertype", "1").equals("5");
        warnEnabled = true;
        errorEnabled = true;
    }

    /**
     * debug
     *
     * @param logContent the log content
     */
    public static void debug(String logContent) {
        if (!debugEnabled) {
            return;
        }

        String content = PRE_CONTENT + logContent;
        // A 4500-character content is logged as [0,2000), [2000,4000) and [4000,4500). Escaping
        // runs after the split, so a chunk containing '%' or '$' can grow past MAX_LEN.
        for (int i = 0; i < content.length(); i += MAX_LEN) {
            if (i + MAX_LEN < content.length()) {
                Log.d("DM_SDK", replace(content.substring(i, i + MAX_LEN)));
            } else {
                Log.d("DM_SDK", replace(content.substring(i)));
            }
        }
    }

    /**
     * replace
     *
     * @param content the final logs
     * @return String
     */
    private static String replace(String content) {
        // '%' is escaped first so the "%24" inserted for '$' is not escaped again: "50%$" becomes
        // "50%25%24", while the reverse order would give "50%2524".
        if (content.indexOf('%') >= 0) {
            content = content.replace("%", "%25");
        }
        if (content.indexOf('$') >= 0) {
            content = content.replace("$", "%24");
        }

        // Everything from the first occurrence of the class name on is replaced by a fixed suffix,
        // so "parse: org.json.JSONException: x" becomes "parse: _from JSONException!".
        int jsonPosition = content.indexOf("org.json.JSONException");
        if (jsonPosition == -1) {
            return content;
        }
        StringBuilder temLog = new StringBuilder();
        temLog.append(content.substring(0, jsonPosition)).append("_from JSONException!");
        return temLog.toString();
    }

    /**
     * logRemoteException
     *
     * @param remoteException RemoteException
     */
    public static void logRemoteException(RemoteException remoteException) {
        if (!errorEnabled) {
            return;
        }

        String pre = replace("DmServiceWrapper: ");
        // Three cases: a JSONException type logs a fixed note, the listed exception and error
        // types log only the class name, and any other type is logged with its stack trace.
        if (JSONException.class.isAssignableFrom(remoteException.getClass())) {
            Log.e(TAG, pre + " from JSONException!");
        } else if (FileNotFoundException.class.isAssignableFrom(remoteException.getClass())
            || JarException.class.isAssignableFrom(remoteException.getClass())
            || MissingResourceException.class.isAssignableFrom(remoteException.getClass())
            || "java.security.acl.NotOwnerException".equals(remoteException.getClass().getName())
            || ConcurrentModificationException.class.isAssignableFrom(remoteException.getClass())
            || BindException.class.isAssignableFrom(remoteException.getClass())
            || OutOfMemoryError.class.isAssignableFrom(remoteException.getClass())
            || StackOverflowError.class.isAssignableFrom(remoteException.getClass())) {
            Log.e(TAG, pre + remoteException.getClass());
        } else {
            Log.e(TAG, pre, remoteException);
        }
    }

    /**
     * error
     *
     * @param mark        the funNam
     * @param logContent the log content
     */
    public static void error(String mark, String logContent) {
        if (errorEnabled) {
            Log.e(TAG, replace(StringUtils2.concat(mark, ": ", logContent)));
        }
    }

    /**
     * info
     *
     * @param mark        the funNam
     * @param logContent the log content
     */
    public static void info(String mark, String logContent) {
        if (infoEnabled) {
            Log.i(TAG, replace(StringUtils2.concat(mark, ": ", logContent)));
        }
    }

    /**
     * warn
     *
     * @param logContent the log content
     */
    public static void warn(String logContent) {
        if (warnEnabled) {
            // Unlike debug, the warn, error and info paths log the whole message at once without
            // splitting at MAX_LEN.
            Log.w(TAG, replace(PRE_CONTENT + logContent));
        }
    }

    /**
     * warnWithException
     *
     * @param logContent the log content
     * @param e      the exception
     */
    public static void warnWithException(String logContent, final Exception e) {
        if (warnEnabled) {
            // Only the message text is escaped; the exception is passed to Log.w unchanged.
            Log.w(TAG, replace(PRE_CONTENT + logContent), e);
        }
    }
}
