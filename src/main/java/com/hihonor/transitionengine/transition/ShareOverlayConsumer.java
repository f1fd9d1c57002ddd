/*
 * Places a captured view in the scene root's overlay at the screen rectangle given to the
 * constructor. It then registers an OverlayViewListener on the overlay transition, which hides the
 * shared view while the transition runs and removes the overlay view when it ends.
 */
package com.hihonor.transitionengine.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import java.util.function.Consumer;

// overlay 添加 view
public final class ShareOverlayConsumer implements Consumer
{
     public final TransitionBase sceneTransition;
     public final ViewGroup sceneRoot;
     public final Rect targetRect;
     public final TransitionBase overlayTransition;
     public final View sharedView;

     public ShareOverlayConsumer(TransitionBase sceneTransition, ViewGroup sceneRoot, Rect targetRect, TransitionBase overlayTransition, View sharedView) {
          this.sceneTransition = sceneTransition;
          this.sceneRoot = sceneRoot;
          this.targetRect = targetRect;
          this.overlayTransition = overlayTransition;
          this.sharedView = sharedView;
     }

     @Override
     public final void accept(Object capturedSharedView) {
          View dummyView = (View) capturedSharedView;

          ViewGroupOverlay overlay = sceneRoot.getOverlay();
          overlay.add(dummyView);

          // Overlay children sit in scene-root coordinates, so the root's screen position is
          // subtracted from the screen-space rectangle.
          int[] sceneRootLocation = new int[2];
          sceneRoot.getLocationOnScreen(sceneRootLocation);

          Rect capturedViewRect = targetRect;
          // The view's current left and top are also subtracted because the offset calls move it
          // from where it already is. With targetRect.left 300, the root at screen x 100 and
          // getLeft 50, the offset is 150, moving left to 200, which lands at screen x 300.
          int horizontalOffset = capturedViewRect.left - sceneRootLocation[0] - dummyView.getLeft();
          int verticalOffset = capturedViewRect.top - sceneRootLocation[1] - dummyView.getTop();

          dummyView.offsetLeftAndRight(horizontalOffset);
          dummyView.offsetTopAndBottom(verticalOffset);

          TransitionBase layoutImageViewTransition = overlayTransition;
          OverlayViewListener transitionListener = new OverlayViewListener(sharedView, dummyView, sceneRoot.getOverlay());
          layoutImageViewTransition.addListener(transitionListener);
     }
}
