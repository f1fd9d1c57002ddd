/*
 * Keeps the screenshot editor's crop state in static fields shared by every caller: the crop mode
 * (rectangle, oval or heart), a crop rect in which (0, 0, 1, 1) means the whole image, a clip
 * path, mirrored and dirty flags, and one mode-change callback. Getters return the live objects,
 * so edits made through them change the state directly, and reset puts everything back to a
 * rectangle with a zero crop rect and an empty path. CropRectCalculator works from a render
 * object. initParamRect copies the render's view size, insets, padding and matrix into static
 * scratch fields. computeDisplayRect fits the content into the view through the matrix, and
 * computeCropRect turns the visible part into a view rect and a content-pixel rect. Every step
 * shares those scratch objects, so calls must not overlap, and rects returned by intersectRect and
 * computeNormalizedRect are overwritten by the next call.
 */
package com.hihonor.calendar.ocr.screenshot.editor.tools;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import render.BaseMenuRender;
import render.ExpandMenuRender;
import render.MenuRender;

/**
 * 裁剪状态及裁剪区域计算
 **/
public final class CropState {
    /**
     * 裁剪区域默认值；
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Compared with RectF.equals in isCropRectEmpty, which tests the four edges exactly, so only a
     * crop rect with every edge exactly 0, as reset leaves it, counts as empty.
     */
    private static final RectF EMPTY_RECT = new RectF(DEFAULT_INDEX, DEFAULT_INDEX, DEFAULT_INDEX, DEFAULT_INDEX);
    /**
     * 旋转角度
     *
     */
    public enum Rotation {
        ZERO(0),
        NINETY(90),
        ONE_EIGHTY(180),
        TWO_SEVENTY(270);

        /**
         * Angle in degrees, one of 0, 90, 180 or 270, returned by value().
         */
        private final int mValue;

        Rotation(int value) {
            mValue = value;
        }
        /**
         * 旋转角度
         *
         * @return int
         */
        public int value() {
            return mValue;
        }
    }

    /**
     * 翻转模式
     *
     */
    public enum FlipMode {
        /**
         * 不翻转
         */
        NONE('N'),

        /**
         * 上下翻转
         */
        VERTICAL('V'),

        /**
         * 左右翻转
         */
        HORIZONTAL('H'),

        /**
         * 上下左右一起翻转
         */
        BOTH('B');

        /**
         * Single-letter code returned by value(): N, V, H or B for the four modes.
         */
        char mValue;

        FlipMode(char value) {
            mValue = value;
        }
        /**
         * 获取翻转模式
         *
         * @return char
         */
        public char value() {
            return mValue;
        }
    }

    /**
     * Shared outline for non-rectangular crops; ImageSaver saves as PNG only when the mode isn't
     * RECTANGLE and this path is non-empty.
     */
    private static final Path clipPath = new Path();
    /**
     * Live crop rect handed out by getCropRect; (0, 0, 1, 1) is read as the whole image by
     * isCropRectFull and by the calculator below, which then sizes from the image instead of the
     * content.
     */
    private static final RectF cropRect = new RectF();
    /**
     * Starts as (0, 0, 0, 0) from new RectF() and only becomes (0, 0, 1, 1) after reset, so
     * getInitialCropRect returns a zero rect until reset has run once.
     */
    private static final RectF fullRect = new RectF();
    private static CropMode currentMode = CropMode.RECTANGLE;
    private static Path heartPath = null;
    private static RectF heartBounds = null;
    private static boolean mirrored = false;
    /**
     * One flag behind both isDirty and isCropped: markDirty and setCropApplied(true) set it,
     * setCropApplied(false) and reset clear it; changing the crop rect or clip path does not touch
     * it.
     */
    private static boolean dirty = false;
    /**
     * A single listener; setCropModeCallBack replaces the previous one, and null turns
     * notification off.
     */
    private static CropModeCallback callback;

    /**
     * 裁剪模式枚举
     *
     */
    public enum CropMode {
        RECTANGLE, // 矩形模式
        OVAL, // 椭圆模式
        HEART // 爱心模式
    }

    /**
     * 裁剪模式回调接口
     *
     */
    public interface CropModeCallback {
        /**
         * 裁剪模式更改回调
         */
        void onCropModeChanged();
    }

    /**
     * 整数持有者类
     *
     */
    public static final class IntHolder {
        /**
         * Starts at 0 and changes only through setValue.
         */
        private int value = 0;

        /**
         * 获取整数值
         *
         * @return 整数值
         */
        public final int getValue() {
            return value;
        }

        /**
         * 设置整数值
         *
         * @param value 要设置的整数值
         */
        public final void setValue(int value) {
            this.value = value;
        }
    }

