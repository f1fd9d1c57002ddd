/*
 * Draws up to three layers over a rounded rect: a blurred shadow, a diagonal gradient fill and
 * blurred light ovals, each chosen by a flag in the effect bits. The draw method shifts to the
 * clip origin and calls the layers in that order, so the shadow lies lowest and the light on top.
 * Every shape is placed as a fraction of the effect rect, so the layers scale with resize. The
 * shadow blur is made smaller on displays with a lower density.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundRectVisualEffect extends AbstractVisualEffect {

    private static final float DEFAULT_DENSITY = 3.5f;

    private static final float RADIUS_SCALE = 1.2f;

    private static final float HEIGHT_SCALE = 0.5f;

    private static final int ROUND_LIGHT_BLUR_RADIUS = 120;

    private static final int SHADOW_BLUR_RADIUS = 50;

    private static final int VERTICAL_HEIGHT = 40;

    private static final int OVERLAP_SIZE = 1;

    private Paint mPaint = new Paint();

    /**
     * Kept at a fixed radius, because adaptBlurRadius replaces only the shadow filter.
     */
    private MaskFilter mLightMaskFilter = new BlurMaskFilter(ROUND_LIGHT_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL);

    private MaskFilter mShadowMaskFilter = new BlurMaskFilter(SHADOW_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL);

    private Path mPath = new Path();

    private Paint mShadowPaint = new Paint();

    private Paint mGradientPaint = new Paint();

    public RoundRectVisualEffect(EffectParams params) {
        super(params);
        adaptBlurRadius(params.getResources());
    }

    /**
     * Below a density of 3.5 the shadow blur is scaled by density / 4.5; for example, a density of
     * 3.0 gives a scale of 0.667 and a blur of about 33.3 instead of 50.
     */
    private void adaptBlurRadius(Resources resources) {
        if(resources == null || resources.getDisplayMetrics() == null) {
            return;
        }
        float density = resources.getDisplayMetrics().density;
        if(Float.compare(density,DEFAULT_DENSITY) >= 0) {
            return;
        }
        float scale = density / (DEFAULT_DENSITY + 1);
        mShadowMaskFilter = new BlurMaskFilter(SHADOW_BLUR_RADIUS * scale, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * 调用外部传入的canvas绘制
     *
     * @param canvas 绘制的画布
     */
    @Override
    public void draw(Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        if(rect.left !=0 || rect.top != 0) {
            canvas.translate(rect.left,rect.top);
        }
        // The light layer clips to the rounded rect, and restore removes that clip after the
        // layers are drawn.
        canvas.save();
        if (EffectType.hasShadow(getEffect())) {
            drawShadow(canvas);
        }
        if (EffectType.hasGradient(getEffect())) {
            drawGradient(canvas);
        }
        if (EffectType.hasLight(getEffect())) {
            drawLight(canvas);
        }
        canvas.restore();
        if(rect.left !=0 || rect.top != 0) {
            canvas.translate(-rect.left,-rect.top);
        }
    }

    /**
     * The shadow is inset 4% on each side and starts 28% down, with a height of 86%; for a 200 by
     * 100 rect this gives (8, 28, 192, 114), so it spills below the bottom edge. Its corner radius
     * is a fixed 20 and does not follow getRadius.
     */
    private void drawShadow(Canvas canvas) {
        float shadowLeft = getRect().width() * 0.04f;
        float shadowTop = getRect().height() * 0.28f;

        float shadowRight = shadowLeft + getRect().width() * 0.92f;
        float shadowBottom = shadowTop + getRect().height() * 0.86f;
        RectF rect = new RectF(shadowLeft, shadowTop, shadowRight, shadowBottom);
        mShadowPaint.setColor(getShadowColor());
        mShadowPaint.setMaskFilter(mShadowMaskFilter);
        canvas.drawRoundRect(rect, 20, 20, mShadowPaint);
        // The filter is cleared after use so the paint carries no state into the next draw.
        mShadowPaint.setShader(null);
        mShadowPaint.setMaskFilter(null);
    }

    private void drawGradient(Canvas canvas) {
        // The gradient runs from the bottom left corner to the top right corner. LinearGradient
        // needs at least two colors and, when positions are given, the same number of positions. A
        // new shader is built on each draw, so the colors and size are always current.
        LinearGradient shader = new LinearGradient(0, getRect().height(),
                getRect().width(), 0,
                getGradientColors(), getGradientPositions(), Shader.TileMode.CLAMP);
        mGradientPaint.setShader(shader);
        canvas.drawRoundRect(getRect(), getRadius(), getRadius(), mGradientPaint);
        mGradientPaint.setShader(null);
    }

    /**
     * Draws blurred light ovals clipped to the rounded rect.
     *
     * @param canvas the canvas to draw on
     */
    private void drawLight(Canvas canvas) {
        mPath.rewind();
        mPath.addRoundRect(getRect(), getRadius(), getRadius(), Path.Direction.CCW);
        // This clip lasts until the restore in draw, so the ovals are only seen inside the rounded
        // rect.
        canvas.clipPath(mPath);
        mPaint.setMaskFilter(mLightMaskFilter);
        RectF rectF = calcBottomRect(getRect());
        // At least one light color is needed, and the second oval is drawn only when there is a
        // second color.
        int color = getLightColors()[0];
        mPaint.setColor(color);
        canvas.drawOval(rectF, mPaint);
        if (getLightColors().length > 1) {
            rectF = caclcRightTopRect(getRect());
            color = getLightColors()[1];
            mPaint.setColor(color);
            canvas.drawOval(rectF, mPaint);
        }
        mPaint.setMaskFilter(null);
    }

    /**
     * For a 200 by 100 rect this gives the oval (30, 32, 140, 145), which lies low on the left and
     * runs below the bottom edge.
     */
    private RectF calcBottomRect(RectF rectF) {
        RectF bRect = new RectF();
        bRect.left = rectF.left + 0.15f * rectF.width();
        bRect.top = rectF.top + 0.32f * rectF.height();
        bRect.right = bRect.left + 0.55f * rectF.width();
        bRect.bottom = bRect.top + 1.13f * rectF.height();
        return bRect;
    }

    /**
     * For a 200 by 100 rect this gives the oval (90, -92, 200, 38), which hangs down from above
     * the top right corner.
     */
    private RectF caclcRightTopRect(RectF rectF) {
        RectF bRect = new RectF();
        bRect.left = rectF.left + 0.45f * rectF.width();
        bRect.top = rectF.top - 0.92f * rectF.height();
        bRect.right = bRect.left + 0.55f * rectF.width();
        bRect.bottom = bRect.top + 1.3f * rectF.height();
        return bRect;
    }
}
