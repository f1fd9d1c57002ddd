// Stand-in for the UI kit layered icon drawable (vendor SDK, served by no registry): one layer
// around a wrapped drawable (layer 1); layer alpha runs from 0 to 1.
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

    public void setLayerAlpha(float alpha, int layer) {
        if (layer == 1) {
            setAlpha(Math.round(alpha * 255));
        }
    }
}