    static {
        // 爱心路径
        heartPath = new Path();
        // Built once when the class loads; the first and last points are the same, so close() only
        // adds a zero-length line.
        heartPath.moveTo(254.61919f, 253.64204f);
        heartPath.cubicTo(117.17208f, 251.17088f, -10.019359f, 466.1233f, 360.54492f, 688.9827f);
        heartPath.cubicTo(360.9512f, 688.2516f, 362.5137f, 688.2516f, 362.91995f, 688.9827f);
        heartPath.cubicTo(
                745.4379f, 458.93405f, // 控制点1
                597.5851f, 237.34258f, // 控制点2
                455.54565f, 254.5921f // 终点
        );
        heartPath.cubicTo(400.17294f, 261.3166f, 374.04233f, 292.04855f, 361.7324f, 318.48007f);
        heartPath.cubicTo(349.42255f, 292.04855f, 323.29184f, 261.3166f, 267.9193f, 254.5921f);
        heartPath.cubicTo(263.48053f, 254.05283f, 259.053f, 253.72191f, 254.61919f, 253.64204f);
        // 闭合路径
        heartPath.close();
        // Fixed numbers, not computed with heartPath.computeBounds, so any change to the path's
        // points needs a matching change here.
        heartBounds = new RectF(117.17208f, 253.17088f, 607.60443f, 689.2516f);
    }

    /**
     * 获取当前的裁剪模式。
     *
     * @return 当前的裁剪模式。
     */
    public static CropMode getCurrentMode() {
        return currentMode;
    }

    /**
     * 获取裁剪矩形。
     *
     * @return 裁剪矩形。
     */
    public static RectF getCropRect() {
        // Returns the live shared rect, not a copy; a caller that edits it changes the crop state
        // directly without setting the dirty flag.
        return cropRect;
    }

    /**
     * 获取裁剪路径。
     *
     * @return 裁剪路径。
     */
    public static Path getClipPath() {
        // Also live: whatever a caller writes into it becomes the outline that ImageSaver checks.
        return clipPath;
    }

    /**
     * 获取爱心路径。
     *
     * @return 爱心路径。
     */
    public static Path getHeartPath() {
        // Shared template built in the static block; transforming it in place changes it for every
        // later caller.
        return heartPath;
    }

    /**
     * 获取爱心边界。
     *
     * @return 爱心边界。
     */
    public static RectF getHeartBounds() {
        return heartBounds;
    }

    /**
     * 检查当前状态是否被修改过。
     *
     * @return 如果当前状态被修改过，则返回 true；否则返回 false。
     */
    public static boolean isDirty() {
        return dirty;
    }

    /**
     * 获取全矩形
     *
     * @return 全矩形
     */
    public static RectF getFullRect() {
        return fullRect;
    }

    /**
     * 检查当前状态是否被镜像处理过。
     *
     * @return 如果当前状态被镜像处理过，则返回 true；否则返回 false。
     */
    public static boolean isMirrored() {
        return mirrored;
    }

    /**
     * 重置裁剪状态到默认值。
     * 会重置裁剪模式为 CropMode.RECTANGLE，并重置裁剪矩形、全矩形、裁剪路径和修改标记。
     */
    public static void reset() {
        // The callback runs before the rects and path are cleared, so a listener that reads
        // getCropRect or getClipPath inside onCropModeChanged still sees the old values; it fires
        // even if the mode already was RECTANGLE.
        currentMode = CropMode.RECTANGLE;
        if (callback != null) {
            callback.onCropModeChanged();
        }
        if (cropRect != null) {
            cropRect.set(DEFAULT_INDEX, DEFAULT_INDEX, DEFAULT_INDEX, DEFAULT_INDEX);
        }
        if (fullRect != null) {
            // (0, 0, 1, 1) passes isFullRect, since every edge matches. The cropRect set just
            // above is (0, 0, 0, 0), which fails it and counts as empty.
            fullRect.set(DEFAULT_INDEX, DEFAULT_INDEX, DEFAULT_INDEX + 1, DEFAULT_INDEX + 1);
        }
        if (clipPath != null) {
            clipPath.reset();
        }
        // Cleared after the geometry, so isDirty and isCropped report false from here on.
        dirty = false;
    }

    /**
     * 检查两个浮点数是否几乎相等。
     *
     * @param a 第一个浮点数
     * @param b 第二个浮点数
     * @return 如果两个浮点数的差的绝对值小于一个极小的阈值（1e-06），则返回 true；否则返回 false。
     */
    public static boolean approxEquals(float a, float b) {
        // Absolute tolerance, not relative: 0.9999995f and 1f match (difference 5e-7), but near
        // 1e6 neighbouring floats are 0.0625 apart, so there only exactly equal values match.
        return Math.abs(a - b) < 1e-06f;
    }

