// Stand-in for the vendor framework's configuration policy (ROM extension API, served by no
// registry): a plain device has no vendor configuration directories or cloud switches, so the
// defaults apply.
package com.hihonor.android.cust;

public final class HwCfgFilePolicy {
    private HwCfgFilePolicy() {
    }

    public static String[] getCfgPolicyDir(int type) {
        return new String[0];
    }

    public static boolean getCloudCfgBoolValue(String moduleName, String keyName, boolean defValue) {
        return defValue;
    }
}
