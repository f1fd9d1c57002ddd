package com.google.android.exoplayer2.audio;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.android.material.internal.c_2;

/**
 * Runs a posted action that takes two arguments, selected by kind: 4 shows a bitmap in an image
 * view. Any other value does nothing.
 */
public final class SetImageBitmapRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public SetImageBitmapRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                // A view that cannot take the bitmap is logged and left as it is.
                try {
                    ((ImageView) first).setImageBitmap((Bitmap) second);
                } catch (Throwable e) {
                    c_2.logWarning("ImageLoader", "setImageBitmap error " + e);
                }
                return;
            default:
                return;
        }
    }
}