    /**
     * 检查当前裁剪矩形是否为全矩形。
     *
     * @return 如果当前裁剪矩形为全矩形，则返回 true；否则返回 false。
     */
    public static boolean isCropRectFull() {
        return isFullRect(cropRect);
    }

    /**
     * 检查给定矩形是否为 (0, 0, 1, 1)。
     *
     * @param rect 要检查的矩形
     * @return 如果四条边都近似等于 (0, 0, 1, 1)，则返回 true；否则返回 false。
     */
    public static boolean isFullRect(RectF rect) {
        // A null rect counts as not full rather than throwing.
        if (rect == null) {
            return false;
        }
        // Each edge is tested on its own, so only a rect close to (0, 0, 1, 1) counts as full.
        return Math.abs(rect.left) < 1e-06f && Math.abs(rect.top) < 1e-06f
                && Math.abs(1 - rect.right) < 1e-06f && Math.abs(1 - rect.bottom) < 1e-06f;
    }

    /**
     * 检查当前裁剪矩形是否为空矩形。
     *
     * @return 如果当前裁剪矩形为空矩形，则返回 true；否则返回 false。
     */
    public static boolean isCropRectEmpty() {
        // Exact equality, unlike the tolerance in isFullRect: (0, 0, 1e-7, 0) is neither empty
        // here nor full there.
        return cropRect.equals(EMPTY_RECT);
    }

    /**
     * 设置裁剪矩形的坐标
     *
     * @param left   左边界坐标
     * @param top    上边界坐标
     * @param right  右边界坐标
     * @param bottom 下边界坐标
     */
    public static void setCropRect(float left, float top, float right, float bottom) {
        // Neither marks the state dirty nor fires the callback; callers that need the flag call
        // markDirty themselves.
        cropRect.set(left, top, right, bottom);
    }

    /**
     * 复制裁剪矩形
     *
     * @param rect 要复制的裁剪矩形
     */
    public static void copyCropRect(RectF rect) {
        // Copies the four edges, so later edits to rect do not reach the state.
        cropRect.set(rect);
    }

    /**
     * 设置裁剪路径
     *
     * @param path 要设置的裁剪路径
     */
    public static void setClipPath(Path path) {
        // Replaces clipPath's contents with those of path, so the Path object already held by
        // earlier getClipPath callers stays the same instance.
        clipPath.set(path);
    }

    /**
     * 标记为脏
     */
    public static void markDirty() {
        dirty = true;
    }

    /**
     * 设置是否镜像
     *
     * @param mirror 是否镜像
     */
    public static void setMirrored(boolean mirror) {
        mirrored = mirror;
    }

    /**
     * 设置裁剪模式回调
     *
     * @param modeCallback 裁剪模式回调
     */
    public static void setCropModeCallBack(CropModeCallback modeCallback) {
        callback = modeCallback;
    }

    /**
     * 设置当前裁剪模式
     *
     * @param mode 要设置的裁剪模式
     */
    public static void setCurrentCropMode(CropMode mode) {
        // Fires the callback on every call, including when mode equals the current one; null is
        // stored as given.
        currentMode = mode;
        if (callback != null) {
            callback.onCropModeChanged();
        }
    }

    /**
     * Same field as getCurrentMode.
     */
    public static CropMode getCropMode() {
        return currentMode;
    }

    /**
     * Same object as getClipPath.
     */
    public static Path getCropPath() {
        return clipPath;
    }

    /**
     * A free-drawn crop outline, copied into the clip path.
     */
    public static void setFreePath(Path path) {
        // Changes only the outline; the mode and the dirty flag stay as they were.
        setClipPath(path);
    }

    public static void updateCropRect(RectF rect) {
        // Same as copyCropRect.
        copyCropRect(rect);
    }

    /**
     * Whether a crop has been applied; it marks the state changed like markDirty.
     */
    public static void setCropApplied(boolean applied) {
        // Writes the same flag as markDirty, so false also undoes an earlier markDirty.
        dirty = applied;
    }

    public static boolean isCropped() {
        // Reads the same flag as isDirty.
        return dirty;
    }

    /**
     * The crop a session starts from: the whole image.
     */
    public static RectF getInitialCropRect() {
        // Live reference to fullRect, which is (0, 0, 1, 1) after reset.
        return fullRect;
    }

    /**
     * With no crop rect of its own, a mode switch takes the last edit step's crop.
     */
    public static boolean useStepCropRect() {
        // True only while every edge of the crop rect is exactly 0, as right after reset.
        return isCropRectEmpty();
    }

