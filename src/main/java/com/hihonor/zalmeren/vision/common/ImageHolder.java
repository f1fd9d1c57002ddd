/*
 * Holds one Bitmap given to create and returns it from getBitmap, or null when none was given;
 * setMetadata ignores its options.
 */
package com.hihonor.zalmeren.vision.common;

import android.graphics.Bitmap;

public final class ImageHolder {

    private Bitmap bitmap;

    public static ImageHolder create(Bitmap bitmap) {
        ImageHolder holder = new ImageHolder();
        holder.bitmap = bitmap;
        return holder;
    }

    public void setMetadata(EngineOptions options) {}

    public final Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }
}
