/*
 * Runs the crop step of the screenshot editor by stacking three child views inside the editor
 * view: a background view, a view that renders the edited image, and a top highlight view that
 * draws the crop frame, the dimmed outside area, an optional thirds grid and the drag handles. The
 * editor forwards touches to the highlight view, which picks the grabbed edges on press and moves
 * them on each move as fractions of a pixel baseline rectangle. When a drag passes the baseline it
 * can also widen the shared image crop scale in CropState. Callers attach the views, lay them out,
 * then call applyCropRects; until that sets the baseline, getCropRect returns null and touches and
 * drawing do nothing.
 */
package com.hihonor.calendar.ocr.screenshot.editor.imageshow;

import app.calendar.util.DisplayHelper;
import app.calendar.util.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.anim.AnimationFrame;
import com.hihonor.calendar.ocr.screenshot.anim.CubicBezierInterpolator;
import com.hihonor.calendar.ocr.screenshot.editor.state.BaseMosaicState;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;
import render.ExpandMenuRender;

/**
 * 裁剪控制类，负责裁剪区域计算、裁剪画布、手势交互
 */
public final class ImageCrop {
    /**
     * Idle marker shared by edgeMask and the value held in cropTouchTracker; comparisons against
     * it mean "no edge grabbed" or "no drag started".
     */
    public static final int NO_VALUE = 0;

    // 边中点控制柄沿边方向的触摸范围
    private static final int touchSlopLarge;
    // 控制柄的触摸范围
    private static final int touchSlopMedium;
    // 触摸的有效边缘偏移量
    private static final int touchSlopSmall;
    /**
     * Handle bitmaps are static, so they are decoded by the first instance and reused by every
     * later ImageCrop until the class is unloaded.
     */
    private static Bitmap topLeftHandle;
    private static Bitmap topRightHandle;
    private static Bitmap bottomLeftHandle;
    private static Bitmap bottomRightHandle;
    private static Bitmap topHandle;
    private static Bitmap bottomHandle;
    private static Bitmap leftHandle;
    private static Bitmap rightHandle;
    private final BaseEditorView editorView;
    private final BackgroundImageView backgroundView;
    private final RenderImageView renderImageView;
    private final HighlightRectangle highlightView;
    /**
     * Touch phase read on every move: 1 is set on press and lets moves resize the frame, 0 is set
     * on release, and 2 turns the next move into a cancel.
     */
    private final CropState.IntHolder cropTouchTracker;
    private final Paint highlightPaint;
    private final Paint borderPaint;
    /**
     * Scratch rectangle reused by applyCropRects and by several steps of each highlight draw; its
     * contents are overwritten on each use and never carried between calls.
     */
    private final RectF tempRect;
    /**
     * Start at -1 and are set first by attachViews from the image size, then by setBaseLineRect to
     * the baseline's pixel size; they serve as the fallback image size and as the displayed size
     * in measureWidth and measureHeight.
     */
    private int renderWidth;
    private int renderHeight;
    /**
     * Minimum crop size in pixels from resources; measureWidth and measureHeight rescale it to the
     * displayed image before moveEdges turns it into a fraction of the baseline.
     */
    private final int minCropWidth;
    private final int minCropHeight;

    static {
        // Slops are turned into pixels once, at class load: 24dp is the half-size of a handle box,
        // 28dp the half-length of a mid-edge box along its edge, and 20dp the edge distance used
        // when a press picks edges.
        touchSlopMedium = DisplayUtils.dpToPx(24);
        touchSlopLarge = DisplayUtils.dpToPx(28);
        touchSlopSmall = DisplayUtils.dpToPx(20);
        DisplayUtils.getFiftyDp();
        DisplayUtils.dpToPx(1);
    }

