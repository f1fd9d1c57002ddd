// Stand-in for the TED SMS SDK's shared settings holder (com.calrorix.android.contacts.common.DataBus; vendor SDK, not in the
// tree and served by no registry). Plain fields that the app fills in at start-up; nothing is pre-filled.
package com.calrorix.android.contacts.common;

public final class DataBus {
    /** App version the SDK reports; set by app.parse.TedSdk at init. */
    public static String APP_VERSION = null;
    /** Whether the SDK may use the network. */
    public static boolean sIsAllowAccessNet = true;
    /** Key of the SDK's encrypted resources; the real SDK's key is not in the tree. */
    public static String FILE_MASK = "";

    private DataBus() {
    }
}
