package app.util3;

import android.app.Application;
import android.util.Log;

/**
 * Helper for central log record.
 *
 */
public final class LogHelper {

    /**
     * Does nothing; the application is not stored.
     */
    public static void setApplication(Application app) {
    }

    /**
     * log debug
     * @param tag tag
     * @param args message
     */
    public static void logDebug(String tag, String... args) {
        Log.d(tag, LogHelper.concat(args));
    }

    /**
     * log info
     * @param tag tag
     * @param args message
     */
    public static void logInfo(String tag, String... args) {
        Log.i(tag, LogHelper.concat(args));
    }

    /**
     * log warn
     * @param tag tag
     * @param args message
     */
    public static void logWarn(String tag, String... args) {
        Log.w(tag, LogHelper.concat(args));
    }

    /**
     * write error log
     * @param tag tag
     * @param args message
     */
    public static void logError(String tag, String... args) {
        Log.e(tag, LogHelper.concat(args));
    }

    /**
     * log exception
     * @param msg message
     * @param e exception
     */
    public static void logException(String msg, Exception e) {
        // Always logs under the fixed tag "NearbyInterface", with the exception's stack trace.
        Log.e("NearbyInterface", LogHelper.concat(msg), e);
    }

    /**
     * concat array to string
     */
    private static String concat(String... content) {
        // Joins the parts with no separator. A null part is appended as "null", and no parts give
        // an empty message.
        StringBuilder builder = new StringBuilder();
        for (String s : content) {
            builder.append(s);
        }
        return builder.toString();
    }
}
