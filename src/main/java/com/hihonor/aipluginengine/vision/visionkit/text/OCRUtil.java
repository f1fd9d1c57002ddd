package com.hihonor.aipluginengine.vision.visionkit.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Base64;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Various tool functions for OCR
 * @hide
 */
public class OCRUtil {
    private static final String TAG = "OCRUtil";

    /**
     * These are the indices of the four corners in a Point[] box: 0 top-left, 1 top-right, 2
     * bottom-right, 3 bottom-left. A box needs at least 4 points.
     */
    private enum PointCoordinate {
        COORDINATE_ZERO(0),
        COORDINATE_ONE(1),
        COORDINATE_TWO(2),
        COORDINATE_THREE(3),
        POINT_COORDINATE_LENGTH(4);

        private final int value;

        PointCoordinate(int value) {
            this.value = value;
        }

        public int getOrdinal() {
            return value;
        }
    }

    private enum OCRResult {
        CORNER_POINTS,
        TEXT_VALUE,
        COST_TIME
    }

    /**
     * Negative zero equals +0.0f under ==, so min tells them apart by raw bits.
     */
    private static final float NEGATIVE_FLOAT_NUM = -0.0f;
    /**
     * The limits used by checkBitmap are: each side at least 20, a longer-to-shorter side ratio of
     * at most 50, and an area of at most 200,000,000 pixels.
     */
    private static final int MIN_WIDTH_HEIGHT_FOR_FS_OCR = 20;
    private static final int MAX_WIDTH_HEIGHT_RATIO = 50;
    private static final int MAX_PIXEL_FOR_FOCUS = 200000000;

    // used in encodeImage
    private static final int JPG_QUALITY_90 = 90;
    private static final int MAX_JPG_QUALITY_100 = 100;
    private static final int JPG_QUALITY_STRIDE = 10;

    /**
     * The int bits are widened to long. The int compared against them in min is sign-extended the
     * same way, so the two match exactly.
     */
    private static long negativeZeroFloatBits = Float.floatToRawIntBits(NEGATIVE_FLOAT_NUM);

    /**
     * copy point
     *
     * @param point input point
     */
    private static Point copy(Point point) {
        // A fresh Point keeps the box from aliasing the extension's points, which later min/max
        // updates would otherwise change.
        return new Point(point.x, point.y);
    }

    /**
     * extend Points, create bounding box to encompass the splitting blocks
     *
     * @param original  the original point of bounding box
     * @param extension  the extension for the bounding box
     * @return Point the bounding box
     */
    public static Point[] extendPoints(Point[] original, Point[] extension) {
        // With fewer than four entries the array is returned unchanged.
        if (original.length < PointCoordinate.POINT_COORDINATE_LENGTH.getOrdinal()) {
            RunLog.e(TAG, "Invalid block points number: " + original.length);
            return original;
        }

        // A null first corner marks an empty box, so the first four extension points are copied
        // in. The extension then needs at least four entries.
        if (original[PointCoordinate.COORDINATE_ZERO.getOrdinal()] == null) {
            original[PointCoordinate.COORDINATE_ZERO.getOrdinal()] =
                copy(extension[PointCoordinate.COORDINATE_ZERO.getOrdinal()]);
            original[PointCoordinate.COORDINATE_ONE.getOrdinal()] =
                copy(extension[PointCoordinate.COORDINATE_ONE.getOrdinal()]);
            original[PointCoordinate.COORDINATE_TWO.getOrdinal()] =
                copy(extension[PointCoordinate.COORDINATE_TWO.getOrdinal()]);
            original[PointCoordinate.COORDINATE_THREE.getOrdinal()] =
                copy(extension[PointCoordinate.COORDINATE_THREE.getOrdinal()]);
        } else {
            // Each corner moves outward toward its own sides, and the points in original are
            // changed in place. For example, a box (10,10),(50,10),(50,40),(10,40) extended by
            // (60,5) becomes (10,5),(60,5),(60,40),(10,40).
            for (Point point : extension) {
                original[PointCoordinate.COORDINATE_ZERO.getOrdinal()].x =
                    min(original[PointCoordinate.COORDINATE_ZERO.getOrdinal()].x, point.x);
                original[PointCoordinate.COORDINATE_ZERO.getOrdinal()].y =
                    min(original[PointCoordinate.COORDINATE_ZERO.getOrdinal()].y, point.y);
                original[PointCoordinate.COORDINATE_ONE.getOrdinal()].x =
                    max(original[PointCoordinate.COORDINATE_ONE.getOrdinal()].x, point.x);
                original[PointCoordinate.COORDINATE_ONE.getOrdinal()].y =
                    min(original[PointCoordinate.COORDINATE_ONE.getOrdinal()].y, point.y);
                original[PointCoordinate.COORDINATE_TWO.getOrdinal()].x =
                    max(original[PointCoordinate.COORDINATE_TWO.getOrdinal()].x, point.x);
                original[PointCoordinate.COORDINATE_TWO.getOrdinal()].y =
                    max(original[PointCoordinate.COORDINATE_TWO.getOrdinal()].y, point.y);
                original[PointCoordinate.COORDINATE_THREE.getOrdinal()].x =
                    min(original[PointCoordinate.COORDINATE_THREE.getOrdinal()].x, point.x);
                original[PointCoordinate.COORDINATE_THREE.getOrdinal()].y =
                    max(original[PointCoordinate.COORDINATE_THREE.getOrdinal()].y, point.y);
            }
        }
        return original;
    }

