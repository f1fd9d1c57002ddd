/*
 * Transition listener that keeps an extra view in a ViewGroupOverlay while the real view is
 * hidden. Start hides the real view through transition alpha, and pause and resume take the
 * overlay view out and put it back. End removes it, clears the real view's overlay tag, restores
 * full transition alpha and detaches the listener.
 */
package com.hihonor.transitionengine.transition;

import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.view.View;
import android.view.ViewGroupOverlay;

import app.ui.state.ViewIds;

final class OverlayViewListener extends TransitionListenerAdapter {
      final ViewGroupOverlay viewOverlay;
      final View viewIdOfOverlayView;
      final View realView;

      OverlayViewListener(View realView, View id, ViewGroupOverlay viewIdOfOverlayView) {
           this.realView = realView;
           this.viewIdOfOverlayView = id;
           this.viewOverlay = viewIdOfOverlayView;
      }

      @Override
      public void onTransitionEnd(Transition transition) {
           viewOverlay.remove(viewIdOfOverlayView);

           int i = ViewIds.transition_overlay_view;
           View view = realView;
           view.setTag(i, null);

           view.setTransitionAlpha(1f);

           // Removing itself at the end keeps a reused transition from running this cleanup again
           // on a later run.
           transition.removeListener(this);
      }

      @Override
      public void onTransitionPause(Transition transition) {
           viewOverlay.remove(viewIdOfOverlayView);
      }

      @Override
      public void onTransitionResume(Transition transition) {
           View overlayView = viewIdOfOverlayView;
           // The view is re-added only when it has no parent, so a resume that follows no pause
           // does not add it a second time.
           if (overlayView.getParent() == null) {
                viewOverlay.add(overlayView);
           }
      }

      @Override
      public void onTransitionStart(Transition transition) {
           View view = realView;
           // Only transition alpha is changed, leaving the view's own alpha property alone;
           // onTransitionEnd resets this value to 1.
           view.setTransitionAlpha(0f);
      }
 }
