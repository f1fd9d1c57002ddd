package com.hihonor.calendar.ocr.screenshot.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The editor's enter/leave transition: the image is drawn moving from one rectangle to another
 * while update(now) advances it.
 */
public class TransitionAnimation extends SlideAnimation {
    private final Rect fromRect;
    private final Rect toRect;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TransitionAnimation(Rect fromRect, Rect toRect, long duration) {
        super(0f, 1f, duration);
        this.fromRect = new Rect(fromRect);
        this.toRect = new Rect(toRect);
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float t = getCurrentValue();
        RectF dst = new RectF(fromRect.left + (toRect.left - fromRect.left) * t,
                fromRect.top + (toRect.top - fromRect.top) * t,
                fromRect.right + (toRect.right - fromRect.right) * t,
                fromRect.bottom + (toRect.bottom - fromRect.bottom) * t);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
