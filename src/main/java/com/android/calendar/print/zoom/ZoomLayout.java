package com.android.calendar.print.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holds a print preview page that can be pinched larger, from its original size up to three
 * times that size.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MAX_SCALE = 3.0F;

    private float scale = 1.0F;

    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1.0F, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public boolean isAtOriginalScale() {
        return scale == 1.0F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
