// Stand-in for the vendor framework's app-clip base (ROM extension API, served by no registry): a
// clip answers the host's requests.
package com.hihonor.android.appclip;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public abstract class AppClipBase {
    private final AppClipInfo appClipInfo;

    private final Context context;

    public AppClipBase(AppClipInfo appClipInfo, Context context) {
        this.appClipInfo = appClipInfo;
        this.context = context;
    }

    /** Handles request type; the answer is returned now or later through callback. */
    public abstract PerformResult onPerform(Bundle bundle, int type, PerformCallback callback);

    public abstract List<ParameterValue> onGetParameters(int type);

    public abstract void onSetDisplaySize(int width, int height, int densityDpi);
}
