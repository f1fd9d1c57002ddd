/*
 * Shrinks a view's height in step with a float animation fraction, and fades each child of a
 * CustomLinear group to that same fraction. It marks the group as animating on every frame, and
 * marks it invisible once the computed height reaches zero.
 */
package com.hihonor.calendar.myday.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.myday.adapter.CustomLinear;

public final class AlphaHeightAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CustomLinear group;

    public final int maxHeight;

    public final View view;
    
    public AlphaHeightAnimUpdateListener(int maxHeight, View view, CustomLinear group) {
      this.group = group;
      this.maxHeight = maxHeight;

      this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
      float f = ((Float)animator.getAnimatedValue()).floatValue();

      boolean bool = this.group.isAnimating();
      if (!bool)
        this.group.setIsAnimating(true); 
      // The height is truncated. With maxHeight 200 and fraction 0.004, 0.8 truncates to 0, so
      // those last frames skip the resize and the child fade and only mark the group invisible.
      int i = (int)(this.maxHeight * f);
      View view = this.view;
      if (i != 0) {
        for (int b = 0; b < this.group.getChildCount(); b++)
          this.group.getChildAt(b).setAlpha(f); 
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = i;
        view.setLayoutParams(layoutParams);
      } else {
        this.group.setIsVisible(false);
      } 
      view.requestLayout();
    }
}
