package com.hihonor.calendar.ocr.screenshot.editor.imageshow;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * The image being edited: the original as loaded and the current (filtered) result. Without
 * applied edits the result is the original, uncropped.
 */
public class MasterImage {
    protected Bitmap original;
    protected Bitmap filtered;

    public void setOriginal(Bitmap bitmap) {
        original = bitmap;
        filtered = bitmap;
    }

    public Bitmap getOriginalLargeImage() {
        return original;
    }

    public Bitmap getFilteredImage() {
        return filtered;
    }

    public Bitmap computeRenderImage() {
        return filtered;
    }

    /**
     * The crop as fractions of the image; the whole image while nothing is cropped.
     */
    public RectF getCropRectScale() {
        return new RectF(0f, 0f, 1f, 1f);
    }

    /**
     * A mutable copy for background work, or null without a bitmap.
     */
    public Bitmap getBitmapCacheCopy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void release() {
        original = null;
        filtered = null;
    }
}
