/*
 * Holds the geometry and the shared parameters that every visual effect draws from. The
 * constructor reads the outline of the shape in the parameters once, taking the corner radius and
 * the size of the outline rect. The effect rect stays anchored at the origin, so later only its
 * right and bottom edges change, by resize. Subclasses draw with getRect, getRadius and the color
 * getters, which read through to the same EffectParams object.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class AbstractVisualEffect implements VisualEffect {
    protected static final float HALF = 2.0f;

    protected static final int LIGHT_BLUR_RADIUS = 50;

    /**
     * Left and top are never set and stay 0, so width and height equal right and bottom.
     */
    private RectF mRect = new RectF();

    private float mRadius;

    private EffectParams mEffectParams;

    private Outline mOutLine = new Outline();

    public AbstractVisualEffect(EffectParams params) {
        mEffectParams = params;
        // The outline is read only here, so later changes to the shape do not reach this effect;
        // resize and setRadius must be used instead.
        params.getShape().getOutline(mOutLine);
        mRadius = mOutLine.getRadius();
        Rect rect = new Rect();
        mOutLine.getRect(rect);
        mRect.right = rect.width();
        mRect.bottom = rect.height();
    }

    @Override
    public void resize(float width, float height) {
        mRect.right = width;
        mRect.bottom = height;
    }

    public int[] getGradientColors() {
        return mEffectParams.getGradientColors();
    }

    public int getShadowColor() {
        return mEffectParams.getShadowColor();
    }

    public float[] getGradientPositions() {
        return mEffectParams.getGradientPositions();
    }

    public int[] getLightColors() {
        return mEffectParams.getLightColors();
    }

    public int getEffect() {
        return mEffectParams.getEffect();
    }

    /**
     * Returns the live rect, not a copy, so callers must not change it.
     */
    public RectF getRect() {
        return mRect;
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    public void setRadius(float radius) {
        this.mRadius = radius;
    }
}
