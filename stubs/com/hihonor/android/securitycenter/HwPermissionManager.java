// Stand-in for the vendor framework's permission manager (ROM extension API, served by no
// registry): a plain device grants no vendor abilities, so every answer is an empty bundle.
package com.hihonor.android.securitycenter;

import android.os.Bundle;

import java.math.BigInteger;

public final class HwPermissionManager {
    private static final HwPermissionManager INSTANCE = new HwPermissionManager();

    private HwPermissionManager() {
    }

    public static HwPermissionManager getInstance() {
        return INSTANCE;
    }

    public Bundle getHwPermissionInfo(String packageName, int userId, BigInteger permissionType, Bundle params) {
        return new Bundle();
    }
}
