/*
 * Static helpers that prepare and check inputs for composition. They reduce screen dimensions to a
 * ratio string, convert rectangles between Rect objects and int arrays of left, top, width and
 * height, validate protective edge margins against a bitmap, and shrink oversized bitmaps to fit
 * within 4096 by 3072. faceArrayToRect and faceRectToArray are inverses over the same four-int
 * layout, and getClockRectArr produces that layout for a single rectangle. The class holds no
 * state, and the private constructor prevents instances. Most invalid input is logged and answered
 * with an empty array, null, true or the original value instead of an exception.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * ImageComposerUtil
 */
public class ImageComposerUtil {
    private static final String TAG = "ImageComposerUtil";
    private static final int DEFAULT_SCALE_VALUE = 1;
    private static final int FACE_RECT_SIZE = 4;
    private static final int STANDARD_WIDTH = 4096;
    private static final int STANDARD_HEIGHT = 3072;

    private ImageComposerUtil() {
    }

    /**
     * 获取屏幕宽高的最简比例
     *
     * @param screenWidth  屏幕宽
     * @param screenHeight 屏幕高
     * @return scale
     */
    public static String calScaleSize(int screenWidth, int screenHeight) {
        // BigInteger gcd is never negative and is zero only when both sides are zero. Example:
        // 1080 by 2340 has gcd 180, which gives "6 13".
        BigInteger gcd = BigInteger.valueOf(screenWidth).gcd(BigInteger.valueOf(screenHeight));
        int scaleWidth;
        int scaleHeight;
        if (gcd.intValue() != 0) {
            scaleWidth = screenWidth / gcd.intValue();
            scaleHeight = screenHeight / gcd.intValue();
        } else {
            // When both dimensions are zero, dividing would fail, so the ratio falls back to "1
            // 1".
            scaleWidth = DEFAULT_SCALE_VALUE;
            scaleHeight = DEFAULT_SCALE_VALUE;
        }
        // The result is the width and height separated by a single space.
        String scaleSize = scaleWidth + " " + scaleHeight;
        VisionLog.debug(TAG, "get scale=" + scaleSize);
        return scaleSize;
    }

    /**
     * 获取时钟矩形
     *
     * @param clockRect 被保护的时钟矩形对象
     * @return int类型数据的数组对象
     */
    public static int[] getClockRectArr(Rect clockRect) {
        if (clockRect == null) {
            VisionLog.error(TAG, "clockRect is null!");
            return new int[]{};
        }
        // Width and height are taken from the Rect, so right and bottom are not stored directly. A
        // null rect yields an empty array rather than null.
        return new int[]{clockRect.left, clockRect.top, clockRect.width(), clockRect.height()};
    }

    /**
     * 获取最小放大倍数
     *
     * @param screenWidth  屏幕宽
     * @param screenHeight 屏幕高
     * @param maxMagnifyF  屏幕最大放大倍数
     * @return 屏幕最小边长
     */
    public static int calDisplayMinSize(int screenWidth, int screenHeight, float maxMagnifyF) {
        // A zero factor would give an infinite quotient, so the shorter side is returned unscaled.
        if (maxMagnifyF == 0) {
            VisionLog.warn(TAG, "get maxMagnifyFactor is zero return default size");
            return Math.min(screenWidth, screenHeight);
        }
        float screenMinSize = (float) Math.min(screenWidth, screenHeight) / maxMagnifyF;
        VisionLog.debug(TAG, "get screenMinSize=" + screenMinSize);
        // The cast truncates. For 1080 by 2340 with factor 2.5 the result is 432; with factor 7
        // the quotient is about 154.28, which becomes 154.
        return (int) (screenMinSize);
    }

    /**
     * 人脸检测结果转成人脸矩形
     *
     * @param faceRectList 人脸检测的结果
     * @return faceRect的数组对象
     */
    public static Rect[] faceArrayToRect(int[] faceRectList) {
        // An empty array passes this check and yields an empty Rect array, while a length such as
        // 6, which is not a multiple of four, is rejected.
        if (faceRectList == null || faceRectList.length % FACE_RECT_SIZE != 0) {
            VisionLog.warn(TAG, "faceRectList is null or is illegal!");
            return new Rect[0];
        }
        Rect[] faceRect = new Rect[faceRectList.length / FACE_RECT_SIZE];
        for (int i = 0; i < faceRectList.length; i += FACE_RECT_SIZE) {
            int left = faceRectList[i];
            int top = faceRectList[i + 1];
            int width = faceRectList[i + 2];
            int height = faceRectList[i + 3];
            // Width and height become right and bottom: [10, 20, 30, 40] becomes Rect(10, 20, 40,
            // 60).
            faceRect[i / FACE_RECT_SIZE] = new Rect(left, top, left + width, top + height);
        }
        return faceRect;
    }