    /**
     * 裁剪矩形计算类
     *
     */
    public static final class CropRectCalculator {
        /**
         * 矩阵提供者接口
         *
         */
        public interface MatrixProvider {
            /**
             * A null matrix from here is replaced by the identity in initParamRect.
             */
            Matrix getMatrix();
        }

        /**
         * Used in place of null insets or padding so the sums below add nothing.
         */
        private static final Rect ZERO_RECT = new Rect(0, 0, 0, 0);
        /**
         * Identity matrix used when the provider returns none; computeDisplayRect's matrix
         * parameter shadows this name.
         */
        private static final Matrix matrix = new Matrix();
        /**
         * View size minus insets, set by initParamRect and read by computeDisplayRect and
         * computeCropRect.
         */
        private static final Rect viewRect = new Rect();
        private static final RectF cropRectF = new RectF();
        private static final Rect scaledRect = new Rect();
        private static final Rect clampRect = new Rect();
        /**
         * Display rect of the content written by computeDisplayRect; computeCropRect reaches it as
         * CropRectCalculator.outRect because its own parameter of that name shadows it.
         */
        private static final Rect outRect = new Rect();
        private static final RectF mappedRectF = new RectF();
        /**
         * Shared by intersectRect's return value, computeCropRect's source bounds and
         * clampCropRect's working rect, so a result from intersectRect must be copied before any
         * of these runs again.
         */
        private static final Rect scratchRect = new Rect();
        /**
         * Output of computeNormalizedRect and also the fraction rect computeCropRect passes into
         * it; that works because computeNormalizedRect reads all four fractions into locals before
         * writing fracRect.
         */
        private static final RectF fracRect = new RectF();
        private static final RectF rectFTmp = new RectF();
        private static final RectF baseRectF = new RectF();
        private static final Rect paramRect = new Rect();
        private static final Rect paddingRect = new Rect();
        private static final Matrix paramMatrix = new Matrix();

        /**
         * Buffer for Matrix.getValues: indices 0 and 4 hold the x and y scale, 2 and 5 the x and y
         * translation.
         */
        private static final float[] matrixValues = new float[9];

        /**
         * E.g. view (0, 0, 1000, 2000), zero padding, 500x500 content and identity matrix: scales
         * 2 and 4, the smaller 2 wins, giving 1000x1000 centred at (500, 1000), so outRect becomes
         * (0, 500, 1000, 1500).
         */
        private static void computeDisplayRect(int contentWidth, int contentHeight, Rect params, Matrix matrix) {
            Rect viewRect = CropRectCalculator.viewRect;
            int viewWidth = viewRect.width();
            int viewHeight = viewRect.height();

            // A zero or negative content size falls back to scale 1 instead of dividing by zero.
            float scaleX = contentWidth > 0 ? (float) (viewWidth - params.left - params.right) / contentWidth : 1f;
            float scaleY = contentHeight > 0 ? (float) (viewHeight - params.top - params.bottom) / contentHeight : 1f;

            // The smaller scale keeps the aspect ratio and lets the whole content fit in both
            // directions.
            float scale = scaleX < scaleY ? scaleX : scaleY;

            float scaledWidth = contentWidth * scale;
            float scaledHeight = contentHeight * scale;

            float[] values = matrixValues;
            matrix.getValues(values);

            float valuesMultiX = values[0];
            // Only scale and translation entries are read, so rotation or skew in the matrix does
            // not show in the result.
            float valuesMultiY = values[4];

            float valuesWidth = scaledWidth * valuesMultiX;
            float valuesHeight = scaledHeight * valuesMultiY;

            float centerX = viewWidth / 2f + viewRect.left;
            float centerY = viewHeight / 2f + viewRect.top;

            // get offsets
            float offsetX = values[2];
            float offsetY = values[5];

            // Translation moves the centre, and the matrix scale is applied around that centre,
            // not around the matrix origin.
            centerX = centerX + offsetX;
            centerY = centerY + offsetY;

            mappedRectF.set(
                    centerX - valuesWidth / 2f,
                    centerY - valuesHeight / 2f,
                    centerX + valuesWidth / 2f,
                    centerY + valuesHeight / 2f
            );

            int left = Math.round(mappedRectF.left);
            int top = Math.round(mappedRectF.top);
            int right = Math.round(mappedRectF.right);
            int bottom = Math.round(mappedRectF.bottom);

            outRect.set(left, top, right, bottom);
        }

