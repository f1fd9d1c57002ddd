/*
 * Brackets BlurView's reveal animation. At the start it hides the popup content and shows the
 * clicked item's image. At the end it reverses both, makes the toolbar opaque, attaches the
 * priority tip to the priority spinner, gives the content focus and sets the accessibility
 * traversal order.
 */
package com.hihonor.calendar.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import app.ui.tip.TipManager;

class BlurRevealAnimatorListener extends AnimatorListenerAdapter {

    final BlurView blurView;

    BlurRevealAnimatorListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BlurView view = blurView;
        BlurView.getPopupContent(view).setAlpha(1.0f);
        BlurView.getToolbarView(view).setAlpha(1.0f);
        BlurView.getClickItemImage(view).setVisibility(View.GONE);
        // Found by id inside the BlurView; the tip is added only once the popup is fully shown.
        HwSpinner mPrioritySpinner = view.findViewById(R.id.info_priority_spinner);
        TipManager.getInstance().addEventPriorityTip(mPrioritySpinner);

        // Also made focusable in touch mode, so requestFocus succeeds even when the popup was
        // opened by touch.
        BlurView.getPopupContent(view).setFocusable(true);
        BlurView.getPopupContent(view).setFocusableInTouchMode(true);
        BlurView.getPopupContent(view).requestFocus();

        // Sets the traversal order: content, then priority spinner, then share button, then delete
        // button.
        BlurView.getPopupContent(view).setAccessibilityTraversalBefore(
            BlurView.getPrioritySpinner(view).getId());
        BlurView.getPrioritySpinner(view).setAccessibilityTraversalAfter(
            BlurView.getPopupContent(view).getId());
        BlurView.getShareButton(view).setAccessibilityTraversalAfter(
            BlurView.getPrioritySpinner(view).getId());
        BlurView.getShareButton(view).setAccessibilityTraversalBefore(
            BlurView.getDeleteButton(view).getId());
        BlurView.getDeleteButton(view).setAccessibilityTraversalAfter(
            BlurView.getShareButton(view).getId());
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        BlurView view = blurView;
        // The content starts transparent, so only the clicked item's image is seen while the
        // reveal runs.
        BlurView.getPopupContent(view).setAlpha(0.0f);
        BlurView.getClickItemImage(view).setVisibility(View.VISIBLE);
    }
}
