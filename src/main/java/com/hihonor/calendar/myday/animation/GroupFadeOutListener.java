/*
 * Lifecycle listener for the group collapse set: it logs start and end, and on end clears the
 * group's animating flag and removes the view from layout. Cancel does nothing of its own, but
 * Animator.cancel also delivers onAnimationEnd, so a cancelled collapse still clears the flag and
 * hides the view.
 */
package com.hihonor.calendar.myday.animation;

import android.animation.Animator;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.myday.adapter.CustomLinear;

final class GroupFadeOutListener implements Animator.AnimatorListener {
    final CustomLinear group;

    final View view;
    
    GroupFadeOutListener(CustomLinear group, View view) {
      this.group = group;
      this.view = view;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {}
    
    @Override
    public void onAnimationEnd(Animator animation) {
      CalendarLog.logInfo("ItemDeleteAnimHelper", "groupFadeOutAnim end.");
      this.group.setIsAnimating(false);
      // GONE rather than INVISIBLE, so the collapsed group no longer takes space in its parent.
      this.view.setVisibility(View.GONE);
    }
    
    @Override
    public void onAnimationRepeat(Animator animation) {}
    
    @Override
    public void onAnimationStart(Animator animation) {
      CalendarLog.logInfo("ItemDeleteAnimHelper", "groupFadeOutAnim start.");
    }
}
