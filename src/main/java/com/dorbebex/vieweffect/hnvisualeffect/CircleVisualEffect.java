/*
 * Draws a blurred light spot inside a circle. The light color is the average of all the light
 * colors, set once in the constructor. Each draw clips the canvas to a circle and then paints a
 * blurred circle, centered on the bottom edge of the effect rect, inside it.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class CircleVisualEffect extends AbstractVisualEffect {

    private Paint mPaint = new Paint();

    private MaskFilter mBlurMaskFilter = new BlurMaskFilter(LIGHT_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL);

    private Path mPath = new Path();

    public CircleVisualEffect(EffectParams params) {
        super(params);
        // The light color array must not be empty, because averageColor divides by its length.
        mPaint.setColor(Utils.averageColor(getLightColors()));
        mPaint.setMaskFilter(mBlurMaskFilter);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip origin is moved to 0,0 so that the rect at the origin lines up with the clip,
        // and the move is undone after drawing.
        Rect rect = canvas.getClipBounds();
        if(rect.left !=0 || rect.top != 0) {
            canvas.translate(rect.left,rect.top);
        }
        // The save and restore pair keeps the circular clip set in drawLight from limiting later
        // drawing on this canvas.
        canvas.save();
        drawLight(canvas);
        canvas.restore();
        if(rect.left !=0 || rect.top != 0) {
            canvas.translate(-rect.left,-rect.top);
        }
    }

    private void drawLight(Canvas canvas) {
        float radius = getRadius();
        mPath.reset();
        mPath.addCircle(getRect().centerX(),getRect().centerY(),radius, Path.Direction.CCW);
        canvas.clipPath(mPath);
        // For a 100 by 100 rect with radius 50, the clip circle is centered at (50,50) and the
        // light at (50,100), so only the lower half of the clip circle is lit.
        canvas.drawCircle(getRect().centerX(),getRect().height(),radius,mPaint);
    }
}
