/*
 * Owns the BlurView for one Activity and places it over the window content. attachBlur builds and
 * shows a new view, addBlurLayer adds it to the window once as a match-parent layer, and
 * releaseBlur dismisses it with animation. The layoutAdded flag stops a second add until
 * resetLayoutAdded clears it. The hosting fragment rebinds or clears the activity across attach
 * and detach, so addBlurLayer needs a non-null activity whenever a view is present.
 */
package com.hihonor.calendar.blur;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.hihonor.calendar.event.Event;

public final class BlurEngine {
    private BlurView blurView;
    private Activity activity;
    private FrameLayout.LayoutParams blurLayoutParams;
    private boolean layoutAdded;
    private boolean actionBarBlurred;

    public BlurEngine(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only replaces the blurView reference; an earlier view is not dismissed here. The new view
     * receives this engine so it can call back into it.
     */
    public final void attachBlur(View view, Event target, View targetView, int time, int allDay) {
        blurView = new BlurView(activity, this);
        blurView.show(view, target, targetView, time, allDay);
    }

    public final boolean isLayoutAdded() {
        return layoutAdded;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void clearActivity() {
        activity = null;
    }

    public final void releaseBlur() {
        if (blurView != null) {
            blurView.dismissWithAnimation();
            blurView = null;
        }
    }

    public final void addBlurLayer() {
        if (blurView != null) {
            // The layer is added only when all nested checks pass: a view exists, it fits in the
            // window, the decor view is shown, and nothing was added yet.
            if (blurView.isFittingInWindow()) {
                View decorView = activity.getWindow().getDecorView();
                if (decorView.isShown()) {
                    if (!layoutAdded) {
                        // Set before the add, so repeated calls during the same show do nothing.
                        layoutAdded = true;
                        blurLayoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        int actionBarHeight = 0;
                        // When the action bar is blurred the height stays 0 and the layer covers
                        // the action bar. Otherwise the bar's height is measured, for example 168
                        // px, which becomes the top margin for an AppCompatActivity.
                        if (!actionBarBlurred) {
                            try {
                                if (activity instanceof AppCompatActivity) {
                                    ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                                    actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
                                } else {
                                    android.app.ActionBar actionBar = activity.getActionBar();
                                    actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
                                }
                            } catch (NoClassDefFoundError e) {
                                android.app.ActionBar actionBar = activity.getActionBar();
                                actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
                            }
                        }
                        try {
                            // Only an AppCompatActivity gets the top margin and TOP gravity. Any
                            // other activity keeps full-size params with no margin, even if a
                            // height was measured.
                            if (activity instanceof AppCompatActivity) {
                                blurLayoutParams.setMargins(0, actionBarHeight, 0, 0);
                                blurLayoutParams.gravity = Gravity.TOP;
                            }
                        } catch (NoClassDefFoundError e) {
                            // If AppCompat cannot be loaded, the margins stay zero.
                            blurLayoutParams.setMargins(0, 0, 0, 0);
                        }
                        activity.getWindow().addContentView(blurView, blurLayoutParams);
                    }
                }
            }
        }
    }

    public final void setActionBarBlurred(boolean actionBarBlurred) {
        this.actionBarBlurred = actionBarBlurred;
    }

    /**
     * Allows the next addBlurLayer call to add a view again.
     */
    public final void resetLayoutAdded() {
        layoutAdded = false;
    }

    /**
     * Forwarded only to a current BlurView; with none, the value is dropped, not stored.
     */
    public final void setDownScaleFactor(float scale) {
        if (blurView != null) {
            blurView.setDownScaleFactor(scale);
        }
    }
}
