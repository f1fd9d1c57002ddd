/*
 * Produces a blurred, theme-tinted drawable of the wallpaper for widget backgrounds and caches it,
 * alongside helpers for screen size, theme corner radii and rounded clipping. getBlurDrawableCache
 * runs under S_BLURLOCK: it drops the cache when the dark or light theme changes, then returns the
 * weakly held drawable or builds a new one through getBlurDrawable. Building takes BlurBg's
 * 5%-scale wallpaper and blurs it with HwBlurEngine, or with a lazily created static RenderScript
 * blur when that API is missing. The result is then upscaled and denoised where supported, and
 * wrapped in a BitmapDrawable with a color filter. recycleBlurDrawableCache frees the cached
 * bitmap under the same lock.
 */
package com.android.calendar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import com.hihonor.android.hwpicaveragenoises.HwPicAverageNoises;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 模糊类bitmap的处理
 *
 */

public class BlurUtils {

    /**
     * MIN_INT
     */
    public static final int MIN_INT = 19;

    /**
     * BLUR_ROUND_RECT_OFFSET
     */
    public static final int BLUR_ROUND_RECT_OFFSET = 2;

    private static final String TAG = "BlurUtils";

    private static final int RADIUS = 15;

    private static final Object S_BLURLOCK = new Object();

    /**
     * The theme the cached drawable was tinted for. It starts true, so a light theme on first use
     * only updates the flag, since there is nothing yet to recycle.
     */
    private static volatile boolean isBlackTheme = true;

    /**
     * Held weakly, so the drawable can be collected once nothing else references it, which forces
     * a rebuild on the next request.
     */
    private static WeakReference<BitmapDrawable> sWidgetBlurDrawableCache;

    /**
     * Created on the first fallback and reused afterwards. blurImage is reached only through
     * getBlurDrawableCache inside S_BLURLOCK, so the lazy creation of rs and theIntrinsic is
     * serialized.
     */
    private static RenderScript rs;

    private static ScriptIntrinsicBlur theIntrinsic;

    private BlurUtils() {

    }

