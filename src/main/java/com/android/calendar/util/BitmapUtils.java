package com.android.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Each createBitmap wrapper checks its arguments and, instead of throwing, returns a 1x1 ARGB_8888
 * placeholder. So callers always get a bitmap, but it may be that placeholder.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * The output size is the foreground drawable's intrinsic size, and the background is stretched
     * to it. Unlike the wrappers below, this size is not validated: a drawable without an
     * intrinsic size reports -1.
     */
    public static Bitmap combineDrawableWithBackground(Context context, int drawableResId,
            int bgResId) {
        Drawable d = context.getResources().getDrawable(drawableResId);
        Drawable bg = context.getResources().getDrawable(bgResId);
        if (d == null || bg == null) {
            return null;
        }

        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        bg.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The background is drawn first so the foreground drawable lands on top of it.
        bg.draw(canvas);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config);
    }

    private static Bitmap defaultBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * clip bitmap to a rounded rect.
     *
     * @param bitmap bitmap
     * @param pixels pixels of round rect
     * @return clip of bitmap
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, float pixels) {
        // The output is ARGB_8888 so the cut-off corners can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The canvas is cleared to fully transparent, so only the rounded rect counts as the mask.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opaque alpha of this color matters; SRC_IN keeps the source alpha-masked by it
        // and discards the RGB.
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps bitmap pixels only where the rounded rect was drawn, so the corners stay
        // clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private static boolean isInvalidWidthAndHeight(int width, int height) {
        // Zero and negative sizes are both rejected.
        if (width <= 0 || height <= 0) {
            CalendarLog.logWarn(TAG, "isInvalidWidthAndHeight width and height must be > 0");
            return true;
        }
        return false;
    }

    private static boolean isInvalidXyCoordinate(int x, int y) {
        // Zero is a valid origin, and only negative coordinates are rejected.
        if (x < 0 || y < 0) {
            CalendarLog.logWarn(TAG, "isInvalidXyCoordinate x or y must be >= 0");
            return true;
        }
        return false;
    }

    private static <T> boolean isNullParam(T param, String paramName) {
        if (param == null) {
            CalendarLog.logWarn(TAG, "isNullParam :" + paramName);
            return true;
        }
        return false;
    }

    /**
     * replace method android.graphics.Bitmap.createBitmap.
     *
     * @param width      width
     * @param height     height
     * @param config     config
     * @param hasAlpha   hasAlpha
     * @return result
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config,
            boolean hasAlpha) {
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config, hasAlpha);
    }

    /**
     * replace method android.graphics.Bitmap.createBitmap.
     *
     * @param display   display
     * @param width     width
     * @param height    height
     * @param config    config
     * @param hasAlpha  hasAlpha
     * @return result
     */
    public static Bitmap createBitmap(DisplayMetrics display, int width, int height,
            Bitmap.Config config, boolean hasAlpha) {
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(display, width, height, config, hasAlpha);
    }

    /**
     * replace method android.graphics.Bitmap.createBitmap.
     *
     * @param width       width
     * @param height      height
     * @param config      config
     * @param hasAlpha    hasAlpha
     * @param colorSpace  colorSpace
     * @return result
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config,
            boolean hasAlpha, ColorSpace colorSpace) {
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")
                || isNullParam(colorSpace, "colorSpace")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config, hasAlpha, colorSpace);
    }

    /**
     * replace method android.graphics.Bitmap.createBitmap.
     *
     * @param display     display
     * @param width       width
     * @param height      height
     * @param config      config
     * @param hasAlpha    hasAlpha
     * @param colorSpace  colorSpace
     * @return result
     */
    public static Bitmap createBitmap(DisplayMetrics display, int width, int height,
            Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")
                || isNullParam(colorSpace, "colorSpace")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(display, width, height, config, hasAlpha, colorSpace);
    }

    /**
     * replace method android.graphics.Bitmap.createBitmap.
     *
     * @param source     source
     * @param x          x
     * @param y          y
     * @param width      width
     * @param height     height
     * @return result
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
        if (isNullParam(source, "source") || isInvalidXyCoordinate(x, y)
                || isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        // The crop must lie inside the source. For example, a source 100 px wide with x=40 and
        // width=70 ends at 110 > 100, so the placeholder is returned.
        if (x + width > source.getWidth() || y + height > source.getHeight()) {
            CalendarLog.logWarn(TAG,
                    "createBitmap x + width must be <= bitmap.width() "
                            + "or y + height must be <= bitmap.height.");
            return defaultBitmap();
        }
        // With a null matrix and no filtering this is a plain crop.
        return Bitmap.createBitmap(source, x, y, width, height, null, false);
    }

    /**
     * replace method android.graphics.Bitmap.createBitmap.
     *
     * @param source     source
     * @param x          x
     * @param y          y
     * @param width      width
     * @param height     height
     * @param m          m
     * @param filter     filter
     * @return result
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height,
            Matrix m, boolean filter) {
        if (isNullParam(source, "source") || isInvalidXyCoordinate(x, y)
                || isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        // The crop must lie inside the source, checked before the matrix is applied.
        if (x + width > source.getWidth() || y + height > source.getHeight()) {
            CalendarLog.logWarn(TAG,
                    "createBitmap x + width must be <= bitmap.width() or "
                            + "y + height must be <= bitmap.height.");
            return defaultBitmap();
        }
        return Bitmap.createBitmap(source, x, y, width, height, m, filter);
    }
}
