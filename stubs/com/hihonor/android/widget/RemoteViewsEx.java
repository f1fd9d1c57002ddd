// Stand-in for the vendor framework's remote views extension (ROM extension API, served by no
// registry): no launch animation options, and vendor extra data is not carried.
package com.hihonor.android.widget;

import android.app.ActivityOptions;
import android.view.View;
import android.widget.RemoteViews;

public final class RemoteViewsEx {
    private RemoteViewsEx() {
    }

    public static ActivityOptions getActivityOptions(View view) {
        return null;
    }

    public static void setHnExtraData(RemoteViews remoteViews, Object data) {
    }
}
