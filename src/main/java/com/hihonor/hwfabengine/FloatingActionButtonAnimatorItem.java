/*
 * A mutable holder for the settings of one animation: a map from string keys to drawables, a
 * duration, a path interpolator, a current and a target background value, and two keys named up
 * and down. Every field has a plain getter and setter with no checks, and a field keeps its Java
 * default (null, 0 or 0f) until it is set.
 */
package com.hihonor.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * FloatingActionButtonAnimatorItem
 *
 */
public class FloatingActionButtonAnimatorItem {
    /**
     * The setter stores the caller's map object itself, so later changes made through either
     * reference show up in both.
     */
    private HashMap<String, Drawable> resourceDrawableMap;
    private int duration;
    private PathInterpolator pathInterpolator;
    /**
     * The current and target values are independent; nothing here clamps them or keeps them in any
     * order.
     */
    private float backgroundCurrentValue;
    private float backgroundToValue;
    /**
     * Nothing in this class checks that the up or down key matches an entry in the drawable map.
     */
    private String upAnimationKey;
    private String downAnimationKey;

    public float getBackgroundCurrentValue() {
        return backgroundCurrentValue;
    }

    public float getBackgroundToValue() {
        return backgroundToValue;
    }

    public String getDownAnimationKey() {
        return downAnimationKey;
    }

    public int getDuration() {
        return duration;
    }

    public PathInterpolator getPathInterpolator() {
        return pathInterpolator;
    }

    public HashMap<String, Drawable> getResourceDrawableMap() {
        return resourceDrawableMap;
    }

    public String getUpAnimationKey() {
        return upAnimationKey;
    }

    public void setBackgroundCurrentValue(float backgroundCurrentValue) {
        this.backgroundCurrentValue = backgroundCurrentValue;
    }

    public void setBackgroundToValue(float backgroundToValue) {
        this.backgroundToValue = backgroundToValue;
    }

    public void setDownAnimationKey(String downAnimationKey) {
        this.downAnimationKey = downAnimationKey;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPathInterpolator(PathInterpolator pathInterpolator) {
        this.pathInterpolator = pathInterpolator;
    }

    public void setResourceDrawableMap(HashMap<String, Drawable> resourceDrawableMap) {
        this.resourceDrawableMap = resourceDrawableMap;
    }

    public void setUpAnimationKey(String upAnimationKey) {
        this.upAnimationKey = upAnimationKey;
    }
}
