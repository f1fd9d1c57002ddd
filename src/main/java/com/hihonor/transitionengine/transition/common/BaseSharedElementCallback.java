/*
 * Forwards three shared-element callbacks to an optional SharedElementListener set through
 * setHnTransitionListener; with no listener set, each callback does nothing.
 */
package com.hihonor.transitionengine.transition.common;

import android.app.SharedElementCallback;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.annotation.Keep;

import listener.SharedElementListener;

public class BaseSharedElementCallback extends SharedElementCallback {
    protected SharedElementListener listener;

    @Keep
    public void onMainTransitionViewReady(RectF rectF) {
        SharedElementListener sharedElementListener = this.listener;
        if (sharedElementListener != null) {
            sharedElementListener.onMainTransitionViewReady(rectF);
        }
    }

    @Keep
    public boolean onPrepareSharedElement(Bundle bundle) {
        SharedElementListener sharedElementListener = this.listener;
        if (sharedElementListener != null) {
            // With no listener, this returns true so preparation goes ahead.
            return sharedElementListener.onPrepareSharedElement(bundle);
        }
        return true;
    }

    @Keep
    public void onRemoteExitTransitionComplete(Bundle bundle) {
        SharedElementListener sharedElementListener = this.listener;
        if (sharedElementListener != null) {
            sharedElementListener.onRemoteExitTransitionComplete(bundle);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    @Keep
    public void setHnTransitionListener(SharedElementListener sharedElementListener) {
        this.listener = sharedElementListener;
    }
}
