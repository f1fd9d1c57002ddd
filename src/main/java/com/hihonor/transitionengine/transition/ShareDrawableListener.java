/*
 * Transition listener that replaces a view with a bitmap drawable in a ViewOverlay while a
 * transition runs. Start adds the drawable and hides the view through transition alpha. End
 * removes the drawable, restores the view's transition alpha to the value given, detaches the
 * listener and clears the view's overlay-drawable tag.
 */
package com.hihonor.transitionengine.transition;

import android.graphics.drawable.BitmapDrawable;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.view.View;
import android.view.ViewOverlay;

import app.ui.state.ViewIds;

final class ShareDrawableListener extends TransitionListenerAdapter {
     final ViewOverlay viewOverlay;
     /**
      * Despite the name, holds the drawable shown in the overlay, while endValues holds the view
      * being hidden.
      */
     final BitmapDrawable startValues;
     final View endValues;
     final float alphaValue;

     ShareDrawableListener(ViewOverlay viewOverlay, BitmapDrawable layoutImageDrawable, View viewToCaptureView, float layoutAlpha) {
          this.viewOverlay = viewOverlay;
          this.startValues = layoutImageDrawable;
          this.endValues = viewToCaptureView;
          this.alphaValue = layoutAlpha;
     }

     @Override
     public void onTransitionEnd(Transition transition) {
          BitmapDrawable layoutImageDrawable = startValues;
          viewOverlay.remove(layoutImageDrawable);

          View viewToCaptureView = endValues;
          // Restores the saved alphaValue rather than 1, so a view that was partly transparent
          // before the transition keeps that level.
          viewToCaptureView.setTransitionAlpha(alphaValue);

          transition.removeListener(this);

          viewToCaptureView.setTag(ViewIds.transition_overlay_drawable, null);
     }

     @Override
     public void onTransitionStart(Transition transition) {
          viewOverlay.add(startValues);

          View viewToCaptureView = endValues;
          viewToCaptureView.setTransitionAlpha(0f);
     }
}
