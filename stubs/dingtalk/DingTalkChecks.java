/*
 * Stand-in for the DingTalk open-auth SDK's environment checks. The DingTalk app is not on this
 * machine, so it is never available, no cached signature is used, and debug logging is off.
 */
package dingtalk;

import android.content.Context;

public class DingTalkChecks {
    protected DingTalkChecks() {
    }

    public static boolean isDingTalkAvailable(Context context) {
        return false;
    }

    public static boolean useCachedSignature(Context context) {
        return false;
    }

    public static boolean isDebug(Context context) {
        return false;
    }
}
