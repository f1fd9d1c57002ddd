// Stand-in for the intelligence unified-access SDK (not served): device facts sent in the gateway headers, read from android.os.Build. The
// device's unique id is a vendor service this machine lacks, so it is empty.
package com.hihonor.intellianalytics.utils.terminal;

import android.os.Build;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getUdid() {
        return "";
    }

    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return "phone";
    }

    public static String getUserType() {
        return "0";
    }

    public static String getVendorValue() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
