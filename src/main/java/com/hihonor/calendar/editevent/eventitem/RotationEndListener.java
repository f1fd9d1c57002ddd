/*
 * Completes an arrow half turn by resetting the rotation to zero and swapping in the up or down
 * drawable, so the arrow rests unrotated while pointing the new way.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

final class RotationEndListener extends AnimatorListenerAdapter {
    final boolean targetExpanded;

    final HwImageView imageView;

    RotationEndListener(HwImageView img, boolean expanded) {
        targetExpanded = expanded;
        imageView = img;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        HwImageView iv = imageView;
        // Both branches reset the rotation. Only the drawable depends on the target state.
        if (targetExpanded) {
            iv.setRotation(0.0f);
            iv.setImageResource(R.drawable.myday_schedule_view_list_up);
        } else {
            iv.setRotation(0.0f);
            iv.setImageResource(R.drawable.myday_schedule_view_list_down);
        }
    }
}
