/*
 * Lets the user crop the screenshot preview by dragging the crop edges, picking a shape mode or
 * drawing a free path, and records each accepted crop as an undoable step. Touch and gesture
 * callbacks from the UI controller and the crop views are passed on to the expand menu render,
 * which holds the control matrix and the highlight flags. Crops from onSaveScaledStep,
 * onSaveFreeGraphics and onCropAction() all end in the private onCropAction(RectF). That method
 * drops rects that barely differ from the current one, wraps a CropFilter in a CropStep, updates
 * the shared CropState and pushes the step to the editor manager. show, hide, onLayout and the
 * touch handlers use mImageCrop and mSupportExpandMenuRender without null checks, so createRender
 * must have run before any of them.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import app.calendar.util.DisplayUtils;
import app.editor.history.CropStep;
import menu.BaseMenuRender;
import menu.ExpandMenuRender;
import ui.state.UiStateCache;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseMosaicUiController;
import com.hihonor.calendar.ocr.screenshot.editor.controller.EditorUiController;
import com.hihonor.calendar.ocr.screenshot.editor.filters.CropFilter;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.CropRectHelper;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.ImageCrop;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

public abstract class BaseMosaicState extends BaseActionState implements BaseMosaicUiController.BaseMosaicListener {

    private static final String TAG = "BaseMosaicState";

    /**
     * Delay in milliseconds before the control matrix is set again after a configuration change.
     */
    private static final int DEFAULT_HANDLER_DELAY = 200;

    /**
     * Scale returned by getExpandBitmapInitScale when the crop size in pixels can't be worked out.
     */
    private static final float DEFAULT_BITMAP_INIT_SCALE = 1f;

    /**
     * Margin, in crop-rect units, added to every side of the crop rect before checking that a free
     * path lies inside it, so a stroke that just touches an edge is still accepted.
     */
    private static final float PATH_CONTAIN_THRESHOLD = 0.1f;

    /**
     * Pixel tolerance: rects whose size and origin differ by less than this count as the same, and
     * sizes less than this above the minimum count as minimal.
     */
    private static final int RECT_COMPARE_THRESHOLD = 2;

    private BaseMosaicUiController mBaseMosaicUiController;

    /**
     * Created in createRender; owns the crop views, the crop rects and the edge-touch handling.
     */
    private ImageCrop mImageCrop;

    /**
     * Working bitmap made from getCurrentDataBmp in show and released in hide; it is null while
     * hidden, which makes reset a no-op.
     */
    private Bitmap mCurrentDataBmp;

    /**
     * The same object that createRender returns, so the base state and this class share its matrix
     * and flags.
     */
    protected ExpandMenuRender mSupportExpandMenuRender;

    /**
     * Bound to the looper of the thread that builds the state; used only for the delayed matrix
     * update.
     */
    private final Handler mHandler = new Handler();

    public BaseMosaicState(Context context, ViewGroup stateContainer, BaseEditorView editorView) {
        super(context, stateContainer, editorView);
    }

    @Override
    public void show() {
        super.show();
        // The crop views are attached before the layout update so they are in place when the
        // container is laid out.
        mImageCrop.attachViews();

        updateContainerLayoutParams();
        // Subclasses choose the source through getCurrentDataBmp; reset then clears the new bitmap
        // to transparent.
        mCurrentDataBmp = getImage().createDataBitmap(getCurrentDataBmp());
        reset();
    }

    @Override
    public void hide() {
        super.hide();
        mImageCrop.detachViews();
        // The field is set to null after release so reset can't draw into a released bitmap before
        // the next show.
        getImage().releaseDataBitmap(mCurrentDataBmp);
        mCurrentDataBmp = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The views are attached only while the state is active, so they are detached here only in
        // that case.
        if (mIsActivited) {
            mImageCrop.detachViews();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            updateLayoutChange();
        }
        // Insets are applied before layoutViews so this layout pass already uses the new padding.
        mImageCrop.setSafeInsetsPadding(mContext);
        mImageCrop.layoutViews(l, t, r, b);
    }

    @Override
    protected BaseMenuRender createRender() {
        // mImageCrop is created here, and the render is taken from it, so crop views and render
        // share the same crop state.
        mImageCrop = new ImageCrop(mEditorView, this);
        mSupportExpandMenuRender = mImageCrop.getRenderImageHelper();
        return mSupportExpandMenuRender;
    }

    @Override
    protected EditorUiController createUiController() {
        mBaseMosaicUiController = createBaseMosaicUiController();
        return mBaseMosaicUiController;
    }

    protected abstract BaseMosaicUiController createBaseMosaicUiController();

    protected Bitmap getCurrentDataBmp() {
        return getImage().getPreviewBitmap();
    }

    @Override
    public void onAnimationRenderFinished(Rect containerRect, Rect bitmapRect) {
        // The controller and the crop views get the final container and bitmap rects before the
        // image is laid out again.
        mBaseMosaicUiController.onAnimationRenderFinished(containerRect, bitmapRect);
        mImageCrop.applyCropRects(containerRect, bitmapRect);

        Activity activity = mEditorView.getActivity();
        if (activity != null) {
            // The relayout is posted to the UI thread; if the activity is gone, no relayout
            // happens.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CalendarLog.logInfoDetail(TAG, "onAnimationRenderFinished run layoutMosaicView");
                    layoutMosaicView(true);
                }
            });
        }
    }

    private void layoutMosaicView(boolean animationFinished) {
        // Every caller in this file passes true, so the log line below runs only for other
        // callers.
        if (!animationFinished) {
            CalendarLog.logInfoDetail(TAG, "layoutMosaicView when navigation anime not finish");
        }
        getImage().requestLayout();
    }

    @Override
    public void onNavigationBarChanged() {
        super.onNavigationBarChanged();
        mImageCrop.invalidateAll();
    }

    /**
     * Empty hook, called on configuration change and overridden by subclasses to adjust the menu
     * render padding.
     */
    protected void setMenuRenderPadding() {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mImageCrop.invalidateViews();
        setMenuRenderPadding();
        // After the delay, the render's own control matrix is passed back through
        // onDoubleFingerControlChange, which sets it on the render again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDoubleFingerControlChange(mSupportExpandMenuRender.getControlMatrix());
            }
        }, DEFAULT_HANDLER_DELAY);
    }

    @Override
    public void onLeaveEditor() {
        getImage().onLeaveEditor();
    }


    @Override
    public void reset() {
        if (mCurrentDataBmp == null) {
            return;
        }

        Canvas canvas = new Canvas(mCurrentDataBmp);
        // CLEAR mode replaces pixels instead of blending, so every pixel becomes fully
        // transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public boolean isCropTouchEvent(MotionEvent motionEvent) {
        return mImageCrop.isTouchingCropEdge(motionEvent);
    }

    @Override
    public boolean onCropTouchEvent(MotionEvent motionEvent) {
        boolean resultHandle = false;
        // Returns false for a null event; otherwise the result is whatever ImageCrop reports for
        // the event.
        if (null == motionEvent) {
            return resultHandle;
        }

        // Down and move turn on the highlight outside the crop; other actions leave the flag
        // unchanged here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            setIsShowHighlightOuterImage(true);
        }

        resultHandle = mImageCrop.forwardTouchEvent(motionEvent);
        return resultHandle;
    }
    @Override
    public void onDoubleFingerControlChange(Matrix controlMatrix) {
        CalendarLog.logInfoDetail(TAG, "onDoubleFingerControlChange matrix:" + controlMatrix);
        mSupportExpandMenuRender.setControlMatrix(controlMatrix);
    }

    @Override
    public Bitmap getExpandBitmap() {
        return getImage().getPreviewBitmap();
    }

    @Override
    public boolean isEditorMatrixAnimeActive() {
        // This state runs no editor matrix animation.
        return false;
    }

    @Override
    public void setIsShowHighlightOuterImage(boolean isShowOuterImage) {
        mSupportExpandMenuRender.setIsShowHighlightOuterImage(isShowOuterImage);
    }

    @Override
    public void setIsKeepCropRectSize(boolean isKeepCropRectSize) {
        mSupportExpandMenuRender.setIsKeepCropRectSize(isKeepCropRectSize);
    }

    @Override
    public void setIsMovingEdges(boolean isMoveHorizontal, boolean isMoveVertical) {
        mSupportExpandMenuRender.setIsMovingEdges(isMoveHorizontal, isMoveVertical);
    }

    @Override
    public void resetScaleMatrix() {
        mSupportExpandMenuRender.resetScaleMatrix();
    }

    /**
     * cropedRect is in preview-bitmap pixels and is turned into 0..1 fractions of the preview
     * bitmap.
     */
    @Override
    public void onSaveScaledStep(Rect cropedRect) {
        if (cropedRect == null) {
            return;
        }

        float resultRectTop = cropedRect.top;
        float resultRectBottom = cropedRect.bottom;
        float resultRectLeft = cropedRect.left;
        float resultRectRight = cropedRect.right;
        // For an applied heart or oval crop, the rect is first shrunk by the stored normalized
        // crop rect. Example: cropedRect spans 100..500 (width 400), stored left 0.25 and right
        // 0.75, giving left 100 + 0.25*400 = 200 and right 500 - 0.25*400 = 400.
        if (CropState.isCropped()
                && (CropState.getCropMode() == CropState.CropMode.HEART
                || CropState.getCropMode() == CropState.CropMode.OVAL)) {
            resultRectTop = cropedRect.top + CropState.getCropRect().top * cropedRect.height();
            resultRectLeft = cropedRect.left + CropState.getCropRect().left * cropedRect.width();
            resultRectRight = cropedRect.right - (1f - CropState.getCropRect().right) * cropedRect.width();
            resultRectBottom = cropedRect.bottom - (1f - CropState.getCropRect().bottom) * cropedRect.height();
        }
        Bitmap bitmap = getImage().getPreviewBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero-size bitmap is skipped to avoid division by zero. Each edge is clamped to [0,1];
        // for example, bottom 1200 on a height of 1000 becomes 1.0.
        if (width > 0 && height > 0) {
            RectF resultNormalizedCrop = new RectF();
            resultNormalizedCrop.top = DisplayUtils.clamp(resultRectTop / height, 0.0f, 1.0f);
            resultNormalizedCrop.bottom = DisplayUtils.clamp(resultRectBottom / height, 0.0f, 1.0f);
            resultNormalizedCrop.left = DisplayUtils.clamp(resultRectLeft / width, 0.0f, 1.0f);
            resultNormalizedCrop.right = DisplayUtils.clamp(resultRectRight / width, 0.0f, 1.0f);

            onCropAction(resultNormalizedCrop);
        }
    }

    /**
     * Crops to the bounds of a free-drawn path, ignoring paths that are too small
     * or that leave the crop rect.
     *
     * @param path the drawn path
     */
    @Override
    public void onSaveFreeGraphics(Path path) {
        // The controller's free drawing is cleared on every return path of this method, whether
        // the path is rejected or accepted.
        if (path == null || mImageCrop == null || mImageCrop.getCropRect() == null) {
            mBaseMosaicUiController.clearFreeGraphics();
            return;
        }

        // Android's Path copy constructor copies the path, so later changes to the caller's path
        // don't affect the one stored in CropState.
        Path freePath = new Path(path);
        RectF cropRect = new RectF(mImageCrop.getCropRect());
        RectF pathBounds = new RectF();
        freePath.computeBounds(pathBounds, true);
        Bitmap bitmap = getImage().getOriginalLargeBitmap();
        if (bitmap != null && cropRect.width() > 0.0f && cropRect.height() > 0.0f) {
            // Path bounds are scaled from crop-rect units to original-large-bitmap pixels to
            // compare them with the minimum crop size. Example: a path 50 wide in a crop rect 500
            // wide on a 2000 px bitmap gives 200 px. The size check is skipped when the bitmap is
            // null or the crop rect is empty.
            int pathWidth = (int) (pathBounds.width() * bitmap.getWidth() / cropRect.width());
            int pathHeight = (int) (pathBounds.height() * bitmap.getHeight() / cropRect.height());
            if (pathWidth < mImageCrop.getMinCropWidth() || pathHeight < mImageCrop.getMinCropHeight()) {
                mBaseMosaicUiController.clearFreeGraphics();
                return;
            }
        }

        cropRect.left -= PATH_CONTAIN_THRESHOLD;
        cropRect.top -= PATH_CONTAIN_THRESHOLD;
        cropRect.right += PATH_CONTAIN_THRESHOLD;
        cropRect.bottom += PATH_CONTAIN_THRESHOLD;
        if (!cropRect.contains(pathBounds)) {
            mBaseMosaicUiController.clearFreeGraphics();
            return;
        }

        CropState.setFreePath(freePath);
        RectF resultNormalizedCrop = new RectF();
        // Each edge becomes a fraction of the enlarged crop rect. Example: a rect spanning 0..100
        // horizontally with a path from 20 to 70 gives left 0.2 and right 1 - 30/100 = 0.7.
        resultNormalizedCrop.top = (pathBounds.top - cropRect.top) / cropRect.height();
        resultNormalizedCrop.bottom = 1.0f - (cropRect.bottom - pathBounds.bottom) / cropRect.height();
        resultNormalizedCrop.left = (pathBounds.left - cropRect.left) / cropRect.width();
        resultNormalizedCrop.right = 1.0f - (cropRect.right - pathBounds.right) / cropRect.width();
        onCropAction(resultNormalizedCrop);
        mBaseMosaicUiController.clearFreeGraphics();
    }

    @Override
    public void onCropAction() {
        CalendarLog.logInfoDetail(TAG, "onCropAction enter");
        // The crop views' current highlight rect is used as the new normalized crop.
        RectF cropedRect = mImageCrop.getHighlightRect();
        if (cropedRect == null) {
            CalendarLog.logInfoDetail(TAG, "cropRect is null");
            return;
        }

        // The initial step is pushed first, so the undo history holds the starting crop before
        // this crop's step.
        addFirstGestureStep();
        onCropAction(cropedRect);
    }

    @Override
    public Rect getRenderCropRect() {
        return mSupportExpandMenuRender.getCropRect();
    }

    @Override
    public void setGestureTipsVisible(boolean isVisible) {
        if (null != mImageCrop) {
            mImageCrop.invalidateHighlight();
        }
    }

    /**
     * Determines whether the crop rect is close to the minimum crop size.
     *
     * @return true if the crop rect is at its minimum size, false otherwise
     */
    private boolean isMinCropRect(RectF cropRect) {
        if (cropRect == null || getImage() == null || getImage().getPreviewBitmap() == null) {
            return false;
        }

        Bitmap bitmap = getImage().getPreviewBitmap();
        // The normalized rect is converted to preview pixels. The result is true when either side
        // is less than 2 px above the minimum or below it. Example: minimum width 100 and crop
        // width 101 give 1 < 2, so true.
        int cropWidth = (int) (bitmap.getWidth() * cropRect.width());
        int cropHeight = (int) (bitmap.getHeight() * cropRect.height());
        if (mImageCrop != null
                && (cropWidth - mImageCrop.getMinCropWidth() < RECT_COMPARE_THRESHOLD
                || cropHeight - mImageCrop.getMinCropHeight() < RECT_COMPARE_THRESHOLD)) {
            return true;
        }

        return false;
    }

    /**
     * Compares the new normalized rect with the image's current crop rect in preview pixels. They
     * count as the same when width, height, left and top each differ by less than 2 px. Returns
     * false when any input is missing. Example: preview width 1000, old left 0.100 gives 100 and
     * new left 0.1015 gives 101, a difference of 1, so they match.
     */
    private boolean isSameCropRect(RectF cropRect) {
        if (cropRect == null || getImage() == null || getImage().getPreviewBitmap() == null
                || getImage().getCropRect() == null) {
            return false;
        }

        Bitmap bitmap = getImage().getPreviewBitmap();
        int oldCropRectLeft = (int) (bitmap.getWidth() * getImage().getCropRect().left);
        int oldCropRectTop = (int) (bitmap.getHeight() * getImage().getCropRect().top);
        int cropRectLeft = (int) (bitmap.getWidth() * cropRect.left);
        int cropRectTop = (int) (bitmap.getHeight() * cropRect.top);

        EditorImage editorImage = getImage();
        Bitmap oldBitmap = editorImage.getPreviewBitmap();
        RectF cropRectF = editorImage.getCropRect();
        int oldCropWidth = 0;
        if (oldBitmap != null && !oldBitmap.isRecycled() && cropRectF != null) {
            oldCropWidth = (int) (oldBitmap.getWidth() * cropRectF.width());
        }
        editorImage = getImage();
        oldBitmap = editorImage.getPreviewBitmap();
        cropRectF = editorImage.getCropRect();
        int oldCropHeight = 0;
        if (oldBitmap != null && !oldBitmap.isRecycled() && cropRectF != null) {
            oldCropHeight = (int) (oldBitmap.getHeight() * cropRectF.height());
        }
        int cropWidth = (int) (getImage().getPreviewBitmap().getWidth() * cropRect.width());
        int cropHeight = (int) (getImage().getPreviewBitmap().getHeight() * cropRect.height());

        if (Math.abs(oldCropWidth - cropWidth) < RECT_COMPARE_THRESHOLD
                && Math.abs(oldCropHeight - cropHeight) < RECT_COMPARE_THRESHOLD
                && Math.abs(oldCropRectLeft - cropRectLeft) < RECT_COMPARE_THRESHOLD
                && Math.abs(oldCropRectTop - cropRectTop) < RECT_COMPARE_THRESHOLD) {
            return true;
        }
        return false;
    }

    /**
     * Default is false; subclasses may override.
     */
    public boolean forceAddData() {
        return false;
    }

    @Override
    public void setMoveMultiScreenShotEdges(boolean movingEdges) {
        mImageCrop.updateHighlightState(movingEdges);
    }

    /**
     * Runs only when the history is empty (undo plus redo count is 0) and a crop path exists. It
     * then pushes one step with the initial crop rect, the mode and the path. Once any step
     * exists, later calls add nothing.
     */
    public void addFirstGestureStep() {
        if (mEditorView == null) {
            return;
        }

        if (getSimpleEditorManager() == null || CropState.getCropPath().isEmpty()) {
            return;
        }
        int undoCount = getSimpleEditorManager().getUndoCount();
        int redoCount = getSimpleEditorManager().getRedoCount();
        if (undoCount + redoCount == 0) {
            CropFilter cropFilter = new CropFilter();
            cropFilter.setCropRect(CropState.getInitialCropRect());
            cropFilter.updateParameters();
            CropStep cropStep = new CropStep();
            cropStep.addOrUpdateFilter(cropFilter);
            cropStep.addCropMode(CropState.getCropMode());
            cropStep.setCropPath(CropState.getCropPath());
            getSimpleEditorManager().pushEditorStep(cropStep);
        }
    }

    public void setImageCropMode(CropState.CropMode cropMode) {
        if (mEditorView == null || getSimpleEditorManager() == null) {
            return;
        }

        // Choosing the mode that is already active does nothing and pushes no step.
        if (cropMode == CropState.getCropMode()) {
            return;
        }
        addFirstGestureStep();

        if (mImageCrop != null) {
            mImageCrop.setCropMode(cropMode);
        }

        CropFilter cropFilter = new CropFilter();
        RectF rectFCrop = new RectF(0, 0, 1, 1);
        // The rect comes from CropState unless useStepCropRect is set. In that case it comes from
        // the manager's last crop rect, or stays the full image 0..1 when there is none.
        if (!CropState.useStepCropRect()) {
            rectFCrop.set(CropState.getCropRect());
        } else {
            if (getSimpleEditorManager().getLastCropRect() != null) {
                rectFCrop.set(getSimpleEditorManager().getLastCropRect());
            } else {
                CalendarLog.logInfoDetail(TAG, "set default crop rect!");
            }
        }

        cropFilter.setCropRect(rectFCrop);
        cropFilter.updateParameters();
        CropStep cropStep = new CropStep();
        cropStep.addOrUpdateFilter(cropFilter);
        cropStep.addCropMode(cropMode);
        cropStep.setCropPath(CropState.getCropPath());
        getSimpleEditorManager().pushEditorStep(cropStep);
    }

    @Override
    public void startBlackOuterImageAnimation() {
        mImageCrop.startHighlightFade();
    }

    /**
     * cropedRect is normalized to the current preview and is changed in place, so callers must not
     * reuse it.
     */
    private void onCropAction(RectF cropedRect) {
        if (cropedRect == null) {
            return;
        }

        // A near-identical rect only triggers a redraw and pushes no step, unless it is at minimum
        // size, in which case it goes through.
        if (isSameCropRect(cropedRect) && !isMinCropRect(cropedRect)) {
            if (mEditorView != null) {
                mEditorView.invalidate();
            }
            return;
        }

        new CropRectHelper.CropBounds();
        EditorImage editorImage = getImage();
        Bitmap oldBitmap = editorImage.getPreviewBitmap();
        RectF cropRectF = editorImage.getAppliedCropRect();
        int oldCropWidth = 0;
        if (oldBitmap != null && !oldBitmap.isRecycled() && cropRectF != null) {
            oldCropWidth = (int) (oldBitmap.getWidth() * cropRectF.width());
        }
        editorImage = getImage();
        oldBitmap = editorImage.getPreviewBitmap();
        cropRectF = editorImage.getAppliedCropRect();
        int oldCropHeight = 0;
        if (oldBitmap != null && !oldBitmap.isRecycled() && cropRectF != null) {
            oldCropHeight = (int) (oldBitmap.getHeight() * cropRectF.height());
        }

        // The pixel mapping runs only when the applied crop has a known, nonzero size; otherwise
        // the rect stays as passed.
        if (oldCropWidth != 0 && oldCropHeight != 0) {
            int flipType = CropRectHelper.FLIP_TYPE;
            float oldCenterX = oldCropWidth / 2.0f;
            float oldCenterY = oldCropHeight / 2.0f;
            // Maps the crop rect in pixels through the inverse of a translation around the center
            Matrix flipMatrix = new Matrix();
            flipMatrix.setTranslate(-oldCenterX, -oldCenterY);
            flipMatrix.postTranslate(oldCenterX, oldCenterY);
            Matrix flipMatrixReverse = new Matrix();
            flipMatrix.invert(flipMatrixReverse);
            // Edges are multiplied by the applied crop size before mapping and divided by the same
            // sizes afterwards, so the rect comes out normalized again.
            cropedRect.left = cropedRect.left * oldCropWidth;
            cropedRect.top = cropedRect.top * oldCropHeight;
            cropedRect.right = cropedRect.right * oldCropWidth;
            cropedRect.bottom = cropedRect.bottom * oldCropHeight;
            flipMatrixReverse.mapRect(cropedRect);
            cropedRect.left = cropedRect.left / oldCropWidth;
            cropedRect.top = cropedRect.top / oldCropHeight;
            cropedRect.right = cropedRect.right / oldCropWidth;
            cropedRect.bottom = cropedRect.bottom / oldCropHeight;
        }

        CropFilter cropFilter = new CropFilter();
        cropFilter.setCropRect(cropedRect);
        cropFilter.updateParameters();

        UiStateCache transitionStore = mEditorView.getTransitionStore();
        Bitmap bitmap = getImage().getPreviewBitmap();
        // Written only when both the store and the preview bitmap exist; the normalized rect is
        // stored as a new RectF so that later changes to cropedRect don't affect it.
        if (transitionStore != null && bitmap != null) {
            CalendarLog.logInfoDetail(TAG, "normal crop in editor");
            transitionStore.putValue("key-quit-rect-for-editor",
                    mImageCrop.getCropRect());
            transitionStore.putValue("key-quit-bitmap-rect-for-editor",
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            transitionStore.putValue("key-quit-crop-rectf--for-editor",
                    new RectF(cropedRect));
        }

        CropStep cropStep = new CropStep();
        cropStep.addOrUpdateFilter(cropFilter);
        cropStep.addCropMode(CropState.getCropMode());
        cropStep.setCropPath(CropState.getCropPath());
        // The shared CropState takes the new rect and the applied flag before the step is pushed
        // to the history.
        CropState.updateCropRect(cropedRect);
        CropState.setCropApplied(true);
        getSimpleEditorManager().pushEditorStep(cropStep);
    }

    /**
     * Returns the scale at which the current crop, in preview pixels, fits in the editor view
     * minus the container padding. Example: a 500x1000 crop in a 1080x2000 view with 40 px padding
     * on every side gives min(1000/500, 1920/1000) = 1.92.
     */
    public float getExpandBitmapInitScale() {
        EditorImage editorImage = getImage();
        Bitmap oldBitmap = editorImage.getPreviewBitmap();
        RectF cropRectF = editorImage.getCropRect();
        int oldCropWidth = 0;
        if (oldBitmap != null && !oldBitmap.isRecycled() && cropRectF != null) {
            oldCropWidth = (int) (oldBitmap.getWidth() * cropRectF.width());
        }
        editorImage = getImage();
        oldBitmap = editorImage.getPreviewBitmap();
        cropRectF = editorImage.getCropRect();
        int oldCropHeight = 0;
        if (oldBitmap != null && !oldBitmap.isRecycled() && cropRectF != null) {
            oldCropHeight = (int) (oldBitmap.getHeight() * cropRectF.height());
        }

        // Falls back to 1 when the bitmap is missing or recycled, or the crop rect is null or
        // empty.
        if (oldCropWidth <= 0 || oldCropHeight <= 0) {
            return DEFAULT_BITMAP_INIT_SCALE;
        }

        Rect containerPadding = mSupportExpandMenuRender.getContainerPadding(true, true);
        float scaleWidth = (float) (mEditorView.getWidth() - containerPadding.left - containerPadding.right)
                / oldCropWidth;
        float scaleHeight = (float) (mEditorView.getHeight() - containerPadding.top - containerPadding.bottom)
                / oldCropHeight;
        return Math.min(scaleWidth, scaleHeight);
    }

    public boolean onScrollBarTouchEvent(MotionEvent motionEvent) {
        boolean resultHandle = false;
        if (null == motionEvent) {
            return resultHandle;
        }

        {
            // The highlight is on for down and move and off for every other action.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                mSupportExpandMenuRender.setIsShowHighlightOuterImage(true);
            } else {
                mSupportExpandMenuRender.setIsShowHighlightOuterImage(false);
            }
        }

        // Any non-null event is reported as handled.
        resultHandle = true;
        return resultHandle;
    }

    public boolean isNeedMatrixAnimation(Matrix anotherMatrix) {
        // A null matrix returns false without asking the render.
        if (anotherMatrix == null) {
            return false;
        }
        return mSupportExpandMenuRender.isNeedMatrixAnimation(anotherMatrix);
    }

    @Override
    public Matrix getDoubleFingerControlMatrix() {
        return mSupportExpandMenuRender.getControlMatrix();
    }

    public int getColor(int rectY, int rectX) {
        // Returns fully transparent 0 for any position.
        return 0x00000000;
    }
}
