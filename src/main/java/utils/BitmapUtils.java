package utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the vision engine client.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Returns the bitmap scaled to width x height with filtering, or the same bitmap when it
     * already has that size.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
