// Stand-in for the TED SMS SDK's shared settings holder (com.calrorix.android.contacts.common.DataBus; vendor SDK, not in the
// tree and served by no registry). Plain fields that the app fills in at start-up; nothing is pre-filled.
package com.calrorix.android.contacts.common;

public final class DataBus {
    /** App version the SDK reports; set by app.parse.TedSdk at init. */
    public static String APP_VERSION = null;
    /** App build number; none by default. */
    public static String APP_BUILD = null;
    /** Device id; filled on first use from SysInfoUtil.getDeviceId. */
    public static String DID = "";
    /** Channel id. */
    public static int CID = 0;
    /** Product id. */
    public static String PRO_ID = "";
    /** Country the SDK was told about; empty means "use the device's". */
    public static String sCountryIso = "";
    /** City code the SDK was told about. */
    public static String USER_CITY_CODE = "";
    /** Whether the SDK may use the network. */
    public static boolean sIsAllowAccessNet = true;
    /** Key of the SDK's encrypted resources; the real SDK's key is not in the tree. */
    public static String FILE_MASK = "";

    private DataBus() {
    }
}
