// Stand-in for the vendor framework's app-clip registry (ROM extension API, served by no
// registry): a plain device keeps no clip registrations, so status changes fail.
package com.hihonor.android.appclip;

public final class AppClipManager {
    private AppClipManager() {
    }

    public static boolean setAppClipStatus(String appClipId, int status) {
        return false;
    }

    public static AppClipInfo queryAppClipInfo(String appClipId) {
        return new AppClipInfo(appClipId);
    }
}
