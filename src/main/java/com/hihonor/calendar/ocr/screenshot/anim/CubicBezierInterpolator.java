package com.hihonor.calendar.ocr.screenshot.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The cubic Bezier curve through (0,0), (x1,y1), (x2,y2), (1,1).
 */
public class CubicBezierInterpolator implements Interpolator {
    private final PathInterpolator curve;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        curve = new PathInterpolator(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
