/*
 * Listener for the container scale animation. Of its three callbacks, only the end callback has a
 * body, and that body obtains the DynamicGeofenceUtil instance.
 */
package com.hihonor.calendar.animation;

import android.view.animation.Animation;

import app.geofence.DynamicGeofenceUtil;

/**
 * AnimationListener
 */
class ScaleEndListener
        implements Animation.AnimationListener {
    ScaleEndListener(CardTransitionAnimHelper helper) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DynamicGeofenceUtil.getInstance();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
