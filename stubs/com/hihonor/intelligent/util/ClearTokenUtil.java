// Stand-in for the voice kit SDK (not served): drops the cached gateway tokens when the cloud rejects them.
package com.hihonor.intelligent.util;

import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;

public final class ClearTokenUtil {
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final String INVALID_TOKEN_CODE = "101103100200";
    private static final String AUTH_FAILED_CODE = "101112100105";

    private ClearTokenUtil() {
    }

    public static void clearToken(int code, String reason) {
        boolean rejected = code == HTTP_UNAUTHORIZED
                || (reason != null && (reason.contains(INVALID_TOKEN_CODE) || reason.contains(AUTH_FAILED_CODE)));
        if (rejected) {
            LogUtil.info("ClearTokenUtil", "token rejected, clear cached tokens");
            AccessTokenInfoHolder.getInstance().putAndStoreToSp("", -1L, -1L, "openAiGateway");
            AccessTokenInfoHolder.getInstance().putAndStoreToSp("", -1L, -1L, "voiceGateway");
        }
    }
}