    /**
     * get each pixel from the Block
     *
     * @param bitmap to cut the pixel
     * @param inputWidth the width of the Block
     * @param inputHeight the height of the Block
     * @return float rgb data, [0] is red, [inputWidth*inputHeight] is green,
     * [2*inputWidth*inputHeight] is blue.
     */
    public static float[] getPixel(Bitmap bitmap, int inputWidth, int inputHeight) {
        // Sizes must be positive; otherwise an empty array is returned before the bitmap is looked
        // at.
        if ((inputWidth <= 0) || (inputHeight <= 0)) {
            RunLog.e(TAG, "Input image size zero");
            return new float[0];
        }

        if (bitmap == null) {
            RunLog.e(TAG, "error: Try to get pixel on a null bitmap.");
            return new float[0];
        }
        if (bitmap.isRecycled()) {
            RunLog.e(TAG, "error: Try to get pixel on a recycled bitmap.");
            return new float[0];
        }

        Bitmap tmpBitmap;
        // When the size already matches, createScaledBitmap can hand back the source itself. The
        // copy keeps tmpBitmap separate from the caller's bitmap, so the recycle below never hits
        // it.
        if ((inputWidth != bitmap.getWidth()) || (inputHeight != bitmap.getHeight() )) {
            tmpBitmap = Bitmap.createScaledBitmap(bitmap, inputWidth, inputHeight, true);
        } else {
            tmpBitmap = Bitmap.createScaledBitmap(bitmap, inputWidth, inputHeight, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        }
        if (tmpBitmap == null) {
            RunLog.e(TAG, "error: Try to createScaledBitmap ");
            return new float[0];
        }

        // The layout is planar: all red values, then all green, then all blue, each 0 to 255. For
        // a 2x2 block, red is at 0–3, green at 4–7 and blue at 8–11.
        final float[] pixelData = new float[inputWidth * inputHeight * 3];

        int[] intValues = new int[inputWidth * inputHeight];
        // Pixels are read row-major with a stride of inputWidth, matching the i*inputWidth+j
        // indexing below.
        tmpBitmap.getPixels(intValues, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        int pixel = 0;
        for (int i = 0; i < inputHeight; ++i) {
            for (int j = 0; j < inputWidth; ++j) {
                final int value = intValues[pixel++];
                pixelData[i * inputWidth + j] = (Color.red(value));
                pixelData[i * inputWidth + j + inputWidth * inputHeight] = (Color.green(value));
                pixelData[i * inputWidth + j + inputWidth * inputHeight * 2] = (Color.blue(value));
            }
        }
        if (!tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
        }
        return pixelData;
    }

    /**
     * get min value from 2 float numbers, NaN wins and -0 is below +0
     *
     * @param a to compare numbers
     * @param b to compare numbers
     * @return float min value
     */
    public static float min(float a, float b) {
        // a != a is true only for NaN. A NaN in b falls through and is returned by the final
        // comparison.
        if (a != a) {
            return a;
        }
        // When b is -0 and a is +0, b wins. For example, min(0f, -0f) returns -0f.
        if ((a == b) && (a == 0.0f)
            && (Float.floatToRawIntBits(b) == negativeZeroFloatBits)) {
            return b;
        }
        return (a <= b) ? a : b;
    }

    /**
     * check input bitmap if OCR can deal with this input image
     *
     * @param input Bitmap to check
     * @return boolean the check result
     */
    public static boolean checkBitmap(Bitmap input) {
        if (input == null || input.isRecycled()) {
            RunLog.e(TAG, "Try to get test output on a null bitmap.");
            return false;
        } else {
            RunLog.e(TAG, "checkBitmap width = " + input.getWidth() + ",height = " + input.getHeight());

            if ((input.getHeight() < MIN_WIDTH_HEIGHT_FOR_FS_OCR) || (input.getWidth() < MIN_WIDTH_HEIGHT_FOR_FS_OCR)) {
                RunLog.e(TAG, "width or height is too small!");
                return false;
            }

            // This uses integer division. For example, 1010x20 gives 50 and passes, while 1020x20
            // gives 51 and fails. The minimum side of 20 rules out division by zero.
            if ( (max(input.getWidth(), input.getHeight()) / min(input.getWidth(),
                    input.getHeight())) > MAX_WIDTH_HEIGHT_RATIO ) {
                RunLog.e(TAG, "ratio is too large!");
                return false;
            }

            // For example, 20000x10000 is exactly 200,000,000 and still passes.
            if ((input.getWidth() * input.getHeight()) > MAX_PIXEL_FOR_FOCUS) {
                RunLog.e(TAG, "pixels is too large!");
                return false;
            }

            return true;
        }
    }

    /**
     * compress the image
     *
     * @param inbitmap to encode
     * @return String the finished format image info
     */
    public static String encodeImage(Bitmap inbitmap, int bytesNumber) {
        // Returns null for a null or recycled bitmap or a non-positive byte limit.
        if (inbitmap == null || inbitmap.isRecycled() || bytesNumber <= 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String encodeResult = null;
        int quality = JPG_QUALITY_90;
        try {
            // Compress inbitmap into baos, lowering the quality until it fits bytesNumber
            inbitmap.compress(Bitmap.CompressFormat.JPEG, MAX_JPG_QUALITY_100, baos);
            byte[] bytes = baos.toByteArray();
            // The first try uses quality 100, then 90, 80 and so on. After the loop, quality is
            // one stride below the last value actually used, which is the value logged below.
            while (bytes != null && bytes.length > bytesNumber && quality >= 0) {
                baos.reset();
                inbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                bytes = baos.toByteArray();
                quality -= JPG_QUALITY_STRIDE;
            }
            baos.close();
            // NO_WRAP produces a single Base64 line without line breaks.
            encodeResult = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            RunLog.e(TAG, "encodeImage Exception : " + e.getMessage());
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so the second close changes nothing.
            try {
                baos.close();
            } catch (IOException e) {
                RunLog.e(TAG, "baos close fail : " + e.getMessage());
            }
        }
        RunLog.d(TAG, "after compress quality is " + quality);
        return encodeResult;
    }

    /**
     * get bitmap from bundle
     *
     * @param bundle to transfer the bitmap
     * @return Bitmap
     */
    public static Bitmap getBitmapFromBunlde(Bundle bundle) {
        if (bundle == null) {
            RunLog.e(TAG, "bundle is null");
            return null;
        }
        // The bitmap must be under the key "bitmap_input". A recycled bitmap is treated the same
        // as a missing one.
        Bitmap bitmap = bundle.getParcelable("bitmap_input");
        if (bitmap == null || bitmap.isRecycled()) {
            RunLog.e(TAG, "bitmap is null or is recycled");
            return null;
        }
        return bitmap;
    }

    /**
     * get max value from 2 integers
     *
     * @param a to compare numbers
     * @param b to compare numbers
     * @return int max value
     */
    public static int max(int a, int b) {
        // On a tie a is returned. The int overloads serve checkBitmap and extendPoints.
        return (a >= b) ? a : b;
    }

    /**
     * get min value from 2 integers
     *
     * @param a to compare numbers
     * @param b to compare numbers
     * @return int min value
     */
    public static int min(int a, int b) {
        // On a tie a is returned.
        return (a <= b) ? a : b;
    }

    /**
     * Bounding Box
     *  LEFT_TOP_X, axis of LEFT_TOP
     *  LEFT_TOP_Y
     *  RIGHT_TOP_X, axis of RIGHT_TOP
     *  RIGHT_TOP_Y
     *  RIGHT_BOTTOM_X, axis of RIGHT_BOTTOM
     *  RIGHT_BOTTOM_Y
     *  LEFT_BOTTOM_X, axis of LEFT_BOTTOM
     *  LEFT_BOTTOM_Y
     *
     */
    private enum BoundingBox {
        LEFT_TOP_X, LEFT_TOP_Y, RIGHT_TOP_X, RIGHT_TOP_Y, RIGHT_BOTTOM_X,
        RIGHT_BOTTOM_Y, LEFT_BOTTOM_X, LEFT_BOTTOM_Y
    }

}
