/*
 * Image helpers: pulling double-quoted src attributes out of HTML, choosing BitmapFactory decode
 * options from a file's size and a resize level, finding a cache directory path, rotating a bitmap
 * and mapping a ratio to a decrease step. All methods are static and keep no state. The size and
 * ratio constants set the thresholds that setBitmapOptions and getDecreaseValue test against.
 */
package com.hihonor.calendar.editevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.hihonor.calendar.common.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片缓存
 *
 */
public class ImageUtil {
    /**
     * 图片大小上限(MB)
     **/
    public static final int MAX_SIZE_OF_MB = 50;

    /**
     * 40M
     **/
    private static final int IMAGE_40M = 40 * 1024 * 1024;

    /**
     * 10M
     **/
    private static final int IMAGE_10M = 10 * 1024 * 1024;

    /**
     * 1M
     **/
    private static final int IMAGE_1M = 1024 * 1024;

    /**
     * 缩放图片长宽(70)
     **/
    private static final int IMAGE_RESIZED_VALUE_70 = 70;

    /**
     * 缩放图片长宽(30)
     **/
    private static final int IMAGE_RESIZED_VALUE_30 = 30;

    /**
     * 缩放图片长宽(10)
     **/
    private static final int IMAGE_RESIZED_VALUE_10 = 10;

    /**
     * 缩放图片长宽(100)
     **/
    private static final int IMAGE_RESIZED_VALUE_DEFAULT = 100;

    /**
     * 缩放图片长宽(75)
     **/
    private static final int IMAGE_RESIZED_VALUE_70_SCALE = 75;

    /**
     * sampleSize为(1)
     */
    private static final int IMAGE_RESIZED_VALUE_70_SAMPLESIZE = 1;

    /**
     * sampleSize为(2)
     */
    private static final int IMAGE_RESIZED_VALUE_30_SAMPLESIZE = 2;

    /**
     * sampleSize为(4)
     */
    private static final int IMAGE_RESIZED_VALUE_10_SAMPLESIZE = 4;

    /**
     * 压缩图片比率为1.1
     */
    private static final double IMAGE_RESIZED_RATE_VALUE_11 = 1.1;

    /**
     * 压缩图片比率为1.2
     */
    private static final double IMAGE_RESIZED_RATE_VALUE_12 = 1.2;

    /**
     * 压缩图片比率为1.5
     */
    private static final double IMAGE_RESIZED_RATE_VALUE_15 = 1.5;

    /**
     * 压缩图片比率为2
     */
    private static final double IMAGE_RESIZED_RATE_VALUE_20 = 2;

    /**
     * 图片压缩递减值为1
     */
    private static final int IMAGE_QUALITY_DECREATE_VALUE_1 = 1;

    /**
     * 图片压缩递减值为2
     */
    private static final int IMAGE_QUALITY_DECREATE_VALUE_2 = 2;

    /**
     * 图片压缩递减值为3
     */
    private static final int IMAGE_QUALITY_DECREATE_VALUE_3 = 3;

    /**
     * 图片压缩递减值为4
     */
    private static final int IMAGE_QUALITY_DECREATE_VALUE_4 = 4;

    /**
     * progressDialog中的Timeout 15秒
     */
    private static final int PROGRESS_DIALOG_TIMEOUT = 15000;

    private static final String TAG = "ImageUtil";

    private ImageUtil() {
    }

    /**
     * 获取HTML中所有图片的URI
     *
     * @param html html
     * @return uri
     */
    public static ArrayList<String> getImgUriFromHtml(String html) {
        // Never returns null: null html gives an empty list.
        ArrayList<String> imgUris = new ArrayList<String>();
        if (html == null) {
            return imgUris;
        }
        // Each entry is the whole match, src= and quotes included, e.g. src="a.png", not just the
        // URI. Any tag's double-quoted src counts, DOTALL lets a value span lines, and the lazy
        // group stops at the first closing quote.
        Pattern pImagePattern = Pattern.compile("src=\"(.*?)\"", Pattern.DOTALL);
        Matcher matcher = pImagePattern.matcher(html);
        while (matcher.find()) {
            imgUris.add(matcher.group());
        }
        return imgUris;
    }

    /**
     * Deletes a file.
     *
     * @param file to be deleted.
     */
    private static void deleteFile(File file) {
        // Only regular files are deleted; null, missing paths and directories are skipped, and a
        // failed delete is just logged.
        if (file != null && file.isFile()) {
            if (!file.delete()) {
                Log.warning(TAG, "deteleFile -> failed to delete file ");
            }
        }
    }

