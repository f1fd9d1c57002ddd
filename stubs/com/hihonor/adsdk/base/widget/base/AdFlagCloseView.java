// Stand-in for the bundled ad SDK's "ad" label with a close button (ad SDK, served by no
// registry): a plain frame.
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdFlagCloseView extends FrameLayout {
    public AdFlagCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (left * density), (int) (top * density), (int) (right * density),
                (int) (bottom * density));
    }

    /** The colour of the "ad" label; the plain frame has no label text. */
    public void setAdFlagTextColor(int color) {
    }
}
