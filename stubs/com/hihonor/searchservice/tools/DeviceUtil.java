// Stand-in for the on-device search service SDK (not served): the ids a client gives the service.
package com.hihonor.searchservice.tools;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDevicesId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable id for the calling package. */
    public static String getClientId(String packageName) {
        return packageName == null ? "" : Integer.toHexString(packageName.hashCode());
    }
}