    /**
     * 设置图片解码的缩放选项
     *
     * @param options Options
     * @param resizedValue Resize Value
     * @param oriFileSize 文件大小
     */
    private static void setBitmapOptions(BitmapFactory.Options options, int resizedValue, long oriFileSize) {
        // rate starts at 1 and gains one step per full 40 MB, so a 90 MB file gives 1 + 2 = 3.
        // Files of 10 MB or more also decode as RGB_565, two bytes per pixel instead of four.
        int rate = 1;
        if (oriFileSize >= IMAGE_40M) {
            rate = rate + (int) (oriFileSize / IMAGE_40M);
        }

        if (oriFileSize >= IMAGE_10M) {
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 16-bit color
        }
        // The resize level multiplies rate: 10 by 4, 30 by 2, 70 by 1, so the 90 MB file at level
        // 30 gets 6. Level 70 on a file under 40 MB scales by density instead, 100 to 75, decoding
        // at three quarters size. Any other level resets rate to 1 and drops the size step.
        if (resizedValue == IMAGE_RESIZED_VALUE_10) {
            rate = rate * IMAGE_RESIZED_VALUE_10_SAMPLESIZE;
        } else if (resizedValue == IMAGE_RESIZED_VALUE_30) {
            rate = rate * IMAGE_RESIZED_VALUE_30_SAMPLESIZE;
        } else if (resizedValue == IMAGE_RESIZED_VALUE_70) {
            if (rate == 1) {
                options.inScaled = true;
                options.inDensity = IMAGE_RESIZED_VALUE_DEFAULT;
                options.inTargetDensity = IMAGE_RESIZED_VALUE_70_SCALE;
            }
            rate = rate * IMAGE_RESIZED_VALUE_70_SAMPLESIZE;
        } else {
            // 其他缩放值不做采样
            rate = 1;
        }
        // BitmapFactory rounds a sample size that is not a power of two down to one, so 6 decodes
        // like 4, a quarter of each side.
        options.inSampleSize = rate;
    }

    /**
     * 获取外部存储的缓存文件
     *
     * @param context context
     * @return 获取外部存储的缓存文件
     */
    public static String getStoragePath(Context context) {
        String filePath = "";
        if (context == null) {
            Log.warning(TAG, "getStoragePath->context is null and return");
            return "";
        }
        File extDir = null;
        /* 优先返回外部存储的缓存文件 */
        extDir = context.getExternalCacheDir();
        try {
            if (extDir != null) {
                filePath = extDir.getCanonicalPath();
                Log.debug(TAG, "getStoragePath->extDir is not null, path = " + filePath);
            } else {
                filePath = context.getCacheDir().getCanonicalPath();
                Log.debug(TAG, "getStoragePath->getCacheDir, path = " + filePath);
            }
        } catch (IOException e) {
            Log.error(TAG, "getStoragePath: failed to get file's CanonicalPath ");
        }

        return filePath;
    }

    /**
     * Function to generate a rotated Bitmap (Rotate related)
     *
     * @param source Bitmap to be rotated
     * @param angle angle to rotate the bitmap
     * @param filter Flag for filter
     * @return Rotated bitmap
     */
    private static Bitmap createRotatedBitmap(Bitmap source, int angle, boolean filter) {
        // postRotate turns about the origin and createBitmap shifts the result back into view,
        // returning a new bitmap sized to the rotated bounds, so 90 degrees on 400x300 gives
        // 300x400. source is left as is.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, filter);
    }

    /**
     * getDecreaseValue
     *
     * @param rate 压缩比率
     * @return 压缩后的图片宽与高
     */
    private static int getDecreaseValue(double rate) {
        // Ratios under 1.1, 1.2, 1.5 and 2 give 1, 2, 3 and 4; from 2 up the result is rate times
        // 3, truncated, so 2.0 gives 6 and 3.5 gives 10.
        int decreaseValue = 0;
        if (rate < IMAGE_RESIZED_RATE_VALUE_11) {
            decreaseValue = IMAGE_QUALITY_DECREATE_VALUE_1;
        } else if (rate < IMAGE_RESIZED_RATE_VALUE_12) {
            decreaseValue = IMAGE_QUALITY_DECREATE_VALUE_2;
        } else if (rate < IMAGE_RESIZED_RATE_VALUE_15) {
            decreaseValue = IMAGE_QUALITY_DECREATE_VALUE_3;
        } else if (rate < IMAGE_RESIZED_RATE_VALUE_20) {
            decreaseValue = IMAGE_QUALITY_DECREATE_VALUE_4;
        } else {
            decreaseValue = (int) (rate * IMAGE_QUALITY_DECREATE_VALUE_3);
        }
        return decreaseValue;
    }
}
