/*
 * Sets a view's layout height to maxHeight times the animated fraction on each frame, and flags
 * the CustomLinear group as animating. Unlike AlphaHeightAnimUpdateListener, it never fades
 * children or marks the group invisible.
 */
package com.hihonor.calendar.myday.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.myday.adapter.CustomLinear;

public final class HeightAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CustomLinear group;
    public final View view;
    public final int maxHeight;

    public HeightAnimUpdateListener(int maxHeight, View view, CustomLinear group) {
      this.group = group;
      this.view = view;
      this.maxHeight = maxHeight;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
      if (!this.group.isAnimating())
        this.group.setIsAnimating(true); 
      float f = ((Float)animator.getAnimatedValue()).floatValue();

      View view = this.view;
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int i = (int)(this.maxHeight * f);
      // A zero height is skipped, so the view keeps its last nonzero height. For example,
      // maxHeight 150 at fraction 0.005 gives 0.75, which truncates to 0 and leaves the previous
      // height in place.
      if (i != 0) {
          layoutParams.height = i;
          view.setLayoutParams(layoutParams);
      }
      view.requestLayout();
    }
}
