/*
 * Static check that lets callers reject a missing or recycled Bitmap before they read it.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * 判断Bitmap是否不可用
     *
     * @param bitmap 图像对象
     * @return 判断结果
     */
    public static boolean isUnavailable(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
