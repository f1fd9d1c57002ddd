// Stand-in for the voice kit SDK (not served): the cached gateway tokens of the kit.
package com.hihonor.intelligent.kit.utils;

import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;

public final class BaseUtils {
    private BaseUtils() {
    }

    /** True when no live token is cached for the gateway. */
    public static boolean isNeedRemoveCachedToken(String gateWay) {
        return AccessTokenInfoHolder.getInstance().getAccessToken(gateWay).isEmpty();
    }

    public static void initAccessToken(String gateWay) {
        AccessTokenInfoHolder.getInstance().putAndStoreToSp("", -1L, -1L, gateWay);
    }
}
