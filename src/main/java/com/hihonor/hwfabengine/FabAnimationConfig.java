/*
 * Holds press-feedback animation settings for a floating action button: scales, interpolator,
 * duration, two animation names and a map of drawables. Most setters take no argument and write a
 * fixed value, so each must be called before its getter returns anything but the Java default (0,
 * 0f or null).
 */
package com.hihonor.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * fab动画配置类
 *
 */
public final class FabAnimationConfig {
    private float normalScale;

    private float pressedScale;

    private PathInterpolator interpolator;

    private int duration;

    private String downAnimationName;
    private String upAnimationName;

    private HashMap<String, Drawable> drawables;

    public final float getNormalScale() {
        return normalScale;
    }

    public final float getPressedScale() {
        return pressedScale;
    }

    public final String getDownAnimationName() {
        return downAnimationName;
    }

    public final int getDuration() {
        return duration;
    }

    public final PathInterpolator getInterpolator() {
        return interpolator;
    }

    public final HashMap<String, Drawable> getDrawables() {
        return drawables;
    }

    public final String getUpAnimationName() {
        return upAnimationName;
    }

    public final void setNormalScale() {
        this.normalScale = 1f;
    }

    /**
     * A pressed scale of 0.95f shrinks the button to 95% of its normal size of 1f.
     */
    public final void setPressedScale() {
        this.pressedScale = 0.95f;
    }

    public void setPathInterpolator(PathInterpolator pathInterpolator) {
        this.interpolator = pathInterpolator;
    }

    public final void setDownAnimationName() {
        this.downAnimationName = "downAnimation";
    }

    public final void setDuration() {
        this.duration = 150;
    }

    /**
     * Stores the caller's map reference as is, so later changes to that map show through
     * getDrawables.
     */
    public final void setDrawables(HashMap<String, Drawable> drawables) {
        this.drawables = drawables;
    }

    public final void setUpAnimationName() {
        this.upAnimationName = "upAnimation";
    }
}
