// Stand-in for the vendor framework's app-clip request (ROM extension API, served by no
// registry).
package com.hihonor.android.appclip;

import android.os.Bundle;

public class AppClipIntent {
    private final String appClipId;

    private final Bundle extras;

    public AppClipIntent(String appClipId, Bundle extras) {
        this.appClipId = appClipId;
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getAppClipId() {
        return appClipId;
    }
}
