package com.hihonor.calendar.ocr.screenshot.utils;

/**
 * BitmapUtils
 */
public class BitmapUtils {
    private static final int MIN_SIMPLE_SIZE = 8;

    private BitmapUtils() {
    }

    /**
     * These functions are used to down scale images.
     *
     * @param scale float scale
     * @return int
     */
    public static int computeSampleSizeLarger(float scale) {
        // Examples: scale 0.5 or more gives 1; scale 0.05 gives 20, rounded down to a multiple of
        // 8, which is 16. Scale 0 yields Integer.MAX_VALUE here.
        int initialSize = (int) Math.floor(1 / scale);
        if (initialSize <= 1) {
            return 1;
        }
        if (initialSize <= MIN_SIMPLE_SIZE) {
            return Utils.prevPowerOf2(initialSize);
        }
        return initialSize / MIN_SIMPLE_SIZE * MIN_SIMPLE_SIZE;
    }
}
