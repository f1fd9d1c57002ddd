/*
 * Wraps one Bitmap in a BitmapBinder stub so it can be passed through that binder interface;
 * getBitmap returns the same instance it was given.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.graphics.Bitmap;

import com.hihonor.vision.common.transfer.BitmapBinder;

final class BitmapHolder extends BitmapBinder.Stub {

    final Bitmap bitmap;

    BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Bitmap getBitmap() {
        return this.bitmap;
    }
}
