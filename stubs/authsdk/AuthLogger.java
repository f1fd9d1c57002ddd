/*
 * Stand-in for the DingTalk open-auth SDK's logger under the name the CalDAV card helpers call:
 * writes to the platform log through AuthLog.
 */
package authsdk;

import auth.AuthLog;

public final class AuthLogger {
    private AuthLogger() {
    }

    public static void logAuth(String message) {
        AuthLog.log(message);
    }
}
