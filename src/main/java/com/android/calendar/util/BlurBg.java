/*
 * Builds a small, downscaled copy of the home-screen wallpaper for use as a blur background.
 * getScaledWallpaperBitmap sizes a target at 5% of the real screen size and skips live wallpapers.
 * It draws in a 5%-scaled wallpaper from createScaleWallpaperForBlur, which caches that bitmap per
 * instance. The wallpaper comes from the static getBitmapForDesktop, which fetches it through
 * getBitmap and fits it to the current orientation: a wallpaper exactly the screen's size is
 * re-cropped and stretched, and any other size has a screen-sized strip cut at a stored starting
 * point. Those starting points are static and are refreshed on every getBitmapForDesktop call.
 */
package com.android.calendar.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.NoSuchElementException;
import java.util.Optional;

/**
 * BlurBg
 *
 */
public class BlurBg {

    public static final float WALLPAPER_SCALE = 0.05f;

    private static final String TAG = "BlurBg";

    private static final int CONSTANT_TWO_NUM = 2;

    private static final int CONSTANT_NEG_ONE = -1;

    private static final float SCALE_FACTOR = 0.05f;

    /**
     * Horizontal crop start per category, read by cropWallPaperBitmap at index 0 for portrait and
     * index 2 for landscape; -1 means no start is set and the strip is centred.
     * getWallpaperStartingPoint replaces the whole array before each desktop crop.
     */
    private static int[] sWallpaperStartingPoints = {CONSTANT_NEG_ONE, CONSTANT_NEG_ONE, CONSTANT_NEG_ONE,
            CONSTANT_NEG_ONE};

    private Paint mPaint = new Paint();

    private Context mContext;

    /**
     * Real screen width and height in the orientation seen at construction; both stay 0 when the
     * size can't be read, which makes getScaledWallpaperBitmap return empty.
     */
    private int mWindowWidth;

    private int mWindowHeight;

    private float mScale;

    /**
     * True until the first attempt to build mScaleWallpaperForBlur; after that, the cached bitmap
     * is reused as long as it is non-null and not recycled.
     */
    private boolean mIsCreateScaleWallpaper = true;

    private Bitmap mScaleWallpaperForBlur;

    /**
     * BlurBg
     *
     * @param context context
     */
    public BlurBg(Context context) {
        mContext = context;
        mScale = SCALE_FACTOR;
        // The size is read only here, so a later rotation does not change this instance's target
        // size.
        Optional<Point> optionalPoint = BlurUtils.getRealSizePoint(mContext);
        if (optionalPoint.isPresent()) {
            Point point = optionalPoint.get();
            mWindowWidth = point.x;
            mWindowHeight = point.y;
        } else {
            CalendarLog.logWarnMessage(TAG, "blur bg point is null");
        }
    }

    /**
     * get blur bitmap optional.
     *
     *
     * @return Optional
     */
    private Optional<Bitmap> createScaleWallpaperForBlur() {
        CalendarLog.logInfoDetail(TAG, "createScaleWallpaperForBlur mIsCreateScaleWallpaper = "
                + mIsCreateScaleWallpaper);
        // The cache is hit only after a first attempt and only while the bitmap is still usable; a
        // failed attempt leaves the cache null, so the next call tries again.
        if (!mIsCreateScaleWallpaper && mScaleWallpaperForBlur != null
                && !mScaleWallpaperForBlur.isRecycled()) {
            return Optional.of(mScaleWallpaperForBlur);
        }
        try {
            // Cleared before loading so the cache check above applies from now on, even if this
            // attempt returns empty.
            mIsCreateScaleWallpaper = false;
            Optional<Bitmap> optionalBitmap = getBitmapForDesktop(mContext);
            Bitmap wallpaper = null;
            if (optionalBitmap.isPresent()) {
                wallpaper = optionalBitmap.get();
            }
            if (wallpaper == null) {
                CalendarLog.logInfoDetail(TAG, "wallpaper is null when createScaleWallpaperForBlur");
                return Optional.empty();
            }
            // With the 0.05 factor, a 1080x2400 desktop bitmap becomes 54x120; a side shorter than
            // 20 pixels truncates to 0 and is rejected below, since a scaled bitmap needs positive
            // sizes.
            int width = (int) (wallpaper.getWidth() * SCALE_FACTOR);
            int height = (int) (wallpaper.getHeight() * SCALE_FACTOR);
            if (width == 0 || height == 0) {
                CalendarLog.logWarnMessage(TAG, " createScaleWallpaperForBlur exception width = "
                        + width + " height = " + height);
                return Optional.empty();
            }
            mScaleWallpaperForBlur = Bitmap.createScaledBitmap(wallpaper, width, height, false);
            return Optional.of(mScaleWallpaperForBlur);
        } catch (IllegalArgumentException exception) {
            CalendarLog.logError(TAG, "create bitmap fail");
            return Optional.empty();
        }
    }

