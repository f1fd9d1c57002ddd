/*
 * Mutable holder for what an effect draws: the shape whose outline gives the size and corner
 * radius, the gradient colors and positions, the light colors, the shadow color and the flags from
 * EffectType. Effects read it through getters, and each getter returns the stored reference or
 * value as set. Only the shadow color has a default; every other field is null or 0 until its
 * setter is called.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.shapes.Shape;

/**
 * 特效参数
 */
public class EffectParams {
    /**
     * Must be set before an effect is built, because the AbstractVisualEffect constructor reads
     * its outline.
     */
    private Shape mShape;

    private int[] mGradientColors;

    private int mShadowColor = Color.parseColor("#33256FFF");

    /**
     * Passed as the stop positions of a LinearGradient, where null means the colors are spaced
     * evenly.
     */
    private float[] mGradientPositions;

    private int[] mLightColors;

    /**
     * Bit flags from EffectType, combined with OR.
     */
    private int mEffect;

    /**
     * May stay null, in which case the shadow blur keeps its full radius.
     */
    private Resources resources;

    public Shape getShape() {
        return mShape;
    }

    public void setShape(Shape mShape) {
        this.mShape = mShape;
    }

    public int[] getGradientColors() {
        return mGradientColors;
    }

    public void setGradientColors(int[] mGradientColors) {
        this.mGradientColors = mGradientColors;
    }

    public float[] getGradientPositions() {
        return mGradientPositions;
    }

    public void setGradientPositions(float[] mGraientPositions) {
        this.mGradientPositions = mGraientPositions;
    }

    public int[] getLightColors() {
        return mLightColors;
    }

    public void setLightColors(int[] mLightColors) {
        this.mLightColors = mLightColors;
    }

    public int getEffect() {
        return mEffect;
    }

    public void setEffect(int mEffect) {
        this.mEffect = mEffect;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int mShadowColor) {
        this.mShadowColor = mShadowColor;
    }
}
