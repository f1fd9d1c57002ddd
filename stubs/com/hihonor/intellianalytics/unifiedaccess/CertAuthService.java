// Stand-in for the intelligence unified-access SDK (not served): PKI auth, which signs with the device certificate. This machine has no device
// certificate, so every auth answers GET_CERT_FAILED_OF_PKI, as such a device does.
package com.hihonor.intellianalytics.unifiedaccess;

import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.utils.log.RunLog;

public class CertAuthService extends AbstractAuthService {
    private static final String TAG = "CertAuthService";

    private final String defaultGateWay;
    private final boolean isAuthV2;

    public CertAuthService(String defaultGateWay, boolean isAuthV2) {
        this.defaultGateWay = defaultGateWay;
        this.isAuthV2 = isAuthV2;
    }

    @Override
    public IntelligentAccessAuthResp auth(String serverUrl, boolean isAuthV2, AuthMode authMode) {
        RunLog.w(TAG, "no device certificate for " + (serverUrl == null ? defaultGateWay : serverUrl));
        return new IntelligentAccessAuthResp(AuthCodeDesc.GET_CERT_FAILED_OF_PKI);
    }

    @Override
    protected void onAuthResult(String respBody) {
        RunLog.w(TAG, "auth reply ignored without a device certificate");
    }
}