    /**
     * 人脸识别矩形列表，转换成以int类型显示的数组对象
     *
     * @param rectArr faceRect数组对象
     * @return int类型显示的faceRect数组对象
     */
    public static int[] faceRectToArray(Rect[] rectArr) {
        if (rectArr == null || rectArr.length == 0) {
            VisionLog.warn(TAG, "faceRect is null or is empty!");
            return new int[0];
        }
        List<Integer> result = new ArrayList<>();
        for (Rect rect : rectArr) {
            // Null entries are skipped, so the output can hold fewer than four ints per input
            // element, and its positions no longer line up with input indices.
            if (rect != null) {
                result.add(rect.left);
                result.add(rect.top);
                result.add(rect.width());
                result.add(rect.height());
            }
        }
        return result.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * 二维数组，转换成一维数组对象
     *
     * @param wordSizeArr 二维列表对象
     * @return int[] 一维数组对象
     */
    public static int[] convertArr2DTo1D(int[][] wordSizeArr) {
        if (wordSizeArr == null) {
            VisionLog.error(TAG, "wordSizeArr is null!");
            return null;
        }
        // The output size is the number of rows times the first row's length, so every row is
        // expected to have that same length.
        int[] newArr = new int[wordSizeArr.length == 0 ? 0 : wordSizeArr.length * wordSizeArr[0].length];
        int index = 0;
        for (int[] ints : wordSizeArr) {
            // A single odd-length row aborts the whole conversion with null, even after earlier
            // rows were copied.
            if (ints.length % 2 != 0) {
                VisionLog.error(TAG, "wordSizeArr size is non-even number");
                return null;
            }
            for (int i : ints) {
                newArr[index] = i;
                index++;
            }
        }
        return newArr;
    }

    /**
     * 校验protectEdgeSize
     *
     * @param protectEdgeSize 被保护边缘的尺寸大小
     * @param orgBitMap       原图图片对象
     * @return protectEdgeSize不合法时返回true
     */
    public static boolean checkProtectEdgeParam(int[] protectEdgeSize, Bitmap orgBitMap) {
        // The result is inverted: true means the margins are rejected. The four values are read as
        // left, top, right and bottom.
        if (protectEdgeSize == null || protectEdgeSize.length != FACE_RECT_SIZE) {
            VisionLog.error(TAG, "protectEdgeSize is null" + " or protectEdgeSize.length != 4");
            return true;
        }
        // protect rect 的left和right大小不相同，不合法，应该相同。
        if (protectEdgeSize[0] != protectEdgeSize[2]) {
            VisionLog.error(TAG, "protectEdgeSize left != right");
            return true;
        }
        // protect rect 的左和右总长大于图片宽的 0.5倍，不合法。
        if (protectEdgeSize[0] + protectEdgeSize[2] > ((double) orgBitMap.getWidth()) * 0.5) {
            VisionLog.error(TAG, "protectEdgeSize left + right length > bitmap width * 0.5");
            return true;
        }
        // The vertical check does not require top to equal bottom; their sum only has to stay
        // within half the height.
        if (protectEdgeSize[1] + protectEdgeSize[3] > ((double) orgBitMap.getHeight()) * 0.5) {
            VisionLog.error(TAG, "protectEdgeSize top + bottom length > bitmap height * 0.5");
            return true;
        }
        return false;
    }

    /**
     * resizeToStandardSize
     *
     * @param bitmap Bitmap
     * @return Bitmap
     */
    public static Bitmap resizeToStandardSize(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            VisionLog.error(TAG, "resizeToStandardSize input param bitmap is null or isRecycled!");
            return null;
        }
        int orgWidth = bitmap.getWidth();
        int orgHeight = bitmap.getHeight();
        if (orgWidth == 0 || orgHeight == 0) {
            VisionLog.error(TAG, "orgWidth or orgHeight is 0!");
            return null;
        }
        // The limits are landscape-shaped, so a 3000 by 4000 portrait image exceeds the 3072
        // height and is resized. An image within both limits is returned as the same object.
        if (orgWidth <= STANDARD_WIDTH && orgHeight <= STANDARD_HEIGHT) {
            VisionLog.debug(TAG, "bitmap size is:" + orgWidth + " " + orgHeight + "; unnecessary resize");
            return bitmap;
        }
        float currentRatio = 1.0f * orgWidth / orgHeight;
        VisionLog.info(TAG, "input bitmap scale ratio:" + currentRatio);
        int targetWidth = STANDARD_WIDTH;
        int targetHeight = STANDARD_HEIGHT;
        // 宽高比不小于4:3时以标准宽为基准，否则以标准高为基准
        if (currentRatio >= 4f / 3f) {
            // Example: 8000 by 4000 has a ratio of 2.0, which gives a width of 4096 and a height
            // of 2048.
            targetHeight = (int) (STANDARD_WIDTH / currentRatio);
        } else {
            // Example: 3000 by 4000 has a ratio of 0.75, which gives a height of 3072 and a width
            // of 2304; the cast truncates any fraction.
            targetWidth = (int) (currentRatio * STANDARD_HEIGHT);

        }
        VisionLog.debug(TAG, "orgWidth:" + orgWidth + ",orgHeight:" + orgHeight + ",targetWidth:"
                + targetWidth + ",targetHeight:" + targetHeight);
        // ARGB_8888 is requested whatever config the input bitmap has.
        return BitmapUtils.resizeBitmap(bitmap, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    }
}
