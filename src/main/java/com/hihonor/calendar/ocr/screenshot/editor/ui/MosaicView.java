/*
 * Turns touches into crop, paint and two-finger zoom gestures and forwards each one to a
 * BaseMosaicUiController held as both listener and delegate; every use casts them, so both must be
 * that class. touchTracker holds the gesture mode: 0 idle, 1 one finger down, 2 pinching. Timed
 * work runs through handler messages: 1 starts painting, 2 ends painting, 3 ends a crop touch, 4
 * refreshes the crop rect and 5 commits the gesture path. A down flushes pending 2 and 3 first,
 * and up or cancel clears every message before scheduling the paint end.
 */
package com.hihonor.calendar.ocr.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseMosaicUiController;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState.IntHolder;

public class MosaicView extends View {
    /**
     * onTouchEvent falls back to the default View handling while this or listener is null.
     */
    protected MosaicDelegate delegate;
    protected MagnifierControl gestureHelper;
    protected MosaicListener listener;
    /**
     * Set by message 1 and cleared by message 2; while it is set, a second finger cannot start a
     * pinch from mode 0.
     */
    protected boolean painting;
    protected PinchZoomHelper renderer;

    private final Path gesturePath;
    protected IntHolder touchTracker;
    /**
     * Last event position with the view's left and top padding subtracted.
     */
    protected int touchX;
    protected int touchY;
    /**
     * Decided by the controller on each down and kept until up or cancel, so the whole gesture
     * goes to handleCropTouch.
     */
    private boolean cropTouch;
    /**
     * When false, every event is refused; it is set back by enableTouch, and by commitGesturePath
     * when there is nothing to commit.
     */
    private boolean touchEnabled;
    /**
     * Minimum crop side in pixels, read from resources; a crop rect with either side below it is
     * flagged to the pinch transform.
     */
    private int minCropWidth;
    private final Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            int i = message.what;
            switch (i) {
                default:
                    return;

                // Fires 70 ms after a one-finger down unless the gesture ends or changes first,
                // because down, up and cancel all clear queued messages.
                case 1:
                    painting = true;
                    invalidate();
                    break;

                case 2:
                    painting = false;
                    if (listener != null)
                        ((BaseMosaicUiController) listener).onPaintEnd();
                    invalidate();
                    break;

                // Ends a crop touch: turns zooming off, finishes the crop, turns crop-touch state
                // off and resets the magnifier; it needs both listener and gestureHelper.
                case 3:
                    if (listener != null && gestureHelper != null) {
                        ((BaseMosaicUiController) listener).setZooming(false);
                        ((BaseMosaicUiController) listener).finishCropTouch();
                        ((BaseMosaicUiController) listener).setCropTouchState(false, true);
                        gestureHelper.reset();
                    }
                    break;

                case 4:
                    if (listener != null) {
                        BaseMosaicUiController baseMosaicUiController = (BaseMosaicUiController) listener;
                        baseMosaicUiController.updateCropRect(baseMosaicUiController.getCropRect());
                    }
                    break;

                case 5:
                    MosaicView.commitGesturePath(MosaicView.this);
                    break;
            }
        }
    };

    public MosaicView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        painting = false;
        touchX = 0;
        touchY = 0;
        cropTouch = false;
        gesturePath = new Path();
        touchEnabled = true;
        delegate = null;
        renderer = new PinchZoomHelper();
        touchTracker = new IntHolder();
        gestureHelper = new MagnifierControl(this);
        minCropWidth = 0;
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams(-1, -1);
        layoutparams.type = 2038;
        layoutparams.flags = 1304;
        layoutparams.format = -3;
        minCropWidth = context.getResources().getDimensionPixelSize(R.dimen.editor_crop_min_width);
    }

    /**
     * Applies and commits the path only when there is a listener and a non-empty path; otherwise
     * it logs and re-enables touch.
     */
    static void commitGesturePath(MosaicView mosaicView) {
        if (mosaicView.listener != null && !mosaicView.gesturePath.isEmpty()) {
            ((BaseMosaicUiController) mosaicView.listener).applyGesturePath(mosaicView.gesturePath);
            ((BaseMosaicUiController) mosaicView.listener).commitGesture();
            return;
        } else {
            CalendarLog.logWarnDetail("MosaicView", "Listener is null or GesturePath is empty.");
            mosaicView.touchEnabled = true;
            return;
        }
    }

    /**
     * A pinch counts as ended when one pointer remains and the mode is 2; then the paint end fires
     * at once and the controller finishes the transform, refreshes its crop rect and turns zooming
     * and transforming off. Otherwise the paint end is delayed by 200 ms. In both cases earlier
     * messages are cleared and the mode returns to 0.
     */
    private void handleActionUpAndCancel(MotionEvent motionevent) {
        boolean endedPinch;

        handler.removeCallbacksAndMessages(null);
        endedPinch = motionevent.getPointerCount() == 1 && touchTracker.getValue() == 2;

        handler.sendEmptyMessageDelayed(2, endedPinch ? 0 : 200);
        if (listener != null && delegate != null && endedPinch) {

            ((BaseMosaicUiController) delegate).endTransform();
            BaseMosaicUiController controller = (BaseMosaicUiController) listener;
            controller.updateCropRect(controller.getCropRect());
            ((BaseMosaicUiController) listener).setZooming(false);
            ((BaseMosaicUiController) listener).setTransforming(false);
        }
        IntHolder intholder = touchTracker;
        intholder.setValue(0);
        gestureHelper.getClass();
    }

    /**
     * Moves a queued message to now: it is removed from the queue and dispatched synchronously on
     * this thread, so it runs exactly once; nothing happens if none is queued.
     */
    private void flushPendingMessage(int what) {
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
            handler.dispatchMessage(Message.obtain(handler, what));
        }
    }

    /**
     * An index below the history size reads that historical sample, and an index equal to it reads
     * the current position; with a history size of 2, indices 0 and 1 are historical and 2 is
     * current.
     */
    private static float sampleX(MotionEvent event, int pointer, int index) {
        return index < event.getHistorySize() ? event.getHistoricalX(pointer, index) : event.getX(pointer);
    }

    /**
     * Same index rule as sampleX, for the y coordinate.
     */
    private static float sampleY(MotionEvent event, int pointer, int index) {
        return index < event.getHistorySize() ? event.getHistoricalY(pointer, index) : event.getY(pointer);
    }

    public final void enableTouch() {
        touchEnabled = true;
    }

    public final void setCropBounds(Rect viewBounds, Rect sourceRectVisible) {
        // Both helpers receive whatever delegate is set at call time, so setDelegate must come
        // first.
        gestureHelper.attach(viewBounds, sourceRectVisible, delegate);
        renderer.setDelegate(delegate);
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public final boolean onTouchEvent(MotionEvent motionevent) {
        if (motionevent == null)
            return false;
        if (!touchEnabled) {
            CalendarLog.logInfoDetail("MosaicView", "The touch event is forbidden.");
            return false;
        }
        // While a controller animation runs, or before both listener and delegate are set, events
        // go to the default View handling.
        if (listener == null || delegate == null || ((BaseMosaicUiController) delegate).isAnimating())
            return super.onTouchEvent(motionevent);
        touchX = (int) motionevent.getX() - getPaddingLeft();
        touchY = (int) motionevent.getY() - getPaddingTop();
        StringBuilder log = new StringBuilder("onTouchEvent action:");
        log.append(motionevent.getAction()).append(" mIsCropTouchEvent:").append(cropTouch);
        CalendarLog.logInfoDetail("MosaicView", log.toString());
        if (motionevent.getAction() == 0) {
            // A paint end or crop end still pending from the last gesture runs first, so its
            // state changes land before this gesture sets its own.
            flushPendingMessage(2);
            flushPendingMessage(3);
            // A down inside the crop area marks CropState dirty once and hands this event, and the
            // rest of the gesture, to handleCropTouch.
            if (listener != null) {
                cropTouch = ((BaseMosaicUiController) listener).isCropTouch(motionevent);
                boolean flag = cropTouch;

                if (flag) {
                    if (!CropState.isDirty() && listener != null)
                        CropState.markDirty();
                    ((BaseMosaicUiController) listener).setCropTouchState(true, true);
                    return ((BaseMosaicUiController) listener).handleCropTouch(motionevent);
                }
            }
            if (listener != null)
                ((BaseMosaicUiController) listener).setCropTouchState(false, false);
            // Otherwise a one-finger gesture starts: mode 1, the renderer takes the current image
            // matrix, the magnifier gets the first point, and painting is scheduled 70 ms later
            // after older messages are cleared.
            if (delegate == null) {
                CalendarLog.logErrorDetail("MosaicView", "handleActionDown with null mDelegate or mFiltRep");
            } else {
                touchTracker.setValue(1);
                Matrix matrix = ((BaseMosaicUiController) delegate).getImageMatrix();
                renderer.setMatrix(matrix);
                gestureHelper.onTouch(touchX, touchY);
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1, 70L);
            }
            return true;
        }

        if ( motionevent.getAction() == MotionEvent.ACTION_MOVE) {
            if (listener == null)
                return false;
            // A crop gesture takes whole move events, without the per-sample loop below.
            if (cropTouch)
                return ((BaseMosaicUiController) this.listener).handleCropTouch(motionevent);

            // The historical samples are read first, then the current position.
            int historySize = motionevent.getHistorySize();
            for (int index = 0; index <= historySize; index++) {
                IntHolder intholder = touchTracker;
                int mode = intholder.getValue();
                // One pointer: mode 0 replays the event as a down, mode 1 feeds each sample to the
                // magnifier, and mode 2 replays it as a cancel, which ends the pinch. A replay
                // changes the event's action in place and returns, so the remaining samples are
                // skipped.
                if (motionevent.getPointerCount() == 1) {
                    int state = intholder.getValue();
                    if (state == 0) {
                        motionevent.setAction(MotionEvent.ACTION_DOWN);
                        return onTouchEvent(motionevent);
                    } else if (state == 1) {
                        gestureHelper.onTouch(sampleX(motionevent, 0, index) - getPaddingLeft(), sampleY(motionevent, 0, index) - getPaddingTop());
                    } else if (state == 2) {
                        motionevent.setAction(MotionEvent.ACTION_CANCEL);
                        return onTouchEvent(motionevent);
                    }
                    continue;
                }
                // Two pointers while pinching: each sample updates the renderer transform, and its
                // matrix is applied to the controller with transforming and zooming on. For
                // example, with minCropWidth 200, a 180 by 400 crop rect passes true for
                // cropTooSmall.
                if (mode == 2) {
                    if (listener != null) {
                        boolean cropTooSmall;
                        Rect rect = ((BaseMosaicUiController) listener).getCropRect();
                        if (rect != null && (rect.width() < minCropWidth || rect.height() < minCropWidth))
                            cropTooSmall = true;
                        else
                            cropTooSmall = false;
                        renderer.updateTransform(sampleX(motionevent, 0, index), sampleY(motionevent, 0, index), sampleX(motionevent, 1, index), sampleY(motionevent, 1, index), cropTooSmall);
                        ((BaseMosaicUiController) listener).setTransforming(true);
                        BaseMosaicUiController basemosaiccontroller = (BaseMosaicUiController) listener;
                        android.graphics.Matrix transformMatrix = renderer.getMatrix();
                        basemosaiccontroller.applyMatrix(transformMatrix);
                        ((BaseMosaicUiController) listener).setZooming(true);
                        if (!CropState.isDirty() && listener != null)
                            CropState.markDirty();
                    }
                } else if (mode == 0) {
                    // A second finger with no active gesture starts a pinch from a reset renderer,
                    // unless painting is still set; in that case events are consumed until message
                    // 2 clears it.
                    if (painting) {
                        return true;
                    }
                    renderer.reset();
                    gestureHelper.getClass();
                    renderer.updateTransform(sampleX(motionevent, 0, index), sampleY(motionevent, 0, index), sampleX(motionevent, 1, index), sampleY(motionevent, 1, index), false);
                    touchTracker.setValue(2);
                } else if (mode == 1) {
                    // A second finger during a one-finger gesture cancels it first: the cancel
                    // drops message 1 if it has not fired, queues message 2 for 200 ms later and
                    // sets the mode to 0, so a later move can start the pinch.
                    motionevent.setAction(MotionEvent.ACTION_CANCEL);
                    return onTouchEvent(motionevent);
                }
            }

            return true;
        }

        if (motionevent.getAction() == MotionEvent.ACTION_UP || motionevent.getAction() == MotionEvent.ACTION_CANCEL){
            // With no listener, up and cancel fall through to the final return and are still
            // consumed.
            if (listener != null)
                if (cropTouch) {
                    cropTouch = false;
                    boolean handled = ((BaseMosaicUiController) listener).handleCropTouch(motionevent);
                    // The crop-touch end runs 250 ms later only after a handled
                    // up, never after a cancel.
                    if (handled && motionevent.getAction() == MotionEvent.ACTION_UP)
                        handler.sendEmptyMessageDelayed(3, 250);
                    return handled;
                } else {
                    handleActionUpAndCancel(motionevent);
                    return true;
                }
        }
        return true;
    }

    /**
     * Every use casts the delegate to BaseMosaicUiController, so it must be that class.
     */
    public void setDelegate(MosaicDelegate mosaicdelegate) {
        delegate = mosaicdelegate;
    }

    public void setListener(MosaicListener mosaiclistener) {
        listener = mosaiclistener;
    }

    public static interface MosaicListener {
        void onDoubleFingerControlChange(Matrix matrix);

        void setIsShowHighlightOuterImage(boolean isShow);

        void setIsKeepCropRectSize(boolean isKeepCropRectSize);

        void reset();

        boolean onCropTouchEvent(MotionEvent event);

        void onCropAction();

        void onSaveFreeGraphics(Path path);

        void onSaveScaledStep(Rect scaledRect);

        void setGestureTipsVisible(boolean isVisible);

        boolean onScrollBarTouchEvent(MotionEvent event);

        void setIsMovingEdges(boolean isMovingEdges, boolean isCropNotMove);

        void onTouchChanged(boolean isTouch);

        void dismissMenuOnTouch();
    }

    public static interface MosaicDelegate extends PinchZoomHelper.TransformDelegate {
        int getColor(int x, int y);

        android.graphics.Bitmap getExpandBitmap();

        Matrix getDoubleFingerControlMatrix();

        void resetScaleMatrix();

        boolean isEditorMatrixAnimeActive();

        float[] getAbsolutePreviewPoint(float x, float y);

        float[] getAbsolutePreviewPointWithOutCrop(float x, float y);

        Rect getRenderCropRect();

        boolean isCropTouchEvent(MotionEvent event);

        boolean isScrollBarTouchEvent(MotionEvent event);
    }

}
