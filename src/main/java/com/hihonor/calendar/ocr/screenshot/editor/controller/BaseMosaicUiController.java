/*
 * Connects a mosaic editing view to the editor host. The MosaicView calls into this controller
 * through the listener and delegate interfaces, and most of those calls are forwarded unchanged to
 * the BaseMosaicListener given at construction. The controller's own work is coordinate mapping
 * and layout. When a render animation finishes, onAnimationRenderFinished rebuilds the
 * view-to-bitmap matrix from the visible source rect and the on-screen bounds, then posts
 * layoutMosaicView to the container, which pads the view to those bounds. The last bounds and
 * source rect are kept in fields and cleared on hide. Subclasses can override onTouchChanged,
 * which show calls with true and onPaintEnd calls with false.
 */
package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;
import com.hihonor.calendar.ocr.screenshot.editor.ui.MosaicView;

/**
 * 马赛克编辑、二指缩放、旋转相关 UI 控制基类.
 */
public abstract class BaseMosaicUiController extends EditorUiController
        implements MosaicView.MosaicListener, MosaicView.MosaicDelegate {
    private static final String TAG = "BaseMosaicUiController";
    /**
     * One point for Matrix.mapPoints: x at index 0, y at index 1.
     */
    private static final int POINT_PARAMS_COUNT = 2;
    /**
     * Bounds the mosaic view was last laid out in; emptied on hide and set again by the next
     * layout.
     */
    protected Rect mViewBounds = new Rect();
    /**
     * Part of the source image that is currently visible; stored after each finished render
     * animation and passed to MosaicView.setCropBounds during layout.
     */
    protected Rect mSourceRectVisible = new Rect();
    /**
     * Maps view coordinates to bitmap coordinates. It starts as the identity, so
     * getAbsolutePreviewPoint returns its inputs unchanged until updateScreenToImage first runs.
     */
    protected Matrix mTransCanvasToBitmapMatrix = new Matrix();
    /**
     * The same object passed to the superclass constructor, kept with its mosaic type so the
     * forwarding methods can reach mosaic-only calls.
     */
    protected BaseMosaicListener mBaseMosaicListener;
    /**
     * Not assigned in this class. layoutMosaicView and clearFreeGraphics check it for null;
     * activateTouchEvent expects it to be set.
     */
    protected MosaicView mMosaicView;
    private boolean mIsSubMenuShowing;
    private boolean mIsTouchSubMenu;
    private boolean mIsZooming;
    private boolean mIsTransforming;

    /**
     * 控制器构造函数
     *
     * @param context     上下文
     * @param container   布局容器
     * @param listener    监听
     * @param viewDelegate 委托
     */
    public BaseMosaicUiController(Context context, ViewGroup container,
                                  BaseMosaicListener listener,
                                  BaseRender.EditorViewDelegate viewDelegate) {
        super(context, container, listener, viewDelegate);
        mBaseMosaicListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Reports a touch state of true on every show. onPaintEnd later reports false, and the
        // base onTouchChanged ignores both.
        onTouchChanged(true);
    }

    @Override
    public void hide() {
        // Both rects are cleared so no bounds from a previous showing remain; the next finished
        // render animation and layout fill them again.
        mViewBounds.setEmpty();
        mSourceRectVisible.setEmpty();
        super.hide();
    }

    /**
     * 动画渲染结束.
     *
     * @param sourceRectVisible sourceRectVisible
     * @param viewBounds viewBounds
     */
    public void onAnimationRenderFinished(final Rect sourceRectVisible, final Rect viewBounds) {
        // The matrix is rebuilt at once, before the posted layout runs, so point mapping already
        // uses the new geometry while the view still has its old padding.
        updateScreenToImage(sourceRectVisible, viewBounds);
        // Stored before posting because the posted layoutMosaicView reads mSourceRectVisible for
        // setCropBounds.
        mSourceRectVisible.set(sourceRectVisible);
        if (mContainer != null) {
            // Layout is deferred to the container's message queue and runs after this call
            // returns. With a null container the matrix and source rect are still updated, but
            // nothing is laid out.
            mContainer.post(new Runnable() {
                @Override
                public void run() {
                    layoutMosaicView(viewBounds);
                }
            });
        }
    }

    /**
     * 布局 MosaicView
     *
     * @param viewBounds viewBounds
     */
    public void layoutMosaicView(Rect viewBounds) {
        // Without a view there is nothing to lay out, and mViewBounds keeps its previous value.
        if (mMosaicView == null) {
            return;
        }
        mViewBounds.set(viewBounds);
        int right;
        int bottom;
        // Width greater than height counts as landscape, and the navigation bar height is taken
        // from the right padding; otherwise, including square, it is taken from the bottom.
        // Example: a 1080x2400 view, bounds right 1000 and bottom 2000, and a bar of 120 give
        // right=80 and bottom=400-120=280.
        if (mEditorViewDelegate.getViewWidth() > mEditorViewDelegate.getViewHeight()) {
            right = mEditorViewDelegate.getViewWidth() - viewBounds.right
                    - mEditorViewDelegate.getNavigationBarHeight();
            bottom = mEditorViewDelegate.getViewHeight() - viewBounds.bottom;
        } else {
            right = mEditorViewDelegate.getViewWidth() - viewBounds.right;
            bottom = mEditorViewDelegate.getViewHeight() - viewBounds.bottom
                    - mEditorViewDelegate.getNavigationBarHeight();
        }
        // Padding limits the view's content area to viewBounds inside the full-size view.
        mMosaicView.setPadding(viewBounds.left, viewBounds.top, right, bottom);
        mMosaicView.setVisibility(View.VISIBLE);
        mMosaicView.setCropBounds(viewBounds, mSourceRectVisible);
        mMosaicView.invalidate();
    }

    @Override
    public int getColor(int x, int y) {
        return mBaseMosaicListener.getColor(x, y);
    }

    @Override
    public Bitmap getExpandBitmap() {
        return mBaseMosaicListener.getExpandBitmap();
    }

    public float getExpandBitmapInitScale() {
        return mBaseMosaicListener.getExpandBitmapInitScale();
    }

    @Override
    public Matrix getDoubleFingerControlMatrix() {
        return mBaseMosaicListener.getDoubleFingerControlMatrix();
    }

    @Override
    public void resetScaleMatrix() {
        mBaseMosaicListener.resetScaleMatrix();
    }

    @Override
    public boolean isEditorMatrixAnimeActive() {
        return mBaseMosaicListener.isEditorMatrixAnimeActive();
    }

    @Override
    public float[] getAbsolutePreviewPoint(float x, float y) {
        // Example: with scale 2 and translation (100,50), the point (10,20) maps to (120,90). A
        // new array is returned on each call.
        float[] pInputPoint = new float[POINT_PARAMS_COUNT];
        pInputPoint[0] = x;
        pInputPoint[1] = y;
        mTransCanvasToBitmapMatrix.mapPoints(pInputPoint);
        return pInputPoint;
    }

    @Override
    public float[] getAbsolutePreviewPointWithOutCrop(float x, float y) {
        // No separate crop handling here; the result is the same mapping as
        // getAbsolutePreviewPoint.
        return getAbsolutePreviewPoint(x, y);
    }

    @Override
    public void onDoubleFingerControlChange(Matrix matrix) {
        mBaseMosaicListener.onDoubleFingerControlChange(matrix);
    }

    @Override
    public void setIsShowHighlightOuterImage(boolean isShow) {
        mBaseMosaicListener.setIsShowHighlightOuterImage(isShow);
    }

    @Override
    public void setIsKeepCropRectSize(boolean isKeepCropRectSize) {
        mBaseMosaicListener.setIsKeepCropRectSize(isKeepCropRectSize);
    }

    @Override
    public Rect getRenderCropRect() {
        return mBaseMosaicListener.getRenderCropRect();
    }

    @Override
    public void reset() {
        mBaseMosaicListener.reset();
    }

    @Override
    public boolean isCropTouchEvent(MotionEvent event) {
        if (mIsTouchSubMenu) {
            Log.info(TAG, "touch sub menu, do not process crop touch event. mIsTouchSubMenu:"
                    + mIsTouchSubMenu);
            mIsTouchSubMenu = false;
            return false;
        }
        return mBaseMosaicListener.isCropTouchEvent(event);
    }

    @Override
    public boolean onCropTouchEvent(MotionEvent event) {
        return mBaseMosaicListener.onCropTouchEvent(event);
    }

    @Override
    public void onCropAction() {
        mBaseMosaicListener.onCropAction();
    }

    @Override
    public void onSaveFreeGraphics(Path path) {
        // Without a listener the path is not saved, and touch on the mosaic view is re-enabled
        // instead.
        if (mBaseMosaicListener != null) {
            mBaseMosaicListener.onSaveFreeGraphics(path);
        } else {
            Log.warn(TAG, "Listener is null.");
            activateTouchEvent();
        }
    }

    @Override
    public void onSaveScaledStep(Rect scaledRect) {
        // A null rect is ignored and no step is saved.
        if (mBaseMosaicListener != null && scaledRect != null) {
            mBaseMosaicListener.onSaveScaledStep(scaledRect);
        }
    }

    @Override
    public void setGestureTipsVisible(boolean isVisible) {
        if (mBaseMosaicListener != null) {
            mBaseMosaicListener.setGestureTipsVisible(isVisible);
        }
    }

    @Override
    public boolean isScrollBarTouchEvent(MotionEvent event) {
        if (mIsTouchSubMenu) {
            //判断是否是滚动条激活触摸事件
            Log.info(TAG, "touch sub menu, do not process scroll bar touch event.");
            mIsTouchSubMenu = false;
        }
        // Always false, so scroll-bar touches are never claimed by this check; resetting the flag
        // is its only effect.
        return false;
    }

    @Override
    public boolean onScrollBarTouchEvent(MotionEvent event) {
        if (mBaseMosaicListener != null) {
            return mBaseMosaicListener.onScrollBarTouchEvent(event);
        }
        return false;
    }

    @Override
    public void setIsMovingEdges(boolean isMovingEdges, boolean isCropNotMove) {
        if (mBaseMosaicListener != null) {
            mBaseMosaicListener.setIsMovingEdges(isMovingEdges, isCropNotMove);
        }
    }

    /**
     * Empty hook: called with true from show and with false from onPaintEnd.
     */
    @Override
    public void onTouchChanged(boolean isTouch) {

    }

    protected void updateScreenToImage(Rect sourceRectVisible, Rect viewBounds) {
        if (sourceRectVisible != null && viewBounds != null) {
            // 设置坐标转化
            int sourceRectContentWidth = sourceRectVisible.width();
            int sourceRectContentHeight = sourceRectVisible.height();
            // Example: a visible source of 2000x1000 at (100,50) shown in 1000x500 bounds gives a
            // scale of 2 on each axis, so view point (0,0) maps to bitmap (100,50) and (1000,500)
            // maps to (2100,1050). viewBounds needs a nonzero width and height, because float
            // division by zero would give an infinite or NaN scale.
            float wScale = ((float) sourceRectContentWidth) / (float) viewBounds.width();
            float hScale = ((float) sourceRectContentHeight) / (float) viewBounds.height();
            Matrix matrix = new Matrix();
            matrix.setScale(wScale, hScale);
            // postTranslate is applied after the scale, so the offset is in bitmap units and is
            // not scaled.
            matrix.postTranslate(sourceRectVisible.left, sourceRectVisible.top);
            mTransCanvasToBitmapMatrix.set(matrix);
        }
    }

    @Override
    public void dismissMenuOnTouch() {
    }

    /**
     * 获取子菜单是否正在展示.
     *
     * @return 子菜单是否正在展示
     */
    protected boolean getIsSubMenuShowing() {
        return mIsSubMenuShowing;
    }

    public void activateTouchEvent() {
        // Needs mMosaicView to be set; this is also the fallback path of onSaveFreeGraphics and
        // the body of commitGesture.
        mMosaicView.enableTouch();
    }

    public void setZooming(boolean isZooming) {
        mIsZooming = isZooming;
    }

    public void setTransforming(boolean isTransforming) {
        mIsTransforming = isTransforming;
    }

    public boolean isAnimating() {
        // Same query as isEditorMatrixAnimeActive, read from the listener's matrix animation
        // state.
        return mBaseMosaicListener.isEditorMatrixAnimeActive();
    }

    /**
     * Painting on the mosaic view has ended.
     */
    public void onPaintEnd() {
        // Ends the touch state that show began with true.
        onTouchChanged(false);
    }

    public boolean isCropTouch(MotionEvent event) {
        // Alias that goes through the same listener forwarding as isCropTouchEvent.
        return isCropTouchEvent(event);
    }

    public boolean handleCropTouch(MotionEvent event) {
        return onCropTouchEvent(event);
    }

    /**
     * A touch on the crop frame: whether the edges are moving and whether only the frame moves.
     */
    public void setCropTouchState(boolean isTouching, boolean isCropNotMove) {
        // Forwards both flags to the listener unchanged through setIsMovingEdges.
        setIsMovingEdges(isTouching, isCropNotMove);
    }

    /**
     * The drag of the crop frame has ended: the frame becomes the crop.
     */
    public void finishCropTouch() {
        onCropAction();
    }

    public Rect getCropRect() {
        // The rect comes from the listener's render state, not from mViewBounds.
        return getRenderCropRect();
    }

    /**
     * After a pinch the crop shown is saved as a step.
     */
    public void updateCropRect(Rect cropRect) {
        // Goes through onSaveScaledStep, so a null rect saves nothing.
        onSaveScaledStep(cropRect);
    }

    public Matrix getImageMatrix() {
        return getDoubleFingerControlMatrix();
    }

    public void applyMatrix(Matrix matrix) {
        onDoubleFingerControlChange(matrix);
    }

    public void endTransform() {
        // Sends the listener's current matrix back through the change callback, so the listener
        // receives the final state as one more change.
        onDoubleFingerControlChange(getDoubleFingerControlMatrix());
    }

    public void applyGesturePath(Path path) {
        // With no listener, touch is re-enabled instead of the path being saved.
        onSaveFreeGraphics(path);
    }

    public void commitGesture() {
        activateTouchEvent();
    }

    public void clearFreeGraphics() {
        if (mMosaicView != null) {
            // Only requests a redraw; no stored state is cleared here.
            mMosaicView.invalidate();
        }
    }

    public BaseMosaicUiController getMosaicController() {
        // Returns this instance itself.
        return this;
    }

    /** 马赛克页面监听 */
    public interface BaseMosaicListener extends EditorUiController.Listener {
        /** 重置变换矩阵 */
        void resetScaleMatrix();

        /**
         * 是否需要使用矩阵动画
         *
         * @param newMatrix 最新矩阵
         * @return true: 使用矩阵动画; false: 不使用矩阵动画
         */
        boolean isNeedMatrixAnimation(Matrix newMatrix);

        /**
         * 拖拽缩放、旋转
         *
         * @param curMatrix 矩阵
         */
        void onDoubleFingerControlChange(Matrix curMatrix);

        /**
         * 强制保存数据，例如旋转
         *
         * @return 是否保存成功
         */
        boolean forceAddData();

        /**
         * 是否处于执行矩阵动画的状态.
         *
         * @return true: 正在执行矩阵动画; false: 未执行矩阵动画
         */
        boolean isEditorMatrixAnimeActive();

        /**
         * 设置凸出部分图片是否显示
         *
         * @param isShow 是否显示
         */
        void setIsShowHighlightOuterImage(boolean isShow);

        /**
         * 设置是否保持裁剪框的大小
         *
         * @param isKeepCropRectSize 是否保持裁剪框的大小
         */
        void setIsKeepCropRectSize(boolean isKeepCropRectSize);

        /**
         * 获取马赛克渲染当前裁剪框
         *
         * @return 裁剪框
         */
        Rect getRenderCropRect();

        /**
         * 判断是不是裁剪 touch 事件
         *
         * @param event touch 事件
         * @return true: 是裁剪 touch 事件; false: 不是裁剪 touch 事件
         */
        boolean isCropTouchEvent(MotionEvent event);

        /**
         * 裁剪 touch 事件回调
         *
         * @param event touch event
         * @return 是否消耗 touch 事件
         */
        boolean onCropTouchEvent(MotionEvent event);

        /**
         * 裁剪完成回调
         */
        void onCropAction();

        /** 重置 */
        void reset();

        /**
         * 保存马赛克背景数据
         *
         * @param path 路径
         */
        void onSaveFreeGraphics(Path path);

        /**
         * 保存步数
         *
         * @param scaledRect 缩放后的区域
         */
        void onSaveScaledStep(Rect scaledRect);

        /**
         * 增加第一次手势步数
         */
        void addFirstGestureStep();

        /**
         * 设置手势操作提示
         *
         * @param isVisible true:显示手势操作提示；false:不显示手势操作提示
         */
        void setGestureTipsVisible(boolean isVisible);

        /**
         * 设置是否在移动
         *
         * @param isMovingEdges true:正在移动图片；false:未移动图片
         * @param isCropMoved true:移动裁剪框和图片；false:仅移动图片
         */
        void setIsMovingEdges(boolean isMovingEdges, boolean isCropMoved);

        /**
         * 滑动条触摸事件回调
         *
         * @param event event
         * @return 是否消耗事件
         */
        boolean onScrollBarTouchEvent(MotionEvent event);

        /**
         * 获取扩充图和预览图的比例
         *
         * @return 缩放比例
         */
        float getExpandBitmapInitScale();

        /**
         * 获取翻转和旋转预览矩阵
         *
         * @return 矩阵
         */
        Matrix getDoubleFingerControlMatrix();

        /**
         * 获取指定坐标的颜色
         *
         * @param x x 坐标
         * @param y y 坐标
         * @return 颜色值
         */
        int getColor(int x, int y);

        /**
         * 获取扩充图
         *
         * @return 扩充图
         */
        Bitmap getExpandBitmap();
    }
}
