package com.hihonor.calendar.ocr.screenshot.interact;

public final class PositionUtils {
    public static final int LEFT = 2;

    public static final int RIGHT = 8;

    public static final int TOP = 1;

    /**
     * Constructor
     */
    private PositionUtils() {
    }

    /**
     * getMinimalScale
     *
     * @param srcWidth srcWidth
     * @param srcHeight srcHeight
     * @param dstWidth dstWidth
     * @param dstHeight dstHeight
     * @return minimal Scale
     */
    public static float getMinimalScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // This is the largest scale that fits the source inside the destination while keeping its
        // aspect ratio. For example, 200x100 into 100x100 gives min(0.5, 1.0) = 0.5. A zero source
        // side gives Infinity for that axis, or NaN if the destination side is also zero.
        float scale1 = (float) dstWidth / (float) srcWidth;
        float scale2 = (float) dstHeight / (float) srcHeight;
        return Math.min(scale1, scale2);
    }
}