        /**
         * E.g. display (-500, 0, 1500, 2000), view (0, 0, 1000, 2000) and 800-wide content: the
         * visible part spans fractions 0.25 to 0.75 across, giving a crop from 200 to 600.
         */
        private static void computeCropRect(int originalWidth, int originalHeight, Rect cropRect, Rect outRect) {
            int left;
            int top;
            int right;
            int bottom;
            Rect mappedRect = CropRectCalculator.outRect;
            if (outRect != null) {
                Rect viewRect = CropRectCalculator.viewRect;
                // intersectRect returns scratchRect, so it is copied now, before scratchRect is
                // reused as srcRect below.
                outRect.set(CropRectCalculator.intersectRect(viewRect, mappedRect));
                // If the display rect lies wholly outside the view, the whole view rect is used
                // instead.
                if (outRect.left >= outRect.right || outRect.top >= outRect.bottom) {
                    outRect.set(viewRect);
                }
            }
            // calculateImageCrop passes a null cropRect, so it gets only outRect.
            if (cropRect == null || outRect == null) {
                return;
            }
            Rect srcRect = CropRectCalculator.scratchRect;
            srcRect.set(0, 0, originalWidth, originalHeight);
            RectF contentFrac = CropRectCalculator.fracRect;
            RectF outRectFSrc = CropRectCalculator.rectFTmp;
            if (mappedRect != null) {
                outRectFSrc.set(outRect);
                RectF contentRectF = CropRectCalculator.baseRectF;
                contentRectF.set(mappedRect);
                // Left and top measure from the display rect's near edge, right and bottom as 1
                // minus the far margin; a zero-width or zero-height display rect gives infinite or
                // NaN fractions, since float division does not throw.
                contentFrac.set(
                        (outRectFSrc.left - contentRectF.left) / contentRectF.width(),
                        (outRectFSrc.top - contentRectF.top) / contentRectF.height(),
                        1f - (contentRectF.right - outRectFSrc.right) / contentRectF.width(),
                        1f - (contentRectF.bottom - outRectFSrc.bottom) / contentRectF.height()
                );
            }
            // rectFTmp is reused as the full content bounds the fractions apply to; scale 1 leaves
            // the edges undivided.
            outRectFSrc.set(srcRect);
            RectF croppedRectF = computeNormalizedRect(outRectFSrc, contentFrac, 1f, 1f);
            if (croppedRectF != null) {
                left = Math.round(croppedRectF.left);
                top = Math.round(croppedRectF.top);
                right = Math.round(croppedRectF.right);
                bottom = Math.round(croppedRectF.bottom);
                // Rounded to whole content pixels.
                cropRect.set(left, top, right, bottom);
            }
        }

        /**
         * 计算图像裁剪区域
         *
         * @param param  包含图像信息的参数对象
         * @param result 存储计算结果的矩形
         */
        public static void calculateImageCrop(MenuRender param, Rect result) {
            // Fills only result, the visible part of the displayed content in view coordinates; a
            // full crop rect sizes from the image, any other from the content.
            initParamRect(param);
            int contentWidth;
            int contentHeight;
            if (CropState.isCropRectFull()) {
                contentWidth = param.getImageWidth();
            } else {
                contentWidth = param.getContentWidth();
            }
            if (CropState.isCropRectFull()) {
                contentHeight = param.getImageHeight();
            } else {
                contentHeight = param.getContentHeight();
            }
            computeDisplayRect(contentWidth, contentHeight, paddingRect, paramMatrix);
            computeCropRect(contentWidth, contentHeight, null, result);
        }

        /**
         * 计算位图裁剪区域
         *
         * @param param  包含位图信息的参数对象
         * @param bitmap 存储位图坐标下裁剪区域的矩形
         * @param result 存储计算结果的矩形
         */
        public static void calculateBitmapCrop(BaseMenuRender param, Rect bitmap, Rect result) {
            // Always sizes from the content, whatever the crop state; bitmap receives the crop in
            // content pixels and result the visible part in view coordinates.
            initParamRect(param);
            int contentWidth = param.getContentWidth();
            int contentHeight = param.getContentHeight();
            computeDisplayRect(contentWidth, contentHeight, paddingRect, paramMatrix);
            computeCropRect(param.getContentWidth(), param.getContentHeight(), bitmap, result);
        }

        /**
         * 计算带有偏移量的裁剪区域
         *
         * @param param  包含图像信息的参数对象
         * @param result 存储计算结果的矩形
         * @param crop   裁剪区域
         */
        public static void calculateCropWithOffset(ExpandMenuRender param, Rect result, Rect crop) {
            initParamRect(param);
            int contentWidth;
            int contentHeight;
            if (CropState.isCropRectFull()) {
                contentWidth = param.getImageWidth();
            } else {
                contentWidth = param.getContentWidth();
            }
            if (CropState.isCropRectFull()) {
                contentHeight = param.getImageHeight();
            } else {
                contentHeight = param.getContentHeight();
            }
            computeDisplayRect(contentWidth, contentHeight, paddingRect, paramMatrix);
            // result takes the cropRect slot and gets the content-pixel crop, while crop takes the
            // outRect slot and gets the visible view rect.
            computeCropRect(contentWidth, contentHeight, result, crop);
            // A full crop is sized from the whole image, so it gets no offset. E.g. offset (30,
            // 40) moves (200, 0, 600, 800) to (230, 40, 630, 840).
            int offsetX = CropState.isCropRectFull() ? 0 : param.getOffsetX();
            int offsetY = CropState.isCropRectFull() ? 0 : param.getOffsetY();
            result.left += offsetX;
            result.right += offsetX;
            result.top += offsetY;
            result.bottom += offsetY;
        }