    /**
     * ImageCrop实例化;
     *
     * @param view  编辑显示视图
     * @param state 处理图片数据对象
     */
    public ImageCrop(BaseEditorView view, BaseMosaicState state) {
        // The -1 sizes mark "no image measured yet" until attachViews or setBaseLineRect replaces
        // them.
        renderWidth = -1;
        renderHeight = -1;
        highlightPaint = new Paint();
        borderPaint = new Paint();
        tempRect = new RectF();
        // A null view is rejected with IllegalArgumentException after the paints are allocated;
        // state is not checked here, but RenderImageView.initialize calls a method on it, so it
        // must not be null either.
        if (view == null) {
            throw new IllegalArgumentException("ImageCrop invalid argument.");
        }
        editorView = view;
        Activity activity = editorView.getActivity();
        Resources resources = activity.getResources();
        minCropWidth = resources.getDimensionPixelSize(R.dimen.editor_crop_min_width);
        minCropHeight = resources.getDimensionPixelSize(R.dimen.editor_crop_min_height);
        // backgroundView has to exist before RenderImageView.initialize runs, because initialize
        // passes the original large image to it; swapping these two lines would fail on a null
        // field.
        backgroundView = new BackgroundImageView(activity);
        renderImageView = new RenderImageView(activity);
        RenderImageView.initialize(renderImageView, editorView, state);
        initBitmap(resources);
        highlightView = new HighlightRectangle(activity);
        cropTouchTracker = new CropState.IntHolder();
        // 高亮框边框
        highlightPaint.setColor(resources.getColor(R.color.editor_highlight_bound_color));
        // A 3px stroke is centred on its path, so onDraw insets the frame by 1.5px on each side to
        // keep the whole stroke inside the crop rectangle.
        highlightPaint.setStrokeWidth(3.0f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        // 网格线
        borderPaint.setColor(resources.getColor(R.color.crop_bolder_selected));
        borderPaint.setStrokeWidth(1.0f);
    }

    /**
     * 加载裁剪框控制柄图片
     */
    private static void initBitmap(Resources res) {
        // Each handle is decoded only while its field is still null; if a decode returns null,
        // onDraw logs the first missing bitmap of its group and skips drawing that whole group.
        if (topLeftHandle == null) {
            topLeftHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_topleft);
        }
        if (topRightHandle == null) {
            topRightHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_topright);
        }
        if (bottomLeftHandle == null) {
            bottomLeftHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_bottomleft);
        }
        if (bottomRightHandle == null) {
            bottomRightHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_bottomright);
        }
        if (topHandle == null) {
            topHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_top);
        }
        if (bottomHandle == null) {
            bottomHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_bottom);
        }
        if (leftHandle == null) {
            leftHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_left);
        }
        if (rightHandle == null) {
            rightHandle = BitmapFactory.decodeResource(res, R.drawable.btn_edit_crop_handle_right);
        }
    }

    /**
     * 获取最小裁剪高度
     */
    public final int getMinCropHeight() {
        return minCropHeight;
    }

    /**
     * 获取最小裁剪宽度
     */
    public final int getMinCropWidth() {
        return minCropWidth;
    }

    /**
     * 获取当前高亮裁剪区域
     */
    public final Rect getCropRect() {
        // Returns null until applyCropRects has given the highlight view a baseline rectangle.
        if (HighlightRectangle.getBaseLineRect(highlightView) == null) {
            return null;
        }
        // Writes the highlight fractions, resolved against the baseline by CropRectCalculator,
        // into the highlight view's shared currentRect; onDraw and touch handling also overwrite
        // that rectangle, so the value is read straight away.
        HighlightRectangle.getCurrentRect(highlightView).set(CropState.CropRectCalculator.computeNormalizedRect(HighlightRectangle.getBaseLineRect(highlightView), HighlightRectangle.getHighlightRectOf(highlightView), 1.0f, 1.0f));
        // The int casts truncate toward zero, so an edge at 150.9 becomes 150 in the returned
        // Rect.
        return new Rect((int) HighlightRectangle.getCurrentRect(highlightView).left, (int) HighlightRectangle.getCurrentRect(highlightView).top, (int) HighlightRectangle.getCurrentRect(highlightView).right, (int) HighlightRectangle.getCurrentRect(highlightView).bottom);
    }

    /**
     * 获取绘制视图帮助类对象
     */
    public final ExpandMenuRender getRenderImageHelper() {
        return RenderImageView.getRenderHelper(renderImageView);
    }

    /**
     * 判断是否接触裁剪边缘
     */
    public final boolean isTouchingCropEdge(MotionEvent motionEvent) {
        return highlightView.isTouchNearCropEdge(motionEvent);
    }

    /**
     * 应用裁剪区域
     *
     * @param originalRect 原始图片区域
     * @param cropRect     要应用的裁剪区域
     */
    public final void applyCropRects(Rect originalRect, Rect cropRect) {
        if ((originalRect == null) || (cropRect == null)) {
            return;
        }
        // Clips the on-screen crop rectangle to the render view's current bounds, so only the
        // visible part is used from here on.
        Rect rect = CropState.CropRectCalculator.intersectRect(cropRect, RenderImageView.getViewRect(renderImageView));
        RectF rectF = new RectF(originalRect);
        // Expresses the visible part as fractions of cropRect. Example: cropRect (0,0,1000,2000)
        // clipped to view (0,0,1000,1800) gives (0, 0, 0/1000+1 = 1, -200/2000+1 = 0.9). A
        // zero-width or zero-height cropRect divides by zero in float and yields infinite or NaN
        // fractions.
        tempRect.set((float) (rect.left - cropRect.left) / cropRect.width(), (float) (rect.top - cropRect.top) / cropRect.height(), ((float) (rect.right - cropRect.right) / cropRect.width()) + 1.0f, ((float) (rect.bottom - cropRect.bottom) / cropRect.height()) + 1.0f);
        renderImageView.setCropRectScale(CropState.CropRectCalculator.computeNormalizedRect(rectF, tempRect, 1.0f, 1.0f));
        // getViewRect refills the same Rect object, so this repeats the clip against unchanged
        // bounds and the baseline becomes exactly the visible area.
        cropRect = CropState.CropRectCalculator.intersectRect(cropRect, RenderImageView.getViewRect(renderImageView));
        highlightView.setBaseLineRect(cropRect);
        RenderImageView.getRenderHelper(renderImageView);
        backgroundView.setVisibility(View.VISIBLE);
        highlightView.setVisibility(View.VISIBLE);
        // The highlight is re-synced only when the cropped image size changed or invalidateViews
        // raised pendingUpdate, which stops an unchanged layout from resetting a frame the user
        // adjusted.
        if ((RenderImageView.isSizeChanged(renderImageView)) || (HighlightRectangle.isPendingUpdate(highlightView))) {
            // Skipped while any edge is grabbed, so a layout pass during a drag cannot snap the
            // frame back to the image crop.
            if (highlightView.getEdgeMask() == 0) {
                HighlightRectangle.syncHighlightWithImage(highlightView, RenderImageView.getEditorState(renderImageView).computeRenderImage(), RenderImageView.getEditorState(renderImageView).getCropRectScale(), renderImageView.getCropRectScale2());
            }
            // Caches the new cropped size and clears the flag, so the next call re-syncs only
            // after another change.
            RenderImageView.refreshScaledSize(renderImageView);
            HighlightRectangle.setPendingUpdate(highlightView, false);
        }
    }

    /**
     * 刷新界面
     */
    public final void invalidateViews() {
        // Raising pendingUpdate makes the next applyCropRects re-sync the highlight with the image
        // even when the cropped size is the same.
        if (highlightView != null) {
            HighlightRectangle.setPendingUpdate(highlightView, true);
        }
        if (backgroundView != null) {
            backgroundView.invalidate();
        }
        if (highlightView != null) {
            highlightView.invalidate();
        }
        if (backgroundView != null) {
            backgroundView.updateBackgroundRect();
        }
    }

    /**
     * 处理触摸事件
     *
     * @param event 事件对象
     * @return 是否消费该事件
     */
    public final boolean forwardTouchEvent(MotionEvent event) {
        // The highlight view returns true for every non-null event, including those it ignores
        // before a baseline exists, so the caller treats the event as consumed.
        return highlightView.onTouchEvent(event);
    }

    /**
     * 布局视图；
     * 调整视图的位置和大小，并确保在布局调整后背景视图和高亮视图能够正确地显示和更新
     *
     * @param left   布局区域的左边界
     * @param top    布局区域的顶边界
     * @param right  布局区域的右边界
     * @param bottom 布局区域的底边界
     */
    public final void layoutViews(int left, int top, int right, int bottom) {
        // All three views get identical bounds, which keeps highlight coordinates, the render
        // helper's display rectangle and the baseline in one coordinate space.
        // updateBackgroundRect runs after layout because it reads the view size from the render
        // helper.
        renderImageView.layout(left, top, right, bottom);
        backgroundView.layout(left, top, right, bottom);
        highlightView.layout(left, top, right, bottom);
        // 确保背景视图的边界正确
        backgroundView.updateBackgroundRect();
        // 强制背景视图重新绘制
        backgroundView.invalidate();
        // 强制高亮视图重新绘制
        highlightView.invalidate();
    }

    /**
     * 刷新底层视图；
     * 刷新背景视图和界面视图，并触发它们的重绘
     */
    public final void invalidateAll() {
        if (backgroundView != null) {
            backgroundView.invalidate();
        }
        if (highlightView != null) {
            highlightView.invalidate();
        }
    }

    /**
     * 从父容器中移除所有视图：背景视图 (backgroundView)、渲染视图 (renderImageView) 和高亮视图 (highlightView)
     */
    public final void detachViews() {
        CalendarLog.logInfoDetail("ImageCrop", "pause removeView mImageView");
        // Removal order does not matter here, but attachViews re-adds the views bottom to top,
        // which ViewGroup uses as drawing order.
        editorView.removeView(renderImageView);
        editorView.removeView(highlightView);
        editorView.removeView(backgroundView);
    }

    /**
     * 恢复视图到当前场景中；
     * 确保背景视图、渲染视图和高亮视图被正确地添加到父容器中
     */
    public final void attachViews() {
        CalendarLog.logInfoDetail("ImageCrop", "resume addView mRenderImageView");
        backgroundView.updateBackgroundRect();
        // Background first, render view next and highlight last, so the frame and handles are
        // drawn over the image.
        editorView.addView(backgroundView);
        editorView.addView(renderImageView);
        editorView.addView(highlightView);
        // Hidden until applyCropRects shows it; getHighlightRect returns null while the view is
        // INVISIBLE.
        highlightView.setVisibility(View.INVISIBLE);
        // Falls back to the current renderWidth and renderHeight if no image is available, which
        // before any layout are -1.
        renderWidth = renderImageView.getImageWidth();
        renderHeight = renderImageView.getImageHeight();
        // Unlike applyCropRects, this sets the render view's crop scale to the full image in
        // pixels, for example (0,0,1080,2340), not in fractions.
        renderImageView.setCropRectScale(new RectF(0.0f, 0.0f, renderWidth, renderHeight));
    }

    /**
     * 刷新高亮视图
     */
    public final void invalidateHighlight() {
        if (highlightView != null) {
            highlightView.invalidate();
        }
    }

    /**
     * 更新高亮视图状态
     */
    public final void updateHighlightState(boolean isTouching) {
        highlightView.getClass();
    }

    /**
     * 启动高亮视图的渐变动画效果
     */
    public final void startHighlightFade() {
        // Restarts the fade at alpha 0 over 1000 ms; onDraw reads the alpha for the outer overlay
        // and keeps invalidating the view while the fade steps.
        highlightView.startFade();
    }

    /**
     * 设置裁剪模式
     */
    public void setCropMode(CropState.CropMode cropMode) {
        // The highlight view also resets the fade and stores the new mode in CropState.
        if (highlightView != null) {
            highlightView.setCropMode(cropMode);
        }
    }

    /**
     * 设置安全区域内边距
     */
    public void setSafeInsetsPadding(Context context) {
        if (context == null) {
            return;
        }
        // Insets are applied only on curved-side displays; on any other display the render helper
        // keeps its current insets.
        if (!DisplayHelper.isCurvedSide()) {
            return;
        }
        Rect rect = DisplayHelper.getSafeInsets();
        // The same left and right insets go to different argument slots by orientation. Example:
        // insets left 30, right 40 give (30,0,40,0) in portrait and (0,30,0,40) in landscape.
        if (DisplayHelper.isPortrait(context)) {
            RenderImageView.getRenderHelper(renderImageView).setSafeInsets(rect.left, 0, rect.right, 0);
        } else {
            RenderImageView.getRenderHelper(renderImageView).setSafeInsets(0, rect.left, 0, rect.right);
        }
    }

    /**
     * 获取高亮区域在图片中对应的矩形，高亮视图不可见时返回null
     */
    public final RectF getHighlightRect() {
        // Only INVISIBLE yields null; any other visibility produces a rectangle.
        if (highlightView.getVisibility() == View.INVISIBLE) {
            return null;
        }
        RectF rectF = new RectF();
        RectF rectF2 = renderImageView.getCropRectScale2();
        RectF _current_rect = HighlightRectangle.getHighlightRectOf(highlightView);
        // Resolves the highlight fractions against the render view's crop scale rectangle, scaled
        // by the image's width and height, and returns a new RectF on each call.
        rectF.set(CropState.CropRectCalculator.computeNormalizedRect(rectF2, _current_rect, renderImageView.getImageWidth(), renderImageView.getImageHeight()));
        return rectF;
    }

    /**
     * Fade whose value is an alpha from 0 to 255, read by the highlight view when it draws the
     * outer overlay.
     */
    public static final class FadeAnimation extends AnimationFrame {
        private int alpha;

        @Override
        protected final void applyInterpolatedValue(float f) {
            // Truncates the scaled value, so f = 0.5 gives 127, not 128.
            alpha = ((int) (f * 255.0f));
        }

        public final int getAlpha() {
            return alpha;
        }

        /**
         * Resets alpha so a restart begins fully transparent, then sets a 1000 ms duration and the
         * bezier curve the fade follows.
         */
        public final void restartFade() {
            alpha = 0;
            setDuration(1000);
            setInterpolator(new CubicBezierInterpolator(0.2f, -0.05f, 0.0f, 1.05f));
        }
    }

    public static final class PlaceholderAnimation extends AnimationFrame {
        @Override
        protected final void applyInterpolatedValue(float f) {
            throw null;
        }
    }

    /**
     * 编辑界面顶层绘制高亮区域视图实现类
     */
    private final class HighlightRectangle extends View {
        public static final int IDLE = 0;// 当前无操作
        /**
         * Only queried here through isRunning and step; while it reports running, setBaseLineRect
         * and onDraw pass null to CropRectCalculator instead of highlightRect.
         */
        private final PlaceholderAnimation motionAnimation;
        private final FadeAnimation fadeAnimation;
        private final RectF currentRect;
        // 拖动的边缘标记：1 左，2 上，4 右，8 下，0x10 整体移动
        private int edgeMask;
        private final Paint dimPaint;
        private final Paint clearPaint;
        private final Path ovalPath;
        private final Path heartPath;
        /**
         * Last pointer position seen on press or move.
         */
        private float touchX;
        private float touchY;
        /**
         * Press position; moveEdges measures the 20px expansion threshold from it, so it stays
         * fixed for the whole drag.
         */
        private float downX;
        private float downY;
        private CropState.CropMode cropMode;
        /**
         * Raised by invalidateViews and cleared by applyCropRects once the highlight has been
         * re-synced.
         */
        private boolean pendingUpdate;
        /**
         * Pixel rectangle in view coordinates that highlightRect is relative to; null until the
         * first applyCropRects, and while null both drawing and touch handling return early.
         */
        private RectF baseLineRect;
        /**
         * Fractions of the baseline from 0 to 1; starts as the whole baseline.
         */
        private RectF highlightRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

        /**
         * 创建高亮区域视图
         */
        protected HighlightRectangle(Activity activity) {
            // Colours and modes set up here; cropMode starts from CropState and onDraw reloads it
            // on every frame.
            super(activity);
            currentRect = new RectF();
            new RectF(0.0f, 0.0f, 1.0f, 1.0f);
            motionAnimation = new PlaceholderAnimation();
            fadeAnimation = new FadeAnimation();
            pendingUpdate = false;
            new Matrix();
            new Matrix();
            edgeMask = NO_VALUE;
            Paint paint = new Paint();
            dimPaint = new Paint();
            clearPaint = new Paint();
            Paint paint1 = new Paint();
            new Path();
            new Matrix();
            new RectF();
            ovalPath = new Path();
            heartPath = new Path();
            paint.setStrokeWidth(3.0f);
            paint.setColor(0);
            paint.setStyle(Paint.Style.FILL);
            dimPaint.setColor(0x994D4D4D);
            dimPaint.setStyle(Paint.Style.FILL);
            clearPaint.set(dimPaint);
            clearPaint.setColor(0xff000000);
            paint1.setColor(0x994D4D4D);
            paint1.setStyle(Paint.Style.FILL);
            cropMode = CropState.getCurrentMode();
        }

        /**
         * Static accessors that let the outer class read and write the fields of a given highlight
         * instance.
         */
        static RectF getBaseLineRect(HighlightRectangle highlightRectangle) {
            return highlightRectangle.baseLineRect;
        }

        static RectF getHighlightRectOf(HighlightRectangle highlightRectangle) {
            return highlightRectangle.highlightRect;
        }

        static RectF getCurrentRect(HighlightRectangle highlightRectangle) {
            return highlightRectangle.currentRect;
        }

        static boolean isPendingUpdate(HighlightRectangle highlightRectangle) {
            return highlightRectangle.pendingUpdate;
        }

        static void setPendingUpdate(HighlightRectangle highlightRectangle, boolean pendingUpdate) {
            highlightRectangle.pendingUpdate = pendingUpdate;
        }

        /**
         * 根据图片裁剪比例与显示区域计算高亮区域的相对位置
         */
        static void syncHighlightWithImage(HighlightRectangle highlightRectangle, Bitmap bitmap, RectF cropScale, RectF displayRect) {
            // Any null input, a recycled bitmap or a display rectangle with no area leaves
            // highlightRect unchanged.
            if (bitmap != null && !bitmap.isRecycled() && cropScale != null && displayRect != null
                    && !(displayRect.width() <= 0.0f) && !(displayRect.height() <= 0.0f)) {
                RectF imageRect = new RectF();
                // Turns the crop fractions into bitmap pixels. Example: a 1000x2000 bitmap with
                // scale (0.1,0.1,0.9,0.9) gives (100,200,900,1800).
                imageRect.left = bitmap.getWidth() * cropScale.left;
                imageRect.right = bitmap.getWidth() * cropScale.right;
                imageRect.top = bitmap.getHeight() * cropScale.top;
                imageRect.bottom = bitmap.getHeight() * cropScale.bottom;
                // Re-expresses that area as fractions of displayRect, clamped to 0..1. With
                // displayRect (0,0,1000,2000) the example gives left 0.1, top 0.1, right
                // 1-100/1000 = 0.9 and bottom 1-200/2000 = 0.9.
                float left = DisplayUtils.clamp((imageRect.left - displayRect.left) / displayRect.width(), 0.0f, 1.0f);
                float top = DisplayUtils.clamp((imageRect.top - displayRect.top) / displayRect.height(), 0.0f, 1.0f);
                float right = DisplayUtils.clamp(1.0f - (displayRect.right - imageRect.right) / displayRect.width(), 0.0f, 1.0f);
                float bottom = DisplayUtils.clamp(1.0f - (displayRect.bottom - imageRect.bottom) / displayRect.height(), 0.0f, 1.0f);
                // Writes through the owning ImageCrop's highlightView, which is the instance
                // applyCropRects passes in.
                HighlightRectangle highlightView = highlightRectangle.getOuterImageCrop().highlightView;
                if (highlightView.highlightRect == null) {
                    highlightView.highlightRect = new RectF(left, top, right, bottom);
                } else {
                    highlightView.highlightRect.set(left, top, right, bottom);
                }
            }
        }

        private static boolean isPointInHandle(MotionEvent event, float arrowX, float arrowY, int widthSlop, int heightSlop) {
            float touchX = event.getX();
            float touchY = event.getY();
            // Inclusive box test. Example: handle at (100,100) with slops 28 and 24 accepts x
            // 72..128 and y 76..124.
            if (arrowX - widthSlop <= touchX && touchX <= arrowX + widthSlop) {
                if (arrowY - heightSlop <= touchY && touchY <= arrowY + heightSlop) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 更新裁剪范围
         */
        private void moveEdges(MotionEvent event) {
            // 更新当前触摸点坐标;
            touchX = event.getX();
            touchY = event.getY();
            // Resizes the frame by editing highlightRect in place through this alias, then may
            // widen the image crop scale in CropState. The touch point is read first so the
            // down-point threshold below compares against this move.
            RectF rectF = highlightRect;
            // 整体移动时忽略;
            if ((edgeMask & 0x10) != NO_VALUE) {
                CalendarLog.logInfoDetail("ImageCrop", "moveEdges MOVE_BLOCK ignores.");
                return;
            }
            // Minimum crop size in pixels for the current display, turned into baseline fractions
            // in the next lines.
            int expandWidth = renderImageView.measureWidth();
            int expandHeight = renderImageView.measureHeight();
            // 当前触摸点相对于基线矩形的位置的宽度和高度比例值进行计算;
            float ratioX = (touchX - baseLineRect.left) / baseLineRect.width();
            // The ratios fall outside 0..1 when the finger leaves the baseline; the clamps below
            // pull the edges back, and the expansion checks use that overshoot. A baseline with
            // zero width or height divides by zero here.
            float ratioY = (touchY - baseLineRect.top) / baseLineRect.height();
            // Each edge keeps at least the minimum size from its opposite edge. Example: baseline
            // width 800, minimum 200px and left 0.1 give minRight 0.35; with right 0.9, maxLeft is
            // 0.65.
            float minRight = DisplayUtils.clamp((expandWidth / baseLineRect.width()) + rectF.left, 0.0f, 1.0f);
            float maxLeft = DisplayUtils.clamp(rectF.right - (expandWidth / baseLineRect.width()), 0.0f, 1.0f);
            float minBottom = DisplayUtils.clamp((expandHeight / baseLineRect.height()) + rectF.top, 0.0f, 1.0f);
            float maxTop = DisplayUtils.clamp(rectF.bottom - (expandHeight / baseLineRect.height()), 0.0f, 1.0f);
            // Bits follow the layout noted on edgeMask; a corner grab sets two bits, so two edges
            // move at once.
            if ((edgeMask & 4) != 0) {
                rectF.right = DisplayUtils.clamp(ratioX, minRight, 1.0f);
            }
            if ((edgeMask & 1) != 0) {
                rectF.left = DisplayUtils.clamp(ratioX, 0.0f, maxLeft);
            }
            if ((edgeMask & 2) != 0) {
                rectF.top = DisplayUtils.clamp(ratioY, 0.0f, maxTop);
            }
            if ((edgeMask & 8) != 0) {
                rectF.bottom = DisplayUtils.clamp(ratioY, minBottom, 1.0f);
            }
            // 是否根据当前移动的边缘来自动调整裁剪区域的范围
            RenderImageView renderView = renderImageView;
            // Without editor state or a crop scale only the redraw happens, and the image crop is
            // never widened.
            if (renderView == null || RenderImageView.getEditorState(renderView) == null || RenderImageView.getEditorState(renderView).getCropRectScale() == null) {
                editorView.invalidate();
                return;
            }
            float scaleLeft = RenderImageView.getEditorState(renderView).getCropRectScale().left;
            float scaleTop = RenderImageView.getEditorState(renderView).getCropRectScale().top;
            float scaleRight = RenderImageView.getEditorState(renderView).getCropRectScale().right;
            float scaleBottom = RenderImageView.getEditorState(renderView).getCropRectScale().bottom;
            // 位运算快速判断出是否包含了相应的边缘
            boolean isTouchTop = ((edgeMask & 2) != 0);
            boolean isTouchRight = ((edgeMask & 4) != 0);
            boolean isTouchBottom = ((edgeMask & 8) != 0);
            boolean isTouchLeft = false;
            // An edge may widen the image crop only when the finger is past the baseline on that
            // side, that edge is grabbed, and the image crop edge is not already at the image
            // border.
            if (ratioX < 0.0f && (edgeMask & 1) != 0 && !CropRectHelper.floatEquals(scaleLeft, 0.0f)) {
                isTouchLeft = true;
            }
            boolean expandTop = false;
            if (ratioY < 0.0f && isTouchTop && !CropRectHelper.floatEquals(scaleTop, 0.0f)) {
                expandTop = true;
            }
            boolean expandRight = false;
            if (ratioX > 1.0f && isTouchRight && !CropRectHelper.floatEquals(scaleRight, 1.0f)) {
                expandRight = true;
            }
            boolean expandBottom = false;
            if (ratioY > 1.0f && isTouchBottom && !CropRectHelper.floatEquals(scaleBottom, 1.0f)) {
                expandBottom = true;
            }
            boolean isUpdate = false;
            // 心形或圆形模式下裁剪区域为全图时不再扩展裁剪范围
            if (!CropState.isCropRectFull() || CropState.getCurrentMode() != CropState.CropMode.HEART && CropState.getCurrentMode() != CropState.CropMode.OVAL) {
                if (isTouchLeft) {
                    // Because downX stays fixed, each further move event past 20px steps the edge
                    // again by 0.005 of the image. Example: scaleLeft 0.1 after four such events
                    // becomes 0.08, and it stops at 0.
                    if (downX - touchX > 20.0f) { // 向左拖动
                        isUpdate = true;
                        scaleLeft = DisplayUtils.clamp(scaleLeft - 0.005f, 0.0f, 1.0f);
                    }
                }
                // 如果当前边缘是顶部边缘，且触摸事件向上滑动
                if (expandTop) {
                    if (downY - touchY > 20.0f) { // 向上拖动
                        isUpdate = true;
                        scaleTop = DisplayUtils.clamp(scaleTop - 0.005f, 0f, 1f);
                    }
                }
                if (expandRight) {
                    if (touchX - downX > 20.0f) { // 向右拖动
                        isUpdate = true;
                        scaleRight = DisplayUtils.clamp(scaleRight + 0.005f, 0.0f, 1.0f);
                    }
                }
                if (expandBottom) {
                    if (touchY - downY > 20.0f) { // 向下拖动
                        isUpdate = true;
                        scaleBottom = DisplayUtils.clamp(scaleBottom + 0.005f, 0.0f, 1.0f);
                    }
                }
                if (isUpdate) {
                    // Writes all four values back to CropState even when only one changed.
                    CropState.setCropRect(scaleLeft, scaleTop, scaleRight, scaleBottom);
                }
            }
            // Invalidates the whole editor so the render, background and highlight views all
            // redraw.
            editorView.invalidate();
        }

        /**
         * 记录手指按下的坐标
         */
        private void onTouchDownEvent(MotionEvent event) {
            backgroundView.invalidate();
            // State 1 lets later move events reach moveEdges.
            cropTouchTracker.setValue(1);
            touchX = event.getX();
            touchY = event.getY();
            downX = event.getX();
            downY = event.getY();
            // setMovingEdges only ORs bits into edgeMask, so this relies on onTouchUpEvent having
            // cleared the mask after the previous gesture.
            setMovingEdges(event);
            invalidate();
        }

        /**
         * 手指抬起时重置拖动状态
         */
        private void onTouchUpEvent(MotionEvent event) {
            backgroundView.invalidate();
            // Clearing the mask ends the drag and lets applyCropRects re-sync the highlight again.
            edgeMask = IDLE;
            ExpandMenuRender expandMenuRender;
            cropTouchTracker.setValue(0);
            expandMenuRender = RenderImageView.getRenderHelper(renderImageView);
            // Lets the render helper finish whatever it tracks for the gesture.
            expandMenuRender.onTouchUp();
            invalidate();
        }

        private void setMovingEdges(MotionEvent motionEvent) {
            // Pixel position of the frame used for edge picking; a press further than the slop
            // from every edge leaves edgeMask at 0, so moves change nothing.
            currentRect.set(CropState.CropRectCalculator.computeNormalizedRect(baseLineRect, highlightRect, 1.0f, 1.0f));
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // 检查触摸点是否在裁剪区域的四个边缘一定的触摸范围内
            int slop = touchSlopSmall;
            // 触摸点在高亮区域的顶部到底部之间，或者在左边到右边之间
            boolean inVerticalRange = currentRect.top - (float) slop <= y && currentRect.bottom + (float) slop >= y;
            // An edge only counts when the press also lies within the slop of the frame's span on
            // the other axis, so a press far above the frame cannot grab its left edge.
            boolean inHorizontalRange = currentRect.left - (float) slop <= x && currentRect.right + (float) slop >= x;
            // 检查触摸点是否接近裁剪区域的左、右、上、下边缘
            if (inVerticalRange) {
                // 左边缘
                boolean nearLeft = Math.abs(x - currentRect.left) <= (float) slop;
                // 右边缘
                boolean nearRight = Math.abs(x - currentRect.right) <= (float) slop;
                // On a frame narrower than twice the slop both sides can match; the nearer one
                // wins. Example: left 100, right 130 and x 112 gives distances 12 and 18, so the
                // left edge is grabbed. Equal distances choose the right edge, because the test
                // uses strict <.
                if (nearLeft && nearRight) {
                    // 同时靠近左边缘和右边缘，选择靠近的那个
                    nearLeft = Math.abs(x - currentRect.left) < Math.abs(x - currentRect.right);
                    nearRight = !nearLeft;
                }
                if (nearLeft) {
                    edgeMask |= 1;
                }
                if (nearRight) {
                    edgeMask = edgeMask | 4;
                }
            }
            // 顶部和底部边缘
            if (inHorizontalRange) {
                boolean nearTop = Math.abs(y - currentRect.top) <= (float) slop;
                boolean nearBottom = Math.abs(y - currentRect.bottom) <= (float) slop;
                // Same tie-break as for the sides: equal distances choose the bottom edge.
                if (nearTop && nearBottom) {
                    // 同时靠近顶部和底部边缘，选择最近的一个
                    nearTop = Math.abs(y - currentRect.top) < Math.abs(y - currentRect.bottom);
                    nearBottom = !nearTop;
                }
                if (nearTop) {
                    edgeMask |= 2;
                }
                if (nearBottom) {
                    edgeMask = edgeMask | 8;
                }
            }
        }

        /**
         * applyCropRects reads this to avoid re-syncing the frame during a drag.
         */
        protected final int getEdgeMask() {
            return edgeMask;
        }

        /**
         * 检查触摸点是否接近裁剪区域的边缘，以便调整裁剪区域的大小或位置;
         * 用户是否在裁剪区域的边缘附近触摸对应的方向键
         */
        public final boolean isTouchNearCropEdge(MotionEvent event) {
            // Unlike setMovingEdges, this tests only the eight handle boxes, not the full length
            // of each edge, and returns false before a baseline exists.
            if (event == null) {
                return false;
            }
            boolean result = false;
            //首先检查是否有有效的基线矩形和高亮矩形
            if (baseLineRect != null && highlightRect != null) {
                // Recomputing currentRect here overwrites the value onDraw and getCropRect use.
                currentRect.set(CropState.CropRectCalculator.computeNormalizedRect(baseLineRect, highlightRect, 1.0f, 1.0f));
                CalendarLog.logInfoDetail("ImageCrop", "HighlightRectangle isMovingCropEdge rect:" + currentRect);
                float _left = currentRect.left;
                float _top = currentRect.top;
                float _right = currentRect.right;
                float _bottom = currentRect.bottom;
                //高亮框四角
                boolean isInTopLeft = isPointInHandle(event, _left, _top, touchSlopMedium, touchSlopMedium);
                //高亮框上
                boolean isInTopMiddle = isPointInHandle(event, _left + currentRect.width() / 2.0f, _top, touchSlopLarge, touchSlopMedium);
                boolean isInTopRight = isPointInHandle(event, _right, _top, touchSlopMedium, touchSlopMedium);
                //高亮框左
                boolean isInLeftMiddle = isPointInHandle(event, _left, _top + currentRect.height() / 2.0f, touchSlopMedium, touchSlopLarge);
                //高亮框右
                boolean isInRightMiddle = isPointInHandle(event, _right, _top + currentRect.height() / 2.0f, touchSlopMedium, touchSlopLarge);
                //高亮框底部
                boolean isInBottomLeft = isPointInHandle(event, _left, _bottom, touchSlopMedium, touchSlopMedium);
                boolean isInBottomMiddle = isPointInHandle(event, _left + currentRect.width() / 2f, _bottom, touchSlopLarge, touchSlopMedium);
                boolean isInBottomRight = isPointInHandle(event, _right, _bottom, touchSlopMedium, touchSlopMedium);
                androidx.concurrent.futures.b_2.g("ImageCrop", new StringBuilder("HighlightRectangle isMovingCropEdge isInTopLeft:").append(isInTopLeft).append(" isInTopLeft:").append(isInTopLeft).append(" isInTopMid:").append(isInTopMiddle).append(" isInTopRight:").append(isInTopRight).append(" isInLeftMid:").append(isInLeftMiddle).append(" isInRightMid:").append(isInRightMiddle).append(" isInBottomLeft:").append(isInBottomLeft).append(" isInBottomMid:").append(isInBottomMiddle).append(" isInBottomRight:"), isInBottomRight);
                // Any one of the eight boxes is enough; corner boxes are 24dp each way, and
                // mid-edge boxes stretch 28dp along their edge and 24dp across it.
                if (isInTopLeft || isInTopMiddle || isInTopRight) {
                    result = true;
                }
                if (isInLeftMiddle || isInRightMiddle) {
                    result = true;
                }
                if (isInBottomLeft || isInBottomMiddle || isInBottomRight) {
                    result = true;
                }
            }
            return result;
        }

        public final void startFade() {
            // The fade restarts from alpha 0 each time, cutting short any fade still running.
            if (fadeAnimation != null) {
                fadeAnimation.restartFade();
                fadeAnimation.start();
            }
        }

        public final void setBaseLineRect(Rect rect) {
            // The first call copies the incoming rectangle so the computation below has a previous
            // baseline to read.
            if (baseLineRect == null) {
                baseLineRect = new RectF(rect);
            }
            RectF rectF = baseLineRect;
            AnimationFrame animationFrame = motionAnimation;
            boolean boo = true;
            if (animationFrame == null || !animationFrame.isRunning()) {
                boo = false;
            }
            // Resolves the highlight against the previous baseline before it is replaced; if
            // CropRectCalculator returns null, the old baseline and sizes are kept.
            RectF tempRectF = CropState.CropRectCalculator.computeNormalizedRect(rectF, boo ? null : highlightRect, 1.0f, 1.0f);
            if (tempRectF == null) {
                return;
            }
            currentRect.set(tempRectF);
            // The baseline is set only after currentRect is computed, so currentRect reflects the
            // old baseline until the next draw recomputes it.
            baseLineRect.set(rect);
            // Truncated baseline size; this overwrites the outer renderWidth and renderHeight,
            // which measureWidth, measureHeight and the image-size fallbacks read.
            renderWidth = (int) baseLineRect.width();
            renderHeight = (int) baseLineRect.height();
        }

        @Override
        public final void onDraw(Canvas canvas) {
            boolean isTaped = false;
            // 检查是否没有基线矩形，直接返回
            if (baseLineRect == null) {
                return;
            }
            // Uptime drives both animations, so their steps do not jump when the wall clock
            // changes.
            long currentTime = SystemClock.uptimeMillis();
            // 更新动画状态
            boolean isDynamicPre = motionAnimation.step(currentTime);
            boolean isDynamicNext = fadeAnimation.step(currentTime);
            RectF tempRectF = CropState.CropRectCalculator.computeNormalizedRect(baseLineRect, motionAnimation.isRunning() ? null : highlightRect, 1.0f, 1.0f);
            CalendarLog.logInfoDetail("ImageCrop", "getCurrentHighlightRect:" + tempRectF + " mBaseLineRect:" + baseLineRect + " mHighlightRect:" + highlightRect);
            currentRect.set(tempRectF);
            // Reading the mode from CropState on every frame means the mode shown always follows
            // the shared state, not the value setCropMode stored.
            cropMode = CropState.getCurrentMode();
            // Each mode clips out its shape with DIFFERENCE, so only the part of the render
            // display rectangle outside the shape is dimmed.
            if (canvas != null) {
                // 设置暗化效果的颜色（透明度为0x99）
                dimPaint.setColor(-1722987187);
                // 根据裁剪模式进行不同的绘制
                switch (cropMode) {
                    case RECTANGLE:
                    default:
                        // 保存画布状态
                        canvas.save();
                        // 设置裁剪矩形
                        tempRect.set(currentRect);
                        // 从裁剪区域内部减去当前裁剪矩形
                        canvas.clipRect(tempRect, Region.Op.DIFFERENCE);
                        // 设置渲染视图的显示矩形
                        tempRect.set(RenderImageView.getRenderHelper(renderImageView).getDisplayRect());
                        // 绘制暗化区域
                        canvas.drawRect(tempRect, dimPaint);
                        // 恢复画布状态
                        canvas.restore();
                        break;
                    case OVAL:
                        // 保存画布状态
                        canvas.save();
                        // 设置裁剪矩形为当前裁剪矩形
                        tempRect.set(currentRect);
                        // 重置圆形路径
                        ovalPath.reset();
                        // 添加椭圆到路径
                        ovalPath.addOval(tempRect, Path.Direction.CW);
                        // 从裁剪区域内部减去圆形路径
                        canvas.clipPath(ovalPath, Region.Op.DIFFERENCE);
                        // 设置渲染视图的显示矩形
                        tempRect.set(RenderImageView.getRenderHelper(renderImageView).getDisplayRect());
                        // 绘制暗化区域
                        canvas.drawRect(tempRect, dimPaint);
                        // 恢复画布状态
                        canvas.restore();
                        break;
                    case HEART:
                        // 获取心形路径的边界
                        RectF heartRect = CropState.getHeartBounds();
                        // A heart path with no area is skipped, because its width and height are
                        // divisors in the scale below.
                        if (!(heartRect.width() <= 0.0f) && !(heartRect.height() <= 0.0f)) {
                            // 保存画布状态
                            canvas.save();
                            // 创建缩放矩阵
                            Matrix scaleMatrix = new Matrix();
                            // Scales the source heart about its own centre to the frame size, then
                            // moves centre onto centre. Example: bounds 100x100 centred at (50,50)
                            // and a frame (200,300)-(600,700) give scale 4 and translation
                            // (350,450).
                            scaleMatrix.setScale(currentRect.width() / heartRect.width(), currentRect.height() / heartRect.height(), heartRect.centerX(), heartRect.centerY());
                            // 设置矩阵的平移
                            scaleMatrix.postTranslate(currentRect.centerX() - heartRect.centerX(), currentRect.centerY() - heartRect.centerY());
                            // 获取心形路径并应用缩放矩阵
                            Path sourceHeartPath = CropState.getHeartPath();
                            // The transformed result goes into the reused heartPath; the source
                            // path is only read.
                            sourceHeartPath.transform(scaleMatrix, heartPath);
                            // 从裁剪区域内部减去心形路径
                            canvas.clipPath(heartPath, Region.Op.DIFFERENCE);
                            // 设置渲染视图的显示矩形
                            tempRect.set(RenderImageView.getRenderHelper(renderImageView).getDisplayRect());
                            // 绘制暗化区域
                            canvas.drawRect(tempRect, dimPaint);
                            // 恢复画布状态
                            canvas.restore();
                        }
                        break;
                }
            }
            // 检查是否需要显示三分法网格
            ExpandMenuRender renderHelper = RenderImageView.getRenderHelper(renderImageView);
            // Rule-of-thirds lines, two each way. Example: a frame from x 0 to 300 gets vertical
            // lines at 100 and 200.
            if (renderHelper.isGridVisible()) {
                float cellWidth = currentRect.width() / 3.0f;
                float cellHeight = currentRect.height() / 3.0f;
                float currentX = currentRect.left + cellWidth;
                float currentY = currentRect.top + cellHeight;
                // 绘制垂直网格线
                for (int i = 0; i < 2; i++) {
                    canvas.drawLine(currentX, currentRect.top, currentX, currentRect.bottom, borderPaint);
                    currentX += cellWidth;
                }
                // 绘制水平网格线
                for (int i = 0; i < 2; i++) {
                    canvas.drawLine(currentRect.left, currentY, currentRect.right, currentY, borderPaint);
                    currentY += cellHeight;
                }
            }
            // 设置并绘制当前裁剪矩形的边框
            tempRect.left = Math.round(currentRect.left + 1.5f);
            // Rounded inset of half the 3px stroke, so the border lies within currentRect.
            tempRect.top = Math.round(currentRect.top + 1.5f);
            tempRect.right = Math.round(currentRect.right - 1.5f);
            tempRect.bottom = Math.round(currentRect.bottom - 1.5f);
            canvas.drawRect(tempRect, highlightPaint);
            // While the render helper is expanding, no overlay is drawn outside the frame.
            if (RenderImageView.getRenderHelper(renderImageView).isExpanding()) {
                if (renderImageView != null) {
                    RenderImageView.getRenderHelper(renderImageView);
                }
            } else {
                // 计算并设置透明度
                int alpha = 0xFF;
                if (isDynamicNext) {
                    alpha = fadeAnimation.getAlpha();
                }
                // The overlay is an opaque black copy of dimPaint; alpha is 255 unless the fade
                // stepped this frame, in which case it takes the fade value from 0 upward.
                clearPaint.setAlpha(alpha);
                // 设置裁剪矩形，并将其从当前视图中减去
                canvas.save();
                tempRect.set(currentRect);
                canvas.clipRect(tempRect, Region.Op.DIFFERENCE);
                // The overlay covers the view's own bounds, so the whole area outside the frame is
                // filled.
                tempRect.set(getLeft(), getTop(), getRight(), getBottom());
                canvas.drawRect(tempRect, clearPaint);
                canvas.restore();
            }
            // 计算裁剪矩形的中心Y坐标和中心X坐标
            float centerY = (currentRect.top + currentRect.bottom) / 2;
            // Centres of the frame place the mid-edge handles along their edges.
            float centerX = (currentRect.left + currentRect.right) / 2;
            Rect rect = new Rect();
            boolean isPortrait = DisplayHelper.isPortrait(getContext());
            boolean isFoldOrPad = DisplayUtils.hasNotch;
            // The system property picks tablet or phone; rect is not a real rectangle but small
            // per-side pixel offsets added to the handle positions.
            String characteristic = SystemPropertiesEx.get("ro.build.characteristics", "default");
            // 判断设备类型：平板还是手机
            if ("tablet".equals(characteristic)) {
                if (isPortrait) {// 平板竖屏
                    rect.left = 0;
                    rect.right = -1;
                    rect.top = 0;
                    rect.bottom = -1;
                } else { // 平板横屏
                    rect.left = 0;
                    rect.right = -1;
                    rect.top = 1;
                    rect.bottom = 0;
                }
            } else {
                // 对于手机，根据屏幕方向调整矩形边界
                if (isPortrait) { // 竖屏显示
                    rect.left = 1;
                    rect.right = -2;
                    rect.top = 1;
                    rect.bottom = -2;
                } else {// 横屏显示
                    rect.left = 1;
                    rect.right = -2;
                    rect.top = 2;
                    rect.bottom = -1;
                }
            }
            // Corner handles are drawn only when all four bitmaps are usable; otherwise the first
            // missing one is logged and the group is skipped.
            if (bottomRightHandle != null && !bottomRightHandle.isRecycled()) {
                if (topLeftHandle != null && !topLeftHandle.isRecycled()) {
                    if (topRightHandle != null && !topRightHandle.isRecycled()) {
                        if (bottomLeftHandle != null && !bottomLeftHandle.isRecycled()) {
                            isTaped = true;
                        } else {
                            CalendarLog.logErrorDetail("ImageCrop", "isUsableCornerArrows false, inviled mArrowBottomLeft");
                        }
                    } else {
                        CalendarLog.logErrorDetail("ImageCrop", "isUsableCornerArrows false, inviled mArrowTopRight");
                    }
                } else {
                    CalendarLog.logErrorDetail("ImageCrop", "isUsableCornerArrows false, inviled mArrowTopLeft");
                }
            } else {
                CalendarLog.logErrorDetail("ImageCrop", "isUsableCornerArrows false, inviled mArrowBottomRight");
            }
            if (isTaped) {
                // Each handle is centred on its corner, then nudged. Example: a 48px-wide bitmap
                // at right 600 with the phone offset -2 is drawn at x 600-24-2 = 574.
                canvas.drawBitmap(bottomRightHandle, Math.round((currentRect.right - ((float) bottomRightHandle.getWidth() / 2)) + rect.right), Math.round((currentRect.bottom - ((float) bottomRightHandle.getHeight() / 2)) + rect.bottom), null);
                canvas.drawBitmap(topLeftHandle, Math.round((currentRect.left - ((float) topLeftHandle.getWidth() / 2)) + rect.left), Math.round((currentRect.top - ((float) topLeftHandle.getHeight() / 2)) + rect.top), null);
                canvas.drawBitmap(topRightHandle, Math.round((currentRect.right - ((float) topRightHandle.getWidth() / 2)) + rect.right), Math.round((currentRect.top - ((float) topRightHandle.getHeight() / 2)) + rect.top), null);
                canvas.drawBitmap(bottomLeftHandle, Math.round((currentRect.left - ((float) bottomLeftHandle.getWidth() / 2)) + rect.left), Math.round((currentRect.bottom - ((float) bottomLeftHandle.getHeight() / 2)) + rect.bottom), null);
            }
            // The flag is reused for the mid-edge group, which is checked the same way.
            isTaped = false;
            if (rightHandle != null && !rightHandle.isRecycled()) {
                if (leftHandle != null && !leftHandle.isRecycled()) {
                    if (topHandle != null && !topHandle.isRecycled()) {
                        if (bottomHandle != null && !bottomHandle.isRecycled()) {
                            isTaped = true;
                        } else {
                            CalendarLog.logErrorDetail("ImageCrop", "isUsableMiddleArrows false, inviled mArrowBottomMiddle");
                        }
                    } else {
                        CalendarLog.logErrorDetail("ImageCrop", "isUsableMiddleArrows false, inviled mArrowTopMiddle");
                    }
                } else {
                    CalendarLog.logErrorDetail("ImageCrop", "isUsableMiddleArrows false, inviled mArrowLeftMiddle");
                }
            } else {
                CalendarLog.logErrorDetail("ImageCrop", "isUsableMiddleArrows false, inviled mArrowRightMiddle");
            }
            if (isTaped) {
                // Mid-edge handles are centred along their edge and nudged only across it.
                canvas.drawBitmap(rightHandle, Math.round((currentRect.right - ((float) rightHandle.getWidth() / 2)) + rect.right), Math.round(centerY - ((float) rightHandle.getHeight() / 2)), null);
                canvas.drawBitmap(leftHandle, Math.round((currentRect.left - ((float) leftHandle.getWidth() / 2)) + rect.left), Math.round(centerY - ((float) leftHandle.getHeight() / 2)), null);
                canvas.drawBitmap(topHandle, Math.round(centerX - ((float) topHandle.getWidth() / 2)), Math.round((currentRect.top - ((float) topHandle.getHeight() / 2)) + rect.top), null);
                canvas.drawBitmap(bottomHandle, Math.round(centerX - ((float) bottomHandle.getWidth() / 2)), Math.round((currentRect.bottom - ((float) bottomHandle.getHeight() / 2)) + rect.bottom), null);
            }
            // A running motion animation invalidates the whole editor; a running fade invalidates
            // only this view.
            if (isDynamicPre) {
                editorView.invalidate();
            } else if (isDynamicNext) {
                invalidate();
            }
        }

        @Override
        public final boolean onTouchEvent(MotionEvent motionEvent) {
            // Returns false only for a null event; every other path consumes the event.
            if (motionEvent == null) {
                return false;
            }
            CalendarLog.logInfoDetail("ImageCrop", "HighlightRectangle onTouchEvent action:" + motionEvent.getAction());
            RenderImageView.getRenderHelper(renderImageView).getClass();
            // Before the first baseline, touches are consumed but change nothing.
            if (baseLineRect == null) {
                return true;
            }
            // getAction is compared without masking, so pointer-specific actions match no case and
            // are only consumed.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUpEvent(motionEvent);
                    break;
                case MotionEvent.ACTION_DOWN:
                    onTouchDownEvent(motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One pass per move event, whether or not it holds batched samples; moveEdges
                    // reads the event's current coordinates.
                    if (motionEvent.getPointerCount() == 1) {
                        // Moves with two or more fingers fall through and are ignored.
                        int state = cropTouchTracker.getValue();
                        if (state != NO_VALUE) {
                            if (state != 1) {
                                if (state == 2) {
                                    // Rewrites the caller's event to ACTION_CANCEL and handles it
                                    // again, which ends the drag like a release.
                                    motionEvent.setAction(3);
                                    return onTouchEvent(motionEvent);
                                }
                            } else {
                                moveEdges(motionEvent);
                            }
                        } else {
                            // A move that arrives with no drag started is rewritten to ACTION_DOWN
                            // and handled again, so edges are picked from this point.
                            motionEvent.setAction(0);
                            return onTouchEvent(motionEvent);
                        }
                    }
                    break;
            }
            return true;
        }

        public void setCropMode(CropState.CropMode cropMode) {
            // Switches on the ordinal of the requested mode; an ordinal other than 0, 1 or 2
            // returns without changing the mode or resetting anything.
            switch (cropMode.ordinal()) {
                case 0:
                    // Resets the frame to the full baseline and copies it into CropState only when
                    // the image crop already covers the whole image.
                    if (renderImageView != null && RenderImageView.getEditorState(renderImageView) != null && CropState.isFullRect(RenderImageView.getEditorState(renderImageView).getCropRectScale())) {
                        if (highlightRect == null) {
                            highlightRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
                        } else {
                            highlightRect.set(0.0f, 0.0f, 1.0f, 1.0f);
                        }
                        CropState.copyCropRect(highlightRect);
                        break;
                    }
                    break;
                case 1:
                case 2:
                    // The preset frame below is applied only when the current mode is RECTANGLE,
                    // the crop scale is valid and a baseline exists; otherwise the mode still
                    // switches and the frame is unchanged.
                    CropState.CropMode cropMode_rect = CropState.getCurrentMode();
                    RectF _scale = RenderImageView.getEditorState(renderImageView).getCropRectScale();
                    if (cropMode_rect == CropState.CropMode.RECTANGLE) {
                        if (CropRectHelper.isCropScaleValid(_scale) && baseLineRect != null) {
                            int activityWidth = RenderImageView.getRenderHelper(renderImageView).getContentWidth();
                            int activityHeight = RenderImageView.getRenderHelper(renderImageView).getContentHeight();
                            if (baseLineRect.height() > baseLineRect.width()) {
                                // Centres a band whose share of the long side equals short/long of
                                // the content. Example: content 1080x2340 gives tempRatio
                                // (2340-1080)/4680 ≈ 0.269, so the band runs 0.269..0.731 and its
                                // height matches the content width.
                                float tempRatio = (activityHeight - activityWidth) / (activityHeight * 2.0f);
                                highlightRect.set(0.0f, tempRatio, 1.0f, 1.0f - tempRatio);
                            } else {
                                float tempRatio = (activityWidth - activityHeight) / (activityWidth * 2.0f);
                                highlightRect.set(tempRatio, 0.0f, 1.0f - tempRatio, 1.0f);
                            }
                            CropState.copyCropRect(highlightRect);
                            break;
                        }
                    }
                    break;
                default:
                    return;
            }
            // Every accepted mode change stops the render helper's animation, resets the fade and
            // stores the mode.
            RenderImageView.getRenderHelper(renderImageView).setAnimating(false);
            fadeAnimation.reset();
            CropState.setCurrentCropMode(cropMode);
        }

        private ImageCrop getOuterImageCrop() {
            return ImageCrop.this;
        }
    }

    /**
     * 渲染编辑图片的视图
     */
    private final class RenderImageView extends View {
        /**
         * Crop scale set by attachViews in image pixels and by applyCropRects from resolved
         * fractions; getCropRectScale2 returns this live object.
         */
        private final RectF cropRectScale;
        private final Rect viewRect;
        private ExpandMenuRender renderHelper;
        private BaseMosaicState editorState;
        /**
         * Cached size of the cropped image, -1 until first computed, compared by isSizeChanged to
         * detect a change.
         */
        private int scaledWidth;
        private int scaledHeight;

        protected RenderImageView(Activity activity) {
            super(activity);
            cropRectScale = new RectF();
            new RectF();
            viewRect = new Rect();
            scaledWidth = -1;
            scaledHeight = -1;
        }

        static ExpandMenuRender getRenderHelper(RenderImageView renderImageView) {
            return renderImageView.renderHelper;
        }

        static BaseMosaicState getEditorState(RenderImageView renderImageView) {
            return renderImageView.editorState;
        }

        /**
         * Refills one shared Rect on each call, so two callers get the same object and a later
         * call overwrites an earlier result.
         */
        static Rect getViewRect(RenderImageView renderImageView) {
            int left = renderImageView.getLeft();
            int top = renderImageView.getTop();
            int right = renderImageView.getRight();
            int bottom = renderImageView.getBottom();
            Rect rect = renderImageView.viewRect;
            rect.set(left, top, right, bottom);
            return rect;
        }

        static void initialize(RenderImageView renderImageView, BaseEditorView editorView, BaseMosaicState editorState) {
            // editorState must be set before updateScaledSize, which reads it, and before the
            // render helper is built from it.
            renderImageView.editorState = editorState;
            RenderImageView.updateScaledSize(renderImageView);
            renderImageView.renderHelper = new ExpandMenuRender(editorView, renderImageView.editorState);
            // Passes the original large image to the background view, which keeps the reference
            // without copying it.
            Bitmap largeImage = editorState.getOriginalLargeImage();
            BackgroundImageView backgroundImageView = renderImageView.getOuterImageCrop().backgroundView;
            backgroundImageView.updateBackgroundImage(largeImage);
        }

        static boolean isSizeChanged(RenderImageView renderImageView) {
            // Recomputes the cropped size as updateScaledSize would. Example: 1000x2000 image with
            // scale width 0.5 and height 0.25 gives 500x500.
            Bitmap image = renderImageView.editorState.computeRenderImage();
            RectF scale = renderImageView.editorState.getCropRectScale();
            int newScaledHeight = -1;
            int newScaledWidth = -1;
            if (image != null && scale != null) {
                newScaledHeight = (int) (image.getHeight() * scale.height());
                newScaledWidth = (int) (image.getWidth() * scale.width());
            }
            // With no image or scale the new size is -1 x -1, so the result is false only while
            // the cache still holds its initial -1 values.
            return !(newScaledHeight == renderImageView.scaledHeight && newScaledWidth == renderImageView.scaledWidth);
        }

        static void refreshScaledSize(RenderImageView renderImageView) {
            RenderImageView.updateScaledSize(renderImageView);
        }

        private static void updateScaledSize(RenderImageView renderImageView) {
            // With no image or scale the cached size is left as it was.
            Bitmap image = renderImageView.editorState.computeRenderImage();
            RectF scale = renderImageView.editorState.getCropRectScale();
            if (image != null && scale != null) {
                renderImageView.scaledHeight = (int) (image.getHeight() * scale.height());
                renderImageView.scaledWidth = (int) (image.getWidth() * scale.width());
            }
        }

        public final int getImageHeight() {
            Bitmap image = editorState.computeRenderImage();
            if (image != null) {
                return image.getHeight();
            }
            // Falls back to the outer renderHeight, which is -1 before attachViews or
            // setBaseLineRect sets it.
            CalendarLog.logDebugPrefixed("ImageCrop", "default height is: " + renderHeight + ".");
            return renderHeight;
        }

        public final int getImageWidth() {
            Bitmap image = editorState.computeRenderImage();
            if (image != null) {
                return image.getWidth();
            }
            CalendarLog.logDebugPrefixed("ImageCrop", "default width is: " + renderWidth + ".");
            return renderWidth;
        }

        protected final int measureHeight() {
            // Rescales the minimum crop height to the displayed height. Example: render 1000x2000
            // (ratio 0.5) and scaled 1000x1000 (ratio 1) give height 1000/1 = 1000, then
            // 1000*minCropHeight/1000 = minCropHeight.
            int measureHeight = renderHeight;
            if (scaledWidth > 0 && scaledHeight > 0 && renderWidth > 0 && renderHeight > 0) {
                float imgRatio = ((float) renderWidth) / ((float) renderHeight);
                float screenRatio = ((float) scaledWidth) / ((float) scaledHeight);
                if (imgRatio < screenRatio) {
                    measureHeight = (int) (((float) renderWidth) / screenRatio);
                }
            }
            // Integer division truncates the result; when scaledHeight is not positive the raw
            // minCropHeight is returned.
            return scaledHeight > 0 ? (measureHeight * minCropHeight) / scaledHeight : minCropHeight;
        }

        protected final int measureWidth() {
            // Mirror of measureHeight for width; the width is replaced only when the render ratio
            // exceeds the scaled ratio, as renderHeight * screenRatio.
            int measureWidth = renderWidth;
            if (scaledWidth > 0 && scaledHeight > 0 && renderWidth > 0 && renderHeight > 0) {
                float imgRatio = ((float) renderWidth) / ((float) renderHeight);
                float screenRatio = ((float) scaledWidth) / ((float) scaledHeight);
                if (imgRatio > screenRatio) {
                    measureWidth = (int) (((float) renderHeight) * screenRatio);
                }
            }
            return scaledWidth > 0 ? (measureWidth * minCropWidth) / scaledWidth : minCropWidth;
        }

        public final RectF getCropRectScale2() {
            // Returns the live rectangle, so callers that change it change the render view's crop
            // scale.
            return cropRectScale;
        }

        public final void setCropRectScale(RectF rectF) {
            // Copies the values, so the caller's rectangle can be reused afterward.
            cropRectScale.set(rectF);
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            // All image drawing is left to the render helper.
            renderHelper.draw(canvas);
        }

        private ImageCrop getOuterImageCrop() {
            return ImageCrop.this;
        }

    }

    /**
     * 绘制背景实现类
     */
    private final class BackgroundImageView extends View {
        /**
         * Background area in pixels, first from screen dimensions and then replaced by
         * updateBackgroundRect from the render helper's padding.
         */
        private final Rect backgroundRect;
        private Bitmap backgroundBitmap;

        protected BackgroundImageView(Activity activity) {
            super(activity);
            Paint paint1 = new Paint();
            Rect rect = new Rect();
            Rect rect2 = new Rect();
            backgroundRect = new Rect();
            initBackgroundRect(activity);
        }

        private void initBackgroundRect(Context context) {
            if (context == null) {
                CalendarLog.logInfoDetail("ImageCrop", "initBackgroundRect context invalid");
                return;
            }
            // Top is the top margin plus the action bar; bottom is the long screen side minus the
            // bottom margin, both menu bars and the notch; width is the short screen side.
            Resources res = context.getResources();
            int imageTopMargin = res.getDimensionPixelSize(R.dimen.editor_image_top_margin);
            int imageBottomMargin = res.getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
            int actionBarHeight = res.getDimensionPixelSize(R.dimen.action_bar_height);
            int menuBarHeight = res.getDimensionPixelSize(R.dimen.editor_menu_bar_height);
            int subMenuHeight = res.getDimensionPixelSize(R.dimen.editor_menu_sub_height);
            // On portrait displays with rounded corners the bottom margin grows by the 16dp
            // dimension.
            if (DisplayHelper.isPortraitRoundCorner(context)) {
                imageBottomMargin += res.getDimensionPixelOffset(R.dimen.margin_16dp);
            }
            int notchHeight = DisplayHelper.getNotchHeight();
            int width = DisplayUtils.getScreenShort();
            int totalBottomMargin = imageBottomMargin + menuBarHeight + subMenuHeight;
            int height = DisplayUtils.getScreenLong() - totalBottomMargin - notchHeight;
            backgroundRect.set(0, imageTopMargin + actionBarHeight, width, height);
            CalendarLog.logInfoDetail("ImageCrop", "initBackgroundRect mBackgroundRect:" + backgroundRect);
        }

        public final void updateBackgroundImage(Bitmap bitmap) {
            CalendarLog.logInfoDetail("ImageCrop", "updateBackgroundImage enter");
            // A null or recycled bitmap is ignored and the previous one is kept.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            backgroundBitmap = bitmap;
            CalendarLog.logInfoDetail("ImageCrop", "updateBackgroundImage done, getWidth:" + backgroundBitmap.getWidth() + " getHeight:" + backgroundBitmap.getHeight());
        }

        public final void updateBackgroundRect() {
            ImageCrop outerImageCrop = ImageCrop.this;
            // Reads padding and view size from the render helper, so it must run after the helper
            // is created and, for correct sizes, after layout.
            Rect keepPaddingRect = outerImageCrop.getRenderImageHelper().getPaddingRect();
            int imageWidth = outerImageCrop.getRenderImageHelper().getViewWidth();
            int imageHeight = outerImageCrop.getRenderImageHelper().getViewHeight();
            int targetTop = keepPaddingRect.top;
            int targetBottom = imageHeight - keepPaddingRect.bottom;
            int targetLeft;
            int targetRight;
            // Portrait spans the full width; landscape also honours the left and right padding.
            // Example: view 1080x2000 with padding (40,100,40,200) gives (0,100,1080,1800) in
            // portrait and (40,100,1040,1800) in landscape.
            if (!DisplayHelper.isPortrait(getContext())) {
                targetLeft = keepPaddingRect.left;
                targetRight = imageWidth - keepPaddingRect.right;
            } else {
                targetLeft = 0;
                targetRight = imageWidth;
            }
            backgroundRect.set(targetLeft, targetTop, targetRight, targetBottom);
            CalendarLog.logInfoDetail("ImageCrop", "updateBackgroundRect margin:" + keepPaddingRect + " width:" + imageWidth + " height:" + imageHeight + " mBackgroundRect:" + backgroundRect);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            CalendarLog.logInfoDetail("ImageCrop", "BackgroundImageView onDraw enter");
            if (canvas == null) {
                return;
            }
            super.onDraw(canvas);
            int backgroundColor = NO_VALUE;
            CalendarLog.logInfoDetail("ImageCrop", "no need show backgroud.");
        }
    }
}
