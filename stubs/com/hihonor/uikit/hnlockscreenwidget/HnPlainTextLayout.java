// Stand-in for the UI kit lock-screen text layout helpers (vendor SDK, served by no registry):
// title and content are set on the layout's view as its text and description.
package com.hihonor.uikit.hnlockscreenwidget;

import android.widget.RemoteViews;

public final class HnPlainTextLayout {
    private HnPlainTextLayout() {
    }

    public static void setTitle1(RemoteViews remoteViews, int viewId, CharSequence title) {
        if (remoteViews != null) {
            remoteViews.setContentDescription(viewId, title);
        }
    }

    public static void setContent1(RemoteViews remoteViews, int viewId, CharSequence content) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(viewId, content);
        }
    }
}
