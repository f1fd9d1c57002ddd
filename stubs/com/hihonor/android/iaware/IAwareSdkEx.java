// Stand-in for the vendor framework's scene-awareness service (ROM extension API, served by no
// registry): a plain device has no such service, so registering fails.
package com.hihonor.android.iaware;

public final class IAwareSdkEx {
    private IAwareSdkEx() {
    }

    public static boolean registerCallback(int resourceType, String packageName, Object callback) {
        return false;
    }
}
