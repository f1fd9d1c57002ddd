/*
 * Wraps an alpha animation object found at runtime through MapLibEntry, using the IAlphaAnimation
 * canonical name as the key. The constructor applies the start and end alpha values, and the
 * setters forward the duration and interpolator. When the lookup returns null, each method logs an
 * error and either does nothing or returns null, so nothing in this class throws for a missing
 * delegate.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;
import android.view.animation.Interpolator;

import com.hihonor.maplibapi.IAlphaAnimation;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnAlphaAnimation
 *
 */
public class HnAlphaAnimation {
    private static final String TAG = "HnAlphaAnimation";

    /**
     * Null when the lookup in the constructor fails, and never reassigned after that, so every
     * method checks it before delegating.
     */
    private IAlphaAnimation mAlphaAnimation;

    /**
     * HnAlphaAnimation
     *
     * @param startPropertyValue startPropertyValue
     * @param endPropertyValue endPropertyValue
     */
    public HnAlphaAnimation(float startPropertyValue, float endPropertyValue) {
        // The cast throws ClassCastException if the returned object does not implement
        // IAlphaAnimation; a null result passes through the cast unchanged.
        mAlphaAnimation = (IAlphaAnimation) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                IAlphaAnimation.class.getCanonicalName());

        if (mAlphaAnimation == null) {
            Log.e(TAG, "error, HnAlphaAnimation mAlphaAnimation is null");
            return;
        }
        // The start and end values are discarded if there is no delegate, because of the early
        // return above.
        mAlphaAnimation.setAlpha(startPropertyValue, endPropertyValue);
    }

    /**
     * getAlphaAnimation
     *
     * @return Object
     */
    public Object getAlphaAnimation() {
        if (mAlphaAnimation == null) {
            Log.e(TAG, "error, getAlphaAnimation mAlphaAnimation is null");
            return null;
        }
        // Returns the delegate's underlying animation typed as Object, so callers have to cast it
        // to the type they need.
        return mAlphaAnimation.getAlphaAnimation();
    }

    /**
     * setDuration
     *
     * @param durationMillis durationMillis
     */
    public void setDuration(long durationMillis) {
        if (mAlphaAnimation == null) {
            Log.e(TAG, "error, setDuration mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setDuration(durationMillis);
    }

    /**
     * setInterpolator
     *
     * @param timeInterpolator timeInterpolator
     */
    public void setInterpolator(Interpolator timeInterpolator) {
        if (mAlphaAnimation == null) {
            Log.e(TAG, "error, setInterpolator mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setInterpolator(timeInterpolator);
    }
}
