package com.hihonor.hnyoyoeffect;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The flowing light effect animation needs to implement the interface
 */
public interface IFlowLightEffect {
    /**
     * draw
     *
     * @param canvas canvas
     */
    void draw(Canvas canvas);

    /**
     * Set the drawing area of the animation
     *
     * @param rect the drawing area of the animation
     */
    void setDrawingArea(RectF rect);

    /**
     * Start animation.
     */
    void start();

    /**
     * Cancel animation.
     */
    void cancel();

    /**
     * Set the duration of the animation,
     * which must not be less than 850 milliseconds
     *
     * @param milliseconds the duration of animation
     */
    void setDuration(long milliseconds);

    /**
     * Set the radius of four rounded corners.
     * The size is the width.
     * The order of the four corner information: bottomRight, topRight, bottomLeft, topLeft.
     * If corner radius information is empty, corner radius information is not set.
     * If the size is not greater than 0, the corner information is not set.
     *
     * @param radiusArray the corner radius information array
     * @param size        width
     */
    void setRoundedCorners(float[] radiusArray, float size);

    /**
     * Set the color brightness information; a value not greater than 0 is not set
     *
     * @param intensity color brightness information
     */
    void setColorIntensity(float intensity);
}
