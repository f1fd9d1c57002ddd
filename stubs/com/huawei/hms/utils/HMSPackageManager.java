// Stand-in for the mobile services' package lookup (vendor SDK, served by no registry): a plain
// device has no mobile services package, so its name is empty and no package is found for it.
package com.huawei.hms.utils;

import android.content.Context;

public final class HMSPackageManager {
    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    private HMSPackageManager() {
    }

    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getHMSPackageName() {
        return "";
    }
}
