/*
 * On each animation frame, writes the animator's integer value either as a text view's
 * compound-drawable padding or, when there is no text view, as the start or end margin of a view.
 * The margin side follows the controller's isReversed flag.
 */
package com.hihonor.calendar.drawer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

final class PaddingOrMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * {@link FolderSideAnimationUtils}
     */
    final FolderSideAnimationUtils folderController;

    /**
     * text view to set padding.
     */
    final HwTextView textView;
    /**
     * Margin params to set margin.
     */
    final ViewGroup.MarginLayoutParams params;
    /**
     * View to update margin or padding.
     */
    final View view;


    PaddingOrMarginUpdater(FolderSideAnimationUtils folderController, HwTextView textView,
                                  ViewGroup.MarginLayoutParams params, View view) {
        this.folderController = folderController;
        this.textView = textView;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (textView != null) {
            // The animator must produce Integer values; a text view, when present, takes priority
            // over params, and with neither present the frame does nothing.
            textView.setCompoundDrawablePadding((int) animation.getAnimatedValue());
        } else if (params != null) {
            // isReversed is read from the controller on every frame, so the margin side follows
            // the flag's current value; for example, reversed with value 16 sets marginEnd to 16
            // and applies the params again.
            if (FolderSideAnimationUtils.isReversed(folderController)) {
                params.setMarginEnd((int) animation.getAnimatedValue());
            } else {
                params.setMarginStart((int) animation.getAnimatedValue());
            }
            view.setLayoutParams(params);
        }
    }
}