        /**
         * 调整裁剪区域
         *
         * @param param     包含图像信息的参数对象
         * @param cropRectP 显示坐标下的裁剪区域
         * @param crop      包含裁剪信息的矩形
         */
        public static void adjustCropRect(ExpandMenuRender param, Rect crop, Rect cropRectP) {
            // Extends crop, in content pixels, to the area that would fill the padded view at the
            // current crop-to-view scale, clamps it to the image, maps it back into cropRectP,
            // then trims both to the view minus insets. It needs a calculate call first, because
            // it reads the padding stored by initParamRect.
            if (crop != null && cropRectP != null) {
                int imageWidth = param.getViewWidth();
                int imageHeight = param.getViewHeight();

                // This local shadows the field; the field, filled by the last initParamRect, is
                // read below as CropRectCalculator.paddingRect.
                Rect paddingRect = new Rect();
                paddingRect.set(param.getInsets(false, false) == null ? ZERO_RECT : param.getInsets(false, false));
                paddingRect.set(
                        paddingRect.left + CropRectCalculator.paddingRect.left,
                        paddingRect.top + CropRectCalculator.paddingRect.top,
                        imageWidth - paddingRect.right - CropRectCalculator.paddingRect.right,
                        imageHeight - paddingRect.bottom - CropRectCalculator.paddingRect.bottom
                );
                scaledRect.set(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
                // E.g. crop (100, 100, 300, 300) shown at (400, 400, 600, 600) is scale 1; with
                // padded area (0, 0, 1000, 2000), cropTop = 200 - 500 = -300 and cropBottom = 1500
                // + 200 = 1700.
                float cropTop = crop.centerY()
                        - (float) ((cropRectP.centerY() - scaledRect.top) * crop.height()) / cropRectP.height();
                float cropLeft = crop.centerX()
                        - (float) ((cropRectP.centerX() - scaledRect.left) * crop.width()) / cropRectP.width();
                float cropBottom = (float) ((scaledRect.bottom - cropRectP.centerY()) * crop.height())
                        / cropRectP.height() + crop.centerY();
                float cropRight = (float) ((scaledRect.right - cropRectP.centerX()) * crop.width())
                        / cropRectP.width() + crop.centerX();

                // Only the lower bound 0 and the image size apply; the example with an 800x1000
                // image becomes (0, 0, 700, 1000).
                cropTop = cropTop < 0 ? 0 : cropTop;
                cropLeft = cropLeft < 0 ? 0 : cropLeft;
                cropRight = cropRight > param.getImageWidth() ? param.getImageWidth() : cropRight;
                cropBottom = cropBottom > param.getImageHeight() ? param.getImageHeight() : cropBottom;

                // Maps the clamped edges back to view pixels with the inverse ratio; the example
                // gives (300, 300, 1000, 1300). The casts truncate toward zero, unlike the
                // rounding in mapRectProportionally.
                int top = (int) (cropRectP.centerY() - (crop.centerY() - cropTop) * (float) cropRectP.height() / crop.height());
                int left = (int) (cropRectP.centerX() - (crop.centerX() - cropLeft) * (float) cropRectP.width() / crop.width());
                int right = (int) ((cropRight - crop.centerX()) * (float) cropRectP.width() / crop.width() + cropRectP.centerX());
                int bottom = (int) ((cropBottom - crop.centerY()) * (float) cropRectP.height() / crop.height() + cropRectP.centerY());

                crop.set((int) cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom);
                cropRectP.set(left, top, right, bottom);

                // useAlternateInsets picks which insets bound the final clamp area.
                if (param.useAlternateInsets()) {
                    paramRect.set(param.getInsets(false, true) == null ? ZERO_RECT : param.getInsets(false, true));
                } else {
                    paramRect.set(param.getInsets(false, false) == null ? ZERO_RECT : param.getInsets(false, false));
                }
                clampRect.set(paramRect.left, paramRect.top, param.getViewWidth() - paramRect.right,
                        param.getViewHeight() - paramRect.bottom);

                // newRect is scratchRect; mapRectProportionally does not touch it, so it is still
                // intact when copied below.
                Rect newRect = CropRectCalculator.intersectRect(cropRectP, clampRect);

                // Shrinks crop by however much the intersection cut from cropRectP, scaled to
                // content pixels, so both keep showing the same area.
                CropRectCalculator.mapRectProportionally(crop, cropRectP, newRect);

                cropRectP.set(newRect);
            }
        }

        /**
         * 计算两个矩形的交集
         *
         * @param a 第一个矩形
         * @param b 第二个矩形
         * @return 两个矩形的交集
         */
        public static Rect intersectRect(Rect a, Rect b) {
            // No overlap check: for disjoint rects the result has left > right or top > bottom,
            // which computeCropRect tests for; the returned object is overwritten by the next
            // call.
            int left = (a.left > b.left) ? a.left : b.left;
            int right = (a.right < b.right) ? a.right : b.right;
            int top = (a.top > b.top) ? a.top : b.top;
            int bottom = (a.bottom < b.bottom) ? a.bottom : b.bottom;
            scratchRect.set(left, top, right, bottom);
            return scratchRect;
        }

        /**
         * 计算标准化后的矩形
         *
         * @param baseRectF       基础矩形
         * @param contentFracRect 内容分数矩形
         * @param scaleX          横向缩放比例
         * @param scaleY          纵向缩放比例
         * @return 标准化后的矩形
         */
        public static RectF computeNormalizedRect(RectF baseRectF, RectF contentFracRect,
                                                  float scaleX, float scaleY) {
            // A null base or null fractions yield null.
            if (baseRectF == null) {
                return baseRectF;
            }
            if (contentFracRect == null) {
                return contentFracRect;
            }
            // E.g. base (0, 0, 800, 1000) with fractions (0.25, 0, 0.75, 1) and scale 1 gives
            // (200, 0, 600, 1000); the scales divide every edge.
            float left = (baseRectF.left + baseRectF.width() * contentFracRect.left) / scaleX;
            float top = (baseRectF.top + baseRectF.height() * contentFracRect.top) / scaleY;
            float right = (baseRectF.right - baseRectF.width() * (1f - contentFracRect.right)) / scaleX;
            float bottom = (baseRectF.bottom - baseRectF.height() * (1f - contentFracRect.bottom)) / scaleY;
            fracRect.set(left, top, right, bottom);
            return fracRect;
        }

        /**
         * 限制裁剪区域在指定范围内
         *
         * @param crop              裁剪区域
         * @param animatedCrop      动画裁剪区域
         * @param animatedCropRect  动画裁剪区域矩形
         * @param maxWidth          最大宽度
         * @param maxHeight         最大高度
         */
        public static void clampCropRect(Rect crop, Rect animatedCrop, Rect animatedCropRect,
                                         int maxWidth, int maxHeight) {
            // First moves crop the way animatedCrop became animatedCropRect. E.g. bounds
            // 1000x2000, a square animatedCropRect and crop (-100, 100, 1100, 1300): width is
            // capped at 1000, height becomes 1000, and the result is (0, 200, 1000, 1200).
            mapRectProportionally(crop, animatedCrop, animatedCropRect);

            if (crop == null || animatedCropRect == null || maxWidth <= 0 || animatedCropRect.width() <= 0) {
                return;
            }

            // Strict tests: an edge lying exactly on 0 or on the bound still goes through the
            // refit.
            if (crop.left > 0 && crop.top > 0 && crop.right < maxWidth && crop.bottom < maxHeight) {
                return;
            }

            // Both ratios are height over width; when the bounds are taller than the crop's shape,
            // width is the limiting side, otherwise height.
            float targetAspectRatio = (1f * maxHeight) / maxWidth;
            float currentAspectRatio = (1f * animatedCropRect.height()) / animatedCropRect.width();

            int cropWidth, cropHeight;
            if (targetAspectRatio > currentAspectRatio) {
                cropWidth = (maxWidth > crop.width()) ? crop.width() : maxWidth;
                cropHeight = (int) (cropWidth * currentAspectRatio);
            } else {
                cropHeight = (maxHeight > crop.height()) ? crop.height() : maxHeight;
                cropWidth = (int) (cropHeight / currentAspectRatio);
            }

            Rect newCropRect = scratchRect;
            newCropRect.set(crop);

            // Each out-of-range edge is pinned to the bound and the opposite edge placed one
            // computed size away; if both sides of an axis are out, the later check wins.
            if (newCropRect.left < 0) {
                newCropRect.left = 0;
                newCropRect.right = cropWidth;
            }

            if (newCropRect.top < 0) {
                newCropRect.top = 0;
                newCropRect.bottom = cropHeight;
            }

            if (newCropRect.right > maxWidth) {
                newCropRect.right = maxWidth;
                newCropRect.left = maxWidth - cropWidth;
            }

            if (newCropRect.bottom > maxHeight) {
                newCropRect.bottom = maxHeight;
                newCropRect.top = maxHeight - cropHeight;
            }

            // When the width fills maxWidth, the height is rebuilt from the aspect ratio around
            // crop's vertical centre and shifted back inside 0..maxHeight; the next branch does
            // the same across.
            if (newCropRect.width() == maxWidth) {
                int targetCenterY = crop.centerY();
                int targetHeight = (int) (currentAspectRatio * maxWidth);
                int top = targetCenterY - targetHeight / 2;
                int bottom = targetCenterY + targetHeight / 2;
                if (top < 0) {
                    crop.set(newCropRect.left, 0, newCropRect.right, bottom - top);
                } else if (bottom > maxHeight) {
                    crop.set(newCropRect.left, top - bottom + maxHeight, newCropRect.right, maxHeight);
                } else {
                    crop.set(newCropRect.left, top, newCropRect.right, bottom);
                }
            } else if (newCropRect.height() == maxHeight) {
                int targetCenterX = crop.centerX();
                int targetWidth = (int) (maxHeight / currentAspectRatio);
                int left = targetCenterX - targetWidth / 2;
                int right = targetCenterX + targetWidth / 2;
                if (left < 0) {
                    crop.set(0, newCropRect.top, right - left, newCropRect.bottom);
                } else if (right > maxWidth) {
                    crop.set(left - right + maxWidth, newCropRect.top, maxWidth, newCropRect.bottom);
                } else {
                    crop.set(left, newCropRect.top, right, newCropRect.bottom);
                }
            } else {
                crop.set(newCropRect);
            }
        }

        /**
         * param must be a BaseMenuRender, since it is cast to one; a null param or any zero view
         * or content size returns early and leaves the previous call's view rect, padding and
         * matrix for the steps that follow.
         */
        private static void initParamRect(MatrixProvider param) {
            if (param == null) {
                return;
            }
            int imageWidth = ((BaseMenuRender) param).getViewWidth();
            int imageHeight = ((BaseMenuRender) param).getViewHeight();
            int contentWidth = ((BaseMenuRender) param).getContentWidth();
            int contentHeight = ((BaseMenuRender) param).getContentHeight();
            if (imageWidth == 0 || imageHeight == 0 || contentWidth == 0 || contentHeight == 0) {
                return;
            }
            paramRect.set(((BaseMenuRender) param).getInsets(true, true) == null
                    ? ZERO_RECT : ((BaseMenuRender) param).getInsets(true, true));
            paddingRect.set(((BaseMenuRender) param).getPadding() == null
                    ? ZERO_RECT : ((BaseMenuRender) param).getPadding());
            // Matrix.set copies the values, so later changes to the provider's matrix do not
            // affect this calculation.
            paramMatrix.set(param.getMatrix() == null ? matrix : param.getMatrix());
            viewRect.set(paramRect.left, paramRect.top, imageWidth - paramRect.right, imageHeight - paramRect.bottom);
            cropRectF.set(paramRect.left, paramRect.top, imageWidth - paramRect.right, imageHeight - paramRect.bottom);
        }

        /**
         * 按比例映射矩形
         *
         * @param crop            裁剪区域
         * @param animatedCrop    动画裁剪区域
         * @param animatedCropRect 动画裁剪区域矩形
         */
        public static void mapRectProportionally(Rect crop, Rect animatedCrop, Rect animatedCropRect) {
            // Each edge of crop moves by the matching edge move from animatedCrop to
            // animatedCropRect, scaled by crop's size over animatedCrop's. E.g. crop (0, 0, 400,
            // 400), animatedCrop (100, 100, 300, 300) and animatedCropRect (150, 100, 300, 250)
            // give (100, 0, 400, 300).
            if (crop == null || animatedCrop == null || animatedCropRect == null) {
                return;
            }
            // An empty animatedCrop leaves crop unchanged, avoiding division by zero.
            if (animatedCrop.width() <= 0 || animatedCrop.height() <= 0) {
                return;
            }
            // All four values come from the old crop before set replaces it.
            crop.set(
                    Math.round((float) ((animatedCropRect.left - animatedCrop.left) * crop.width()) / animatedCrop.width() + crop.left),
                    Math.round((float) ((animatedCropRect.top - animatedCrop.top) * crop.height()) / animatedCrop.height() + crop.top),
                    Math.round((float) ((animatedCropRect.right - animatedCrop.right) * crop.width()) / animatedCrop.width() + crop.right),
                    Math.round((float) ((animatedCropRect.bottom - animatedCrop.bottom) * crop.height()) / animatedCrop.height() + crop.bottom)
            );
        }
    }

}
