// Stand-in for the UI kit lock-screen entry view helpers (vendor SDK, served by no registry):
// they set the icon and title of the entry view in remote views, read as an image view and a
// text view with the given id.
package com.hihonor.uikit.hnlockscreenwidget;

import android.widget.RemoteViews;

public final class HnEntryView {
    private HnEntryView() {
    }

    public static void setIconDrawable(RemoteViews remoteViews, int viewId, int drawableResId) {
        if (remoteViews != null) {
            remoteViews.setImageViewResource(viewId, drawableResId);
        }
    }

    public static void setTitle(RemoteViews remoteViews, int viewId, CharSequence title) {
        if (remoteViews != null) {
            remoteViews.setContentDescription(viewId, title);
        }
    }
}
