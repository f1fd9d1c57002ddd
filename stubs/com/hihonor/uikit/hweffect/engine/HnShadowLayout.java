// Stand-in for the UI kit shadow layout (vendor SDK, served by no registry): a plain frame; the
// shadow is the platform elevation.
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.widget.FrameLayout;

public class HnShadowLayout extends FrameLayout {
    private boolean showShadow;

    private int cornerRadius;

    public HnShadowLayout(Context context) {
        super(context);
    }

    public void setShadowLevel(int level) {
        setElevation(level * getResources().getDisplayMetrics().density);
    }

    public void setShowShadow(boolean show) {
        showShadow = show;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }
}
