// Stand-in for the vendor framework's app-clip description (ROM extension API, served by no
// registry).
package com.hihonor.android.appclip;

public class AppClipInfo {
    private final String appClipId;

    public AppClipInfo(String appClipId) {
        this.appClipId = appClipId;
    }
}
