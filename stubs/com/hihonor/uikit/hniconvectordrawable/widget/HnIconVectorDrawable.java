// Stand-in for the UI kit layered icon drawable (vendor SDK, served by no registry): one layer
// around a wrapped drawable.
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class HnIconVectorDrawable extends DrawableWrapper {
    public HnIconVectorDrawable(Drawable drawable) {
        super(drawable);
    }

    public int getIconLayerCount() {
        return 1;
    }

    public void setLayerAlpha(int alpha, int layer) {
        if (layer == 0) {
            setAlpha(alpha);
        }
    }
}
