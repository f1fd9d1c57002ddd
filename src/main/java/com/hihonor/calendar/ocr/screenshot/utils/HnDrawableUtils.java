/*
 * Applies one alpha to every layer of an HnIconVectorDrawable, accepting either a 0–255 or a 0–1
 * value; other drawables are left unchanged.
 */
package com.hihonor.calendar.ocr.screenshot.utils;

import android.graphics.drawable.Drawable;

import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

/**
 * HnDrawableUtils
 *
 */
public class HnDrawableUtils {
    public static void setAlphaAllLayer(Drawable drawable, int alpha) {
        // Scales 0–255 to a fraction; for example, 128 gives about 0.502.
        setAlphaAllLayer(drawable, alpha/ 255f);
    }

    public static void setAlphaAllLayer(Drawable drawable, float alpha) {
        if (drawable instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable hnIcon = (HnIconVectorDrawable) drawable;
            int layerCount = hnIcon.getIconLayerCount();
            // Layers are numbered from 1 up to the count inclusive.
            for (int i = 1; i <= layerCount; i++) {
                hnIcon.setLayerAlpha(alpha, i);
            }
        }
    }
}
