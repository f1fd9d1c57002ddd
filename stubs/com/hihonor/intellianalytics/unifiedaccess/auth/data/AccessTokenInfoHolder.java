// Stand-in for the intelligence unified-access SDK (not served): the per-gateway token cache, kept in memory and in shared preferences.
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;

import java.util.HashMap;
import java.util.Map;

public final class AccessTokenInfoHolder {
    private static final AccessTokenInfoHolder INSTANCE = new AccessTokenInfoHolder();
    private static final String SP_NAME = "intelli_access_token";

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> expireTimes = new HashMap<>();

    private AccessTokenInfoHolder() {
    }

    public static AccessTokenInfoHolder getInstance() {
        return INSTANCE;
    }

    public void putAndStoreToSp(String accessToken, long expireTime, String gateWay) {
        putAndStoreToSp(accessToken, expireTime, expireTime, gateWay);
    }

    /**
     * Keeps the token for the gateway until expireTime (epoch milliseconds); refreshTime is kept
     * beside it under the same gateway.
     */
    public synchronized void putAndStoreToSp(String accessToken, long expireTime, long refreshTime, String gateWay) {
        tokens.put(gateWay, accessToken);
        expireTimes.put(gateWay, expireTime);
        Context context = EnvironmentUtil.getAppContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(gateWay + "_token", accessToken).putLong(gateWay + "_expire", expireTime)
                    .putLong(gateWay + "_refresh", refreshTime).apply();
        }
    }

    /** The stored token, or empty when none is stored or it has expired. */
    public synchronized String getAccessToken(String gateWay) {
        Long expire = expireTimes.get(gateWay);
        if (expire == null || expire < System.currentTimeMillis()) {
            return "";
        }
        String token = tokens.get(gateWay);
        return token == null ? "" : token;
    }
}
