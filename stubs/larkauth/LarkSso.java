/*
 * Stand-in for the Lark (Feishu) auth SDK. Authorization goes through the Lark app, which this
 * machine lacks, so every request answers as for a user who is not signed in: onFail with
 * "not_installed".
 */
package larkauth;

import android.app.Activity;

import java.util.List;

public class LarkSso {
    /**
     * What the app asks Lark to authorize.
     */
    public static class LarkAuthRequest {
        public String appId;
        public String appName;
        public String language;
        public String deviceId;
        public List<String> scopes;
        public Activity activity;
    }

    public enum LarkAuthManager {
        INSTANCE;

        public void requestAuthCode(LarkAuthRequest request, LarkAuthCallback callback) {
            LarkAuthResult result = new LarkAuthResult();
            result.data = "not_installed";
            callback.onFail(result);
        }
    }
}
