package com.hihonor.transitionengine.callback;

import android.graphics.RectF;

import androidx.annotation.Keep;

/**
 * Callback invoked when a remote animation starts.
 *
 */
public interface IRemoteAnimationCallback {
    /**
     * Called when the transition starts.
     *
     * @param type transition type
     * @param delay time of the delay of the transition
     * @param duration time of the duration of the transition
     * @param position position of the transition
     * @param targerPosition target position of the transition
     * @param key intercept key
     */
    @Keep
    void onRemoteAnimationStarted(int type, long delay, long duration, RectF position, RectF targerPosition, String key);
}
