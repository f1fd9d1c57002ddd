// Stand-in for the intelligence unified-access SDK (not served): the base of the gateway auth services, which post to a gateway
// as the access methods do.
package com.hihonor.intellianalytics.unifiedaccess.auth;

import com.hihonor.intellianalytics.unifiedaccess.AuthMode;
import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;

public abstract class AbstractAuthService extends AbstractAccessMethod {
    public abstract IntelligentAccessAuthResp auth(String serverUrl, boolean isAuthV2, AuthMode authMode);

    /** Takes a token reply of the auth server. */
    protected abstract void onAuthResult(String respBody);

    public static void handleAuthResult(AbstractAuthService service, String respBody) {
        service.onAuthResult(respBody);
    }
}
