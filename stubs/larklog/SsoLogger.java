/*
 * Stand-in for the Lark (Feishu) auth SDK's logger.
 */
package larklog;

import android.util.Log;

public final class SsoLogger {
    private SsoLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
