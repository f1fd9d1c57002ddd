package com.hihonor.calendar.ocr.screenshot.editor.ui;

import app.calendar.util.DisplayUtils;

import android.graphics.Matrix;

import com.hihonor.calendar.ocr.screenshot.editor.controller.TransformController;

/**
 * 双指缩放相关
 *
 */

public final class PinchZoomHelper {

    private Matrix matrix = null;
    private static final int MAX_ZOOM_RADIUS_PX = DisplayUtils.dpToPx(90);
    /**
     * -1 means there is no previous sample. A negative value in any coordinate counts as unset.
     */
    private float lastX1 = -1.f;
    private float lastY1 = -1.f;
    private float lastX2 = -1.f;
    private float lastY2 = -1.f;

    private TransformDelegate delegate;

    /**
     * 设置事件分发委托类
     *
     * @param delegate 委托类，一般是{@link TransformController}
     */
    public void setDelegate(TransformDelegate delegate) {
        // Only the first delegate is kept, and later calls are ignored.
        if (this.delegate == null) {
            this.delegate = delegate;
        }
    }

    /**
     * Updates the matrix for a two-finger pinch zoom.
     *
     * @param x1 x position of first finger
     * @param y1 y position of first finger
     * @param x2 x position of second finger
     * @param y2 y position of second finger
     * @param isMultiWindow when true, only zooming out is applied
     */
    public final void updateTransform(float x1, float y1, float x2, float y2,
            boolean isMultiWindow) {
        // The first sample after reset only records positions, so a new gesture never jumps on its
        // first move.
        if (lastX1 < 0 || lastY1 < 0 || lastX2 < 0 || lastY2 < 0) {
            lastX1 = x1;
            lastY1 = y1;
            lastX2 = x2;
            lastY2 = y2;
            return;
        }
        // Without a matrix nothing is transformed, but positions are still recorded below.
        if (null != matrix) {
            final float xS = lastX1 - lastX2;
            final float yS = lastY1 - lastY2;
            final float oldDiagonalSize = (float) Math.sqrt(xS * xS + yS * yS);
            final float xD = x1 - x2;
            final float yD = y1 - y2;
            final float diagonalSize = (float) Math.sqrt(xD * xD + yD * yD);
            final float oldCenterX = (lastX1 + lastX2) / 2;
            final float centerX = (x1 + x2) / 2;
            final float tX = centerX - oldCenterX;
            final float oldCenterY = (lastY1 + lastY2) / 2;
            final float centerY = (y1 + y2) / 2;
            final float tY = centerY - oldCenterY;

            // increase the size of the triangle by the diagonal difference. it follows the
            // center of the two fingers.
            final float wantedDiagonalSize = MAX_ZOOM_RADIUS_PX + (diagonalSize - oldDiagonalSize)
                / 2;

            final float zoomScale = wantedDiagonalSize / MAX_ZOOM_RADIUS_PX;

            final float[] values = new float[9];
            matrix.getValues(values);

            // Scale is applied only if both axes stay strictly within 0.5 and 10 afterwards. A
            // rejected scale still lets the translation below run.
            final float absoluteScale = values[Matrix.MSCALE_X] * zoomScale;
            if (absoluteScale < 10 && absoluteScale > .5F) {
                final float absoluteScaleY = values[Matrix.MSCALE_Y] * zoomScale;
                // In multi-window, only zoomScale below 1 (zooming out) passes.
                if (absoluteScaleY < 10 && absoluteScaleY > .5F && (!isMultiWindow
                    || zoomScale < 1.0F)) {
                    matrix.postScale(zoomScale, zoomScale);
                }
            }

            float[] transformValues = new float[]{tX, tY};
            if (delegate != null) {
                // The delegate must be a TransformController. Its adjustTranslation supplies the
                // offset actually applied.
                transformValues = ((TransformController) delegate).adjustTranslation(tX, tY);
            }
            matrix.postTranslate(transformValues[0], transformValues[1]);
        }
        // Each call measures against the previous call's finger positions, not against the gesture
        // start.
        lastX1 = x1;
        lastY1 = y1;
        lastX2 = x2;
        lastY2 = y2;
    }

    /**
     * Clears the last recorded finger positions.
     */
    public final void reset() {
        // Sets the first-sample state again, so the next updateTransform only records positions.
        lastX1 = -1.f;
        lastY1 = -1.f;
        lastX2 = -1.f;
        lastY2 = -1.f;
    }

    /**
     * Returns matrix that is being transformed while user is doing two-finger zoom.
     */
    public final Matrix getMatrix() {
        return matrix;
    }

    /**
     * Sets new value for internal matrix.
     */
    public final void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * 事件分发委托类，一般是{@link TransformController}
     */
    public interface TransformDelegate {
    }
}
