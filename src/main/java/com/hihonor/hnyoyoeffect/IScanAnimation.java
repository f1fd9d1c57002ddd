package com.hihonor.hnyoyoeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Scanning animation needs to implement the interface.
 */
public interface IScanAnimation {
    /**
     * draw
     *
     * @param canvas canvas
     */
    void draw(Canvas canvas);

    /**
     * Set background bitmap
     *
     * @param bitmap bitmap
     */
    void setBackgroundBitmap(Bitmap bitmap);

    /**
     * Set drawing area
     *
     * @param rect drawing area
     */
    void setDrawingArea(RectF rect);

    /**
     * Start animation
     */
    void start();

    /**
     * Cancel animation
     */
    void cancel();

    /**
     * Set the duration of the animation
     *
     * @param duration the duration of animation
     */
    void setDuration(long duration);
}
