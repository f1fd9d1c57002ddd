// Stand-in for the intelligence unified-access SDK (not served): PKI auth, by which the device gets an access token for a
// gateway. A device signs its token request with the certificate the vendor keeps in the device's secure storage; that store
// is a device part this machine lacks, so the request carries the device's headers unsigned. A token is kept in
// AccessTokenInfoHolder until it expires; without one, the gateway is asked for one: POST <gateway address>/aicloud/auth/v2/
// token/get answers {"code":"0","data":{"accessToken":..,"expireTime":<seconds>}}. No answer gives NET_DISCONNECT, a refusal
// AUTH_FAILED.
package com.hihonor.intellianalytics.unifiedaccess;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class CertAuthService extends AbstractAuthService {
    private static final String TAG = "CertAuthService";
    private static final String TOKEN_PATH = "/aicloud/auth/v2/token/get";
    private static final long TIMEOUT_MILLIS = 10_000L;

    private final String defaultGateWay;
    private final boolean isAuthV2;

    public CertAuthService(String defaultGateWay, boolean isAuthV2) {
        this.defaultGateWay = defaultGateWay;
        this.isAuthV2 = isAuthV2;
    }

    @Override
    public IntelligentAccessAuthResp auth(String serverUrl, boolean isAuthV2, AuthMode authMode) {
        String gateWay = TextUtils.isEmpty(serverUrl) ? defaultGateWay : serverUrl;
        if (accessTokenInfoHolder.getAccessToken(gateWay).isEmpty()) {
            Optional<String> reply = postSync(getAccessUrl(gateWay), TOKEN_PATH, TIMEOUT_MILLIS,
                    commonAccessHeaders.getHeaders(), "{}");
            if (!reply.isPresent()) {
                return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
            }
            try {
                storeToken(new JSONObject(reply.get()).getString("respBody"), gateWay);
            } catch (JSONException e) {
                RunLog.e(TAG, "token reply unreadable");
            }
        }
        String token = accessTokenInfoHolder.getAccessToken(gateWay);
        if (token.isEmpty()) {
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
        return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS, token, commonAccessHeaders.getHeaders());
    }

    @Override
    protected void onAuthResult(String respBody) {
        storeToken(respBody, defaultGateWay);
    }

    /** Keeps the token of a successful reply until 300 s before its expiry. */
    private void storeToken(String respBody, String gateWay) {
        AccessTokenAuthResp reply = GsonUtils.parseStrToObject(respBody, AccessTokenAuthResp.class).orElse(null);
        if (reply == null || !"0".equals(reply.getCode()) || reply.getData() == null) {
            RunLog.e(TAG, "token refused: " + respBody);
            return;
        }
        long expireTime = System.currentTimeMillis() + (reply.getData().getExpireTime() - 300L) * 1000;
        accessTokenInfoHolder.putAndStoreToSp(reply.getData().getAccessToken(), expireTime, gateWay);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
