// Stand-in for the intelligence unified-access SDK (not served): the base of the gateway auth services.
package com.hihonor.intellianalytics.unifiedaccess.auth;

import com.hihonor.intellianalytics.unifiedaccess.AuthMode;

public abstract class AbstractAuthService {
    public abstract IntelligentAccessAuthResp auth(String serverUrl, boolean isAuthV2, AuthMode authMode);

    /** Takes a token reply of the auth server. */
    protected abstract void onAuthResult(String respBody);

    public static void handleAuthResult(AbstractAuthService service, String respBody) {
        service.onAuthResult(respBody);
    }
}
