/*
 * Runs two removal animations for timeline rows: deleteItem shrinks and fades a card while
 * collapsing its row height, and collapseGroup collapses a whole CustomLinear group. Both first
 * measure the view and take its measured height as maxHeight. They then drive the height through a
 * listener that multiplies maxHeight by a fraction running from 1 to 0, using the interpolator
 * loaded in the constructor. The deleting flag is raised at the start of deleteItem and cleared by
 * the delete set's cancel or end callback. The status listener is notified from that end callback.
 */
package com.hihonor.calendar.myday.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.myday.adapter.CustomLinear;

public class ItemDeleteAnimHelper {
    /**
     * Shared by both animation sets; loaded once from a resource id in the constructor.
     */
    private Interpolator interpolator;
    /**
     * True from the start of deleteItem until its set ends or is cancelled; read through
     * isDeleting.
     */
    private boolean deleting = false;
    /**
     * Optional; while null, nobody is told when the delete animation ends.
     */
    private OutAnimStatusListener statusListener;
    
    public ItemDeleteAnimHelper(Context context) {
      this.interpolator = AnimationUtils.loadInterpolator(context, 34078893);
    }
    
    /**
     * itemView must contain the timeline line, timeline time and custom_linear views, because the
     * findViewById results below are used directly.
     */
    public final void deleteItem(View itemView, final View target, boolean fadeTimeView) {
      this.deleting = true;
      AnimatorSet animatorSet = new AnimatorSet();
      View lineView = itemView.findViewById(R.id.timeline_child_line);
      View timeView = itemView.findViewById(R.id.timeline_child_time);
      timeView.setBackground(null);
      // Measuring with 0 for both specs means UNSPECIFIED, so getMeasuredHeight gives the row's
      // full natural height, which is where the collapse starts.
      itemView.measure(0, 0);


      final CustomLinear group = (CustomLinear)itemView.findViewById(R.id.custom_linear);
      final int maxHeight = itemView.getMeasuredHeight();
      float[] scaleXValues = new float[2];
      scaleXValues[0] = 1.0F;
      scaleXValues[1] = 0.6F;
      // The target card scales to 60% on both axes while fading to transparent.
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", scaleXValues);
      float[] scaleYValues = new float[2];
      scaleYValues[0] = 1.0F;
      scaleYValues[1] = 0.6F;
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", scaleYValues);
      float[] targetAlphaValues = new float[2];
      targetAlphaValues[0] = 1.0F;
      targetAlphaValues[1] = 0.0F;
      ObjectAnimator targetAlphaAnimator = ObjectAnimator.ofFloat(target, "alpha", targetAlphaValues);
      float[] lineAlphaValues = new float[2];
      lineAlphaValues[0] = 1.0F;
      lineAlphaValues[1] = 0.0F;
      ObjectAnimator lineAlphaAnimator = ObjectAnimator.ofFloat(lineView, "alpha", lineAlphaValues);
      float[] timeAlphaValues = new float[2];
      timeAlphaValues[0] = 1.0F;
      timeAlphaValues[1] = 0.0F;
      ObjectAnimator timeAlphaAnimator = ObjectAnimator.ofFloat(timeView, "alpha", timeAlphaValues);
      // A negative Z translation places the item below siblings with higher Z while it animates.
      itemView.setTranslationZ(-4.0F);
      float[] heightValues = new float[2];
      heightValues[0] = 1.0F;
      heightValues[1] = 0.0F;
      // The fraction runs 1 to 0 into HeightAnimUpdateListener. With maxHeight 300 the row is 300
      // px at the start and 150 px at fraction 0.5.
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(heightValues);
      valueAnimator.addUpdateListener(new HeightAnimUpdateListener(maxHeight, itemView, group));
      animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                deleting = false;
            }
            
            // Animator.cancel also calls onAnimationEnd, so the status listener is notified after
            // a cancel too.
            @Override
            public void onAnimationEnd(Animator animation) {
              CalendarLog.logInfo("ItemDeleteAnimHelper", "itemDeleteOutAnim end.");
              deleting = false;
              if (statusListener != null)
                statusListener.onOutAnimEnd();
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationStart(Animator animation) {
              CalendarLog.logInfo("ItemDeleteAnimHelper", "itemDeleteOutAnim start.");
            }
          });
      // When fadeTimeView is false, timeAlphaAnimator is built but not played, so the time view
      // stays opaque.
      if (fadeTimeView) {
        animatorSet.playTogether(new Animator[] { scaleXAnimator, scaleYAnimator, targetAlphaAnimator, lineAlphaAnimator, timeAlphaAnimator, valueAnimator });
      } else {
        animatorSet.playTogether(new Animator[] { scaleXAnimator, scaleYAnimator, targetAlphaAnimator, lineAlphaAnimator, valueAnimator });
      } 
      // AnimatorSet.setDuration applies to every child, so all the parts run 400 ms together.
      animatorSet.setDuration(400L);
      animatorSet.setInterpolator(this.interpolator);
      animatorSet.start();
    }
    
    /**
     * The view must be a CustomLinear, because it is cast directly.
     */
    public final void collapseGroup(View view) {
      CustomLinear group = (CustomLinear)view;
      view.measure(0, 0);
      int maxHeight = view.getMeasuredHeight();
      AnimatorSet animatorSet = new AnimatorSet();
      float[] alphaValues = new float[2];
      alphaValues[0] = 1.0F;
      alphaValues[1] = 0.0F;
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", alphaValues).setDuration(150L);
      float[] heightValues = new float[2];
      heightValues[0] = 1.0F;
      heightValues[1] = 0.0F;
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(heightValues);
      // One fraction drives both the group's height and its children's alpha.
      valueAnimator.addUpdateListener(new AlphaHeightAnimUpdateListener(maxHeight, view, group));
      
      // On end, the group's animating flag is cleared and the view is set to GONE.
      animatorSet.addListener(new GroupFadeOutListener(group, view));
      animatorSet.playTogether(new Animator[] { valueAnimator });
      animatorSet.setInterpolator(this.interpolator);
      animatorSet.setDuration(400L);
      animatorSet.start();
    }
    
    public boolean isDeleting() {
      return this.deleting;
    }
    
    public void setItemOutAnimStatusChangeListener(OutAnimStatusListener listener) {
      this.statusListener = listener;
    }
    
    /**
     * Called from the delete set's end callback when a listener has been set.
     */
    public static interface OutAnimStatusListener {
      void onOutAnimEnd();
    }
}