    /**
     * Fills a landscape screen from a portrait-shaped wallpaper by taking a full-width band with
     * the screen's aspect, centred vertically, and scaling it by long/short side. For a 2400x1080
     * screen and a 1080x2400 wallpaper, the scale is 2400/1080≈2.22 and the band height is
     * 1080*1080/2400=486. With dy=(2400-486)/2=957, rows 957 to 1443 are stretched to 2400x1080.
     */
    private static Bitmap createWallpaperBitmapWhenLand(Bitmap wallpaperBitmap, Point point, int wallpaperHeight) {
        int maxLen = point.x;
        int minLen = point.y;
        float scale = (float) maxLen * 1.0f / (float) minLen;
        Bitmap bitmap = Bitmap.createBitmap(maxLen, minLen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        int tmpWidth = point.y * point.y / point.x;
        int tmpHeight = point.y;
        int dx = 0;
        int dy = (wallpaperHeight - tmpWidth) / 2;
        Bitmap temBitmap = Bitmap.createBitmap(wallpaperBitmap, dx, dy, tmpHeight, tmpWidth);
        canvas.drawBitmap(temBitmap, 0, 0, null);
        // Detaches the canvas so that only the returned bitmap holds the drawn pixels.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The portrait counterpart: a landscape-shaped wallpaper gets a full-height column with the
     * screen's aspect, centred horizontally, and scaled up; a portrait-shaped one is returned
     * unchanged. For a 1080x2400 screen and a 2400x1080 wallpaper, the column width is
     * 1080*1080/2400=486 and dx=(2400-486)/2=957. Scaled by ≈2.22, that column fills 1080x2400.
     */
    private static Bitmap createWallpaperBitmapWhenPort(Bitmap wallpaperBitmap, Point point,
        int wallpaperWidth, int wallpaperHeight) {
        Bitmap wallpaperForDesktop = wallpaperBitmap;
        if (wallpaperWidth > wallpaperHeight) {
            int maxLen = point.y;
            int minLen = point.x;
            float scale = (float) maxLen * 1.0f / (float) minLen;
            Bitmap bitmap = Bitmap.createBitmap(minLen, maxLen, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            int tmpHeight = point.x * point.x / point.y;
            int dx = (wallpaperWidth - tmpHeight) / 2;
            int dy = 0;
            int tmpWidth = point.x;
            Bitmap temBitmap = Bitmap.createBitmap(wallpaperBitmap, dx, dy, tmpHeight, tmpWidth);
            canvas.drawBitmap(temBitmap, 0, 0, null);
            canvas.setBitmap(null);
            wallpaperForDesktop = bitmap;
        }
        return wallpaperForDesktop;
    }

    /**
     * Cuts a screen-sized strip from the wallpaper, starting at the stored x for the category or
     * centred when that value is -1; a category outside the array returns the wallpaper uncropped.
     * Example: for a 2160x2400 wallpaper on a 1080x2400 screen with no stored start,
     * x=(2160-1080)/2=540, giving columns 540 to 1620 at full height.
     */
    private static Bitmap cropWallPaperBitmap(Bitmap wallpaperBitmap, Point point, int wallpaperWidth, int category) {
        if (category < 0 || category >= sWallpaperStartingPoints.length) {
            CalendarLog.logErrorDetail(TAG, "array out of bound.");
            return wallpaperBitmap;
        }
        int tmpWidth = sWallpaperStartingPoints[category];
        if (tmpWidth == CONSTANT_NEG_ONE) {
            tmpWidth = (wallpaperWidth - point.x) / 2;
        }
        // A negative start, as with a wallpaper narrower than the screen and no stored point, is
        // clamped to the left edge.
        if (tmpWidth < 0) {
            tmpWidth = 0;
        }
        int maxLen = point.x;
        int minLen = point.y;
        int width = maxLen;
        // Width and height are trimmed so the rectangle stays inside the wallpaper, so the result
        // can be smaller than the screen.
        if (maxLen + tmpWidth > wallpaperBitmap.getWidth()) {
            width = wallpaperBitmap.getWidth() - tmpWidth;
        }
        return Bitmap.createBitmap(wallpaperBitmap, tmpWidth, 0, width,
                minLen > wallpaperBitmap.getHeight() ? wallpaperBitmap.getHeight() : minLen);
    }

    /**
     * Paints the wallpaper so it fills the target. Both offsets stay 0, so the source rectangle
     * starts at the top-left corner and spans the target's size, clipped to the wallpaper, and a
     * smaller wallpaper is stretched. For example, a 54x120 wallpaper into a 54x120 target copies
     * 1:1.
     */
    private void drawWallPaper(Bitmap bitmap, Bitmap wallpaperBitmap) {
        float xOffset = 0;
        float yOffset = 0;
        int wallpaperWidth = wallpaperBitmap.getWidth();
        int wallpaperHeight = wallpaperBitmap.getHeight();
        float[] offset = { xOffset, yOffset };
        xOffset = offset[0];
        yOffset = offset[1];
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (wallpaperWidth > bitmapWidth) {
            xOffset = xOffset * (wallpaperWidth - bitmapWidth);
        }
        if (wallpaperHeight > bitmapHeight) {
            yOffset = yOffset * (wallpaperHeight - bitmapHeight);
        }
        int offsetx = (int) ((float) bitmapWidth + xOffset);
        int offsety = (int) ((float) bitmapHeight + yOffset);
        int right = offsetx < wallpaperWidth ? offsetx : wallpaperWidth;
        int bottom = offsety < wallpaperHeight ? offsety : wallpaperHeight;
        Rect rectSrc = new Rect((int) xOffset, (int) yOffset, right, bottom);
        Rect rectDest = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(wallpaperBitmap, rectSrc, rectDest, mPaint);
    }

    /**
     * get wallpaper
     *
     * @param context Context
     * @return Bitmap
     */
    public static Optional<Bitmap> getBitmap(Context context) {
        WallpaperManager wpManager = WallpaperManager.getInstance(context);
        if (wpManager == null) {
            return Optional.empty();
        }
        // forgetLoadedWallpaper drops the manager's reference to the loaded wallpaper after each
        // fetch.
        Bitmap wallpaper = WallpaperManagerEx.getBitmap(wpManager);
        wpManager.forgetLoadedWallpaper();
        // A recycled bitmap can't be drawn, so the wallpaper is fetched once more; that second
        // result is returned as is, even if it is null.
        if (null != wallpaper && wallpaper.isRecycled()) {
            wallpaper = WallpaperManagerEx.getBitmap(wpManager);
            wpManager.forgetLoadedWallpaper();
        }
        return Optional.ofNullable(wallpaper);
    }

    /**
     * get wallpaper applied for desktop
     *
     * @param context Context
     * @return Bitmap
     */
    public static Optional<Bitmap> getBitmapForDesktop(Context context) {
        if (context == null) {
            return Optional.empty();
        }

        // Refreshes the static starting points before any crop below reads them.
        getWallpaperStartingPoint(context);
        Optional<Bitmap> optionalBitmap = getBitmap(context);
        Bitmap wallpaperBitmap = null;
        if (optionalBitmap.isPresent()) {
            wallpaperBitmap = optionalBitmap.get();
        }
        Optional<Point> optionalPoint = BlurUtils.getRealSizePoint(context);
        if (!optionalPoint.isPresent()) {
            CalendarLog.logInfoDetail(TAG, "getRealSizePoint is null when getBitmapForDesktop");
            return Optional.empty();
        }
        Point point = optionalPoint.get();
        int maxScreenSide = point.x;
        int minScreenSide = point.y;
        Bitmap wallpaperForDesktop;
        // After this swap, maxScreenSide holds the shorter screen side and minScreenSide the
        // longer, despite their names; the size comparisons below rely on that.
        if (maxScreenSide > minScreenSide) {
            int temp = maxScreenSide;
            maxScreenSide = minScreenSide;
            minScreenSide = temp;
        }
        if (wallpaperBitmap == null) {
            CalendarLog.logInfoDetail(TAG, "wallpaperBitmap is null when getBitmapForDesktop");
            return Optional.empty();
        }
        int wallpaperWidth = wallpaperBitmap.getWidth();
        int wallpaperHeight = wallpaperBitmap.getHeight();
        // On a portrait screen, a wallpaper exactly the screen's size in either orientation is
        // refitted by createWallpaperBitmapWhenPort, and any other size is cropped with category
        // 0.
        if (point.x < point.y) {
            CalendarLog.logInfoDetail(TAG, " wallpaperWidth:" + wallpaperWidth
                    + " minScreenSide:" + maxScreenSide + " maxScreenSide:"
                    + minScreenSide + " wallpaperHeight:"
                    + wallpaperHeight);
            if ((wallpaperWidth == maxScreenSide && minScreenSide == wallpaperHeight)
                    || (wallpaperWidth == minScreenSide && maxScreenSide == wallpaperHeight)) {
                wallpaperForDesktop = createWallpaperBitmapWhenPort(wallpaperBitmap, point, wallpaperWidth,
                        wallpaperHeight);
            } else {
                wallpaperForDesktop = cropWallPaperBitmap(wallpaperBitmap, point, wallpaperWidth, 0);
            }
        } else {
            // On a landscape or square screen, only a portrait-shaped wallpaper of exactly the
            // screen's size goes through createWallpaperBitmapWhenLand. Every other size,
            // including one already landscape-shaped, is cropped with category 2.
            if (wallpaperWidth == maxScreenSide && minScreenSide == wallpaperHeight) {
                wallpaperForDesktop = createWallpaperBitmapWhenLand(wallpaperBitmap, point, wallpaperHeight);
            } else {
                wallpaperForDesktop = cropWallPaperBitmap(wallpaperBitmap, point, wallpaperWidth, CONSTANT_TWO_NUM);
            }
        }
        CalendarLog.logInfoDetail(TAG, " getBitmapForDesktop point = " + point
                + ", wallpaperForDesktop.width = " + wallpaperForDesktop.getWidth()
                + " height = " + wallpaperForDesktop.getHeight());
        return Optional.of(wallpaperForDesktop);
    }

    /**
     * A live wallpaper reports non-null WallpaperInfo and yields empty; otherwise the per-instance
     * scaled wallpaper cache is used.
     */
    private Optional<Bitmap> getWallpaperBitmap(WallpaperManager wpManager) {
        if (wpManager == null) {
            return Optional.empty();
        }
        // Dynamic wallpaper
        if (wpManager.getWallpaperInfo() != null) {
            CalendarLog.logInfoDetail(TAG, "dynamic wallpaper, use default filter wallpaper");
            return Optional.empty();
        } else if (mContext != null) {
            return createScaleWallpaperForBlur();
        }
        return Optional.empty();
    }

    private static void getWallpaperStartingPoint(Context context) {
        WallpaperManager wpManager = WallpaperManager.getInstance(context);
        sWallpaperStartingPoints = WallpaperManagerEx.getWallpaperStartingPoints(wpManager);
    }

    /**
     * getScaledWallpaperBitmap
     *
     * @param context Context
     * @return Optional
     */
    public Optional<Bitmap> getScaledWallpaperBitmap(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // For a 1080x2400 screen the target is 54x120, the same factor applied to the wallpaper,
        // so drawWallPaper copies at roughly 1:1.
        int bitmapWidth = (int) (mWindowWidth * mScale);
        int bitmapHeight = (int) (mWindowHeight * mScale);
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            CalendarLog.logWarnMessage(TAG, " getScaledWallpaperBitmap invalid size width = "
                    + bitmapWidth + " height = " + bitmapHeight);
            return Optional.empty();
        }
        // The low-depth ARGB_4444 target is the bitmap the caller receives.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Optional<Bitmap> optionalBitmap = getWallpaperBitmap(WallpaperManager.getInstance(context));
        if (!optionalBitmap.isPresent()) {
            return Optional.empty();
        }
        Bitmap wallpaperBitmap = null;
        try {
            wallpaperBitmap = optionalBitmap.get();
        } catch (NoSuchElementException catchE) {
            CalendarLog.logWarnMessage(TAG, " get wallpaper exception");
        }
        if (wallpaperBitmap == null) {
            CalendarLog.logWarnMessage(TAG, " wallpaper is null");
            return Optional.empty();
        }
        drawWallPaper(bitmap, wallpaperBitmap);
        return Optional.of(bitmap);
    }

}
