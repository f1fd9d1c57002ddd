/*
 * Stand-in for the DingTalk open-auth SDK's logger: writes to the platform log.
 */
package auth;

import android.util.Log;

public final class AuthLog {
    private AuthLog() {
    }

    public static void log(String message) {
        Log.i("DingTalkAuth", message);
    }
}
