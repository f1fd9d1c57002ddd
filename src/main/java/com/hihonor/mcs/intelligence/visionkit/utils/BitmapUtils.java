/*
 * Wraps a native image-resize routine. A static initializer loads the native library once, when
 * the class is first initialized, and records the outcome in libraryLoaded. resize checks that
 * flag, returns early for trivial cases, converts the pixels to ARGB_8888 and then passes the
 * bitmap to the native call, logging how long it took.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;

import logging.AppLog;

public class BitmapUtils {
    public static final int FLAG_NONE = 0;
    /**
     * Set only by the static initializer; when it is false, every call to resize returns null.
     */
    private static boolean libraryLoaded;

    private BitmapUtils() {}

    static {
        AppLog.info("BitmapUtils", "resize static");
        try {
            System.loadLibrary("OpencvResize_Android");
            AppLog.info("BitmapUtils", "load jni successfully");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
            AppLog.warning("BitmapUtils", "WARNING: could not load library OpencvResize_Android! url: "
                    + e.getMessage());
        }
    }

    /**
     * Takes height before width, the reverse of the parameter order in resize.
     */
    private static native Bitmap opencvResize(int height, int width, Bitmap bitMap);

    /**
     * Resize a source bitmap to the specified width and height.
     *
     * @param bitMap Source bitMap
     * @param width  target width
     * @param height target height
     * @return the resized bitmap, the source bitmap if no resize is done, or null on failure
     */
    public static Bitmap resize(Bitmap bitMap, int width, int height) {
        if (!libraryLoaded) {
            AppLog.warning("BitmapUtils", "load opencv so fail");
            return null;
        }
        // bitMap must be non-null, since isRecycled is called on it directly.
        if (bitMap.isRecycled() || width <= 0 || height <= 0) {
            AppLog.warning("BitmapUtils", "image is null");
            return bitMap;
        }
        if (bitMap.getWidth() == width && bitMap.getHeight() == height) {
            return bitMap;
        }

        long time = SystemClock.elapsedRealtime();
        try {
            Bitmap.Config targetConfig = Bitmap.Config.ARGB_8888;
            // The native call receives this copy, not the caller's bitmap; for example, an RGB_565
            // source is first copied into a new mutable ARGB_8888 bitmap.
            if (bitMap.getConfig() != targetConfig) {
                bitMap = bitMap.copy(targetConfig, true);
            }
            Bitmap bmp = opencvResize(height, width, bitMap);
            AppLog.info("BitmapUtils", "compressBitmap: spendTime/ms:" + (SystemClock.elapsedRealtime() - time));
            return bmp;
        } catch (UnsatisfiedLinkError e) {
            AppLog.warning("BitmapUtils", "opencvResize native exception is " + e);
        }
        return null;
    }
}