    /**
     * image blur
     *
     * @param context Context
     * @param bmp Bitmap
     * @param out Bitmap
     * @param radius int
     * @return bitmap
     */
    private static Bitmap blurImage(Context context, Bitmap bmp, Bitmap out, int radius) {
        // When HwBlurEngine succeeds, its returned bitmap is used and out is left untouched. Only
        // the RenderScript path writes into out, which getBlurDrawable passes as the input bitmap
        // itself, so there the blur lands in place.
        Bitmap result = out;
        try {
            result = HwBlurEngine.blur(bmp, radius, 1);
        } catch (NoExtAPIException e) {
            // fall back to RenderScript when the blur engine is unavailable
            if (rs == null) {
                setRenderScript(RenderScript.create(context));
            }
            Allocation inAllocation = Allocation.createFromBitmap(rs, bmp, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation outpuAllocation = Allocation.createTyped(rs, inAllocation.getType());
            if (theIntrinsic == null) {
                setScriptIntrinsicBlur(ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)));
            }
            // RADIUS 15 lies within the (0, 25] range that ScriptIntrinsicBlur accepts.
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(inAllocation);
            theIntrinsic.forEach(outpuAllocation);
            outpuAllocation.copyTo(result);
            // The allocations are destroyed on every call, while the context and script stay for
            // reuse.
            inAllocation.destroy();
            outpuAllocation.destroy();
        }
        return result;
    }

    /**
     * widget blur drawable
     *
     * @param context Context
     * @param color int
     * @return BitmapDrawable
     */
    private static BitmapDrawable getBlurDrawable(Context context, int color) {
        // Returns null when BlurBg yields no bitmap, for example with a live wallpaper or an
        // unreadable screen size.
        BitmapDrawable drawAble = null;
        // 将壁纸传给BlurBg类，让其缩放为目标bitmap
        final BlurBg blurBg = new BlurBg(context);

        Optional<Bitmap> optionalBitmap = blurBg.getScaledWallpaperBitmap(context);
        if (optionalBitmap.isPresent()) {
            // 模糊处理
            Bitmap outBitmap =
                blurImage(context, optionalBitmap.get(), optionalBitmap.get(), RADIUS);
            outBitmap = reduceNoiseBitmap(outBitmap, context);
            // 转型Drawable
            Resources res = context.getResources();
            drawAble = new BitmapDrawable(res, outBitmap);
            // 根据暗浅主题控制着色
            if (isBlackTheme) {
                drawAble.setColorFilter(color, PorterDuff.Mode.DARKEN);
            } else {
                drawAble.setColorFilter(color, PorterDuff.Mode.SCREEN);
            }
        }

        return drawAble;
    }

    /**
     * 有cache判断的,跟主题有关系的
     *
     *
     * @param context Context
     *
     * @return BitmapDrawable
     */
    public static BitmapDrawable getBlurDrawableCache(Context context) {
        synchronized (S_BLURLOCK) {
            // A null context gets an empty drawable, which is not cached.
            if (context == null) {
                return new BitmapDrawable();
            }
            boolean isTheme = HSVUtils.isBlackThemes(context);
            if (isBlackTheme != isTheme) {
                // The old bitmap is recycled before rebuilding, so a view still showing the
                // previous drawable is left holding a recycled bitmap.
                recycleBlurDrawableCache();
                isBlackTheme = HSVUtils.isBlackThemes(context);
                CalendarLog.logInfoDetail(TAG, " theme changed we need create");
            }
            if (sWidgetBlurDrawableCache != null && sWidgetBlurDrawableCache.get() != null) {
                CalendarLog.logInfoDetail(TAG, " we can use cache bitmap,avoid waste time");
                return sWidgetBlurDrawableCache.get();
            } else {
                CalendarLog.logInfoDetail(TAG, " bitmap cache null,we need create it");
                // A null from getBlurDrawable is wrapped as well, so the next call sees an empty
                // reference and retries; the caller receives null in that case.
                int color = context.getResources().getColor(R.color.widget_default_background, null);
                BitmapDrawable newBitmapCache = getBlurDrawable(context, color);
                sWidgetBlurDrawableCache = new WeakReference<>(newBitmapCache);
                return newBitmapCache;
            }
        }
    }

    /**
     * get real window size
     *
     * @param context Context
     * @return Point
     */
    public static Optional<Point> getRealSizePoint(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        Point point = new Point();
        WindowManager wm = context.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        // The real size includes system decorations, so it can exceed the app window.
        display.getRealSize(point);
        int orientation = context.getResources().getConfiguration().orientation;
        // The swap makes x the width in the current orientation: a 1080x2400 panel reported while
        // the configuration is landscape becomes 2400x1080.
        if ((orientation == Configuration.ORIENTATION_PORTRAIT && point.x > point.y)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE && point.y > point.x)) {
            int tmpX = point.x;
            point.x = point.y;
            point.y = tmpX;
        }
        return Optional.of(point);
    }

    /**
     * get ui default coner radius l
     *
     * @param context Context
     * @param defaultValue int
     * @return int
     */
    public static int getUiKitDefaultCornerRadiusL(Context context, int defaultValue) {
        int result = defaultValue;
        if (context == null) {
            return result;
        }
        TypedValue typedValue = new TypedValue();
        // The theme attribute is resolved to a dimension resource id. If it names no such
        // resource, getDimensionPixelSize throws NotFoundException and defaultValue is returned.
        context.getTheme().resolveAttribute(33620211, typedValue, true);
        int attrId = typedValue.resourceId;
        try {
            result = context.getResources().getDimensionPixelSize(attrId);
        } catch (Resources.NotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "getUiKitDefaultCornerRadiusL resource not found");
        }
        return result;
    }

    /**
     * get ui default coner radius m
     *
     * @param context Context
     * @param defaultValue int
     * @return int
     */
    public static int getUiKitDefaultCornerRadiusM(Context context, int defaultValue) {
        int result = defaultValue;
        if (context == null) {
            return result;
        }
        TypedValue typedValue = new TypedValue();
        // The same lookup as the L variant, with a different theme attribute.
        context.getTheme().resolveAttribute(33620212, typedValue, true);
        int attrId = typedValue.resourceId;
        try {
            result = context.getResources().getDimensionPixelSize(attrId);
        } catch (Resources.NotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "getUiKitDefaultCornerRadiusM resource not found");
        }
        return result;
    }

    /**
     * recycle blurDrawableCache
     *
     *
     */
    public static void recycleBlurDrawableCache() {
        synchronized (S_BLURLOCK) {
            if (sWidgetBlurDrawableCache == null || sWidgetBlurDrawableCache.get() == null) {
                CalendarLog.logInfoDetail(TAG, " blurDrawableCache or reference null,return");
                return;
            }
            BitmapDrawable bitmapDrawable = sWidgetBlurDrawableCache.get();
            // The referent is checked again because the collector may clear it between the two
            // get() calls.
            if (bitmapDrawable != null) {
                // The bitmap is recycled in place, so any view still drawing this drawable must
                // get a new one first.
                recycleBm(bitmapDrawable);
                sWidgetBlurDrawableCache.clear();
                sWidgetBlurDrawableCache = null;
            } else {
                CalendarLog.logInfoDetail(TAG, " bitmapDrawable null,return");
            }
        }
    }

    /**
     * 回收Drawable里面的Bitmap
     *
     * @param preBackground Drawable
     */
    private static void recycleBm(Drawable preBackground) {
        if (!(preBackground instanceof BitmapDrawable)) {
            // not a bitmap Drawable
            CalendarLog.logWarnMessage(TAG, "recycleBm() Drawable = " + preBackground);
            return;
        }
        Bitmap bm = ((BitmapDrawable) preBackground).getBitmap();
        // Skipping null or already-recycled bitmaps makes repeated calls harmless.
        if (bm != null && !bm.isRecycled()) {
            CalendarLog.logDebug(TAG, "recycle bitmap");
            bm.recycle();
        }
    }

    private static Bitmap reduceNoiseBitmap(Bitmap bitmap, Context context) {
        Bitmap resultbitmap = bitmap;
        if (HwPicAverageNoises.isAverageNoiseSupported()) {
            new HwPicAverageNoises();
            // The bitmap is upscaled to screen size first, so the denoised result is screen-sized
            // rather than at 5% scale.
            Bitmap resizedBitmap = resizeImage(bitmap, context).get();
            resultbitmap = HwPicAverageNoises.jniNoiseBitmap(resizedBitmap);
        }
        return resultbitmap;
    }

    private static Optional<Bitmap> resizeImage(Bitmap bitmap, Context context) {

        Optional<Point> optionalPoint = BlurUtils.getRealSizePoint(context);
        if (optionalPoint.isPresent()) {
            Point point = optionalPoint.get();
            int newWidth = point.x;
            int newHeight = point.y;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();
            // The ratios use integer division: a 54x120 bitmap on a 1080x2400 screen gives 20 and
            // 20, so the scale is 20 and the output is 1080x2400. The larger ratio wins, so one
            // side may overshoot the screen.
            int widthScale = newWidth / width;
            int heightScale = newHeight / height;
            float scale = (float) (heightScale > widthScale ? heightScale : widthScale);
            matrix.postScale(scale, scale);
            Bitmap afterBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return Optional.of(afterBitmap);
        } else {
            CalendarLog.logWarnMessage(TAG, "resizeImage real size is null");
            return Optional.empty();
        }
    }

    /**
     * clip corner view that is round corner radius
     *
     * @param view View
     * @param radius int
     */
    public static void setClipViewCornerRadius(View view, int radius) {
        if (view == null || radius <= 0) {
            return;
        }
        // The rounded rectangle is read from the view's measured size each time the outline is
        // queried.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == null || outline == null) {
                    return;
                }
                outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(),
                        radius);
            }
        });
        // Without clipToOutline, the outline would only shape shadows and the content would not be
        // clipped.
        view.setClipToOutline(true);
    }

    private static void setRenderScript(RenderScript rs) {
        BlurUtils.rs = rs;
    }

    private static void setScriptIntrinsicBlur(ScriptIntrinsicBlur theIntrinsic) {
        BlurUtils.theIntrinsic = theIntrinsic;
    }
}
