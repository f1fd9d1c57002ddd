/*
 * Sets a final spacing value when an animation ends or is cancelled. The value goes either to a
 * text view's compound-drawable padding or to a leading margin of a view, with the side chosen by
 * the controller's isReversed flag.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

final class PaddingOrMarginListener implements Animator.AnimatorListener {
    /**
     * {@link FolderSideAnimationUtils}
     */
    final FolderSideAnimationUtils folderController;

    /**
     * Text view to recover padding.
     */
    final HwTextView textView;
    /**
     * Padding or margin value to apply.
     */
    final int padding;
    /**
     * Margin params to recover.
     */
    final ViewGroup.MarginLayoutParams params;
    /**
     * View to recover margin or padding.
     */
    final View view;

    PaddingOrMarginListener(FolderSideAnimationUtils folderController, HwTextView textView, int padding,
                                   ViewGroup.MarginLayoutParams params, View view) {
        this.folderController = folderController;
        this.textView = textView;
        this.padding = padding;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // no op.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // textView takes priority; params is checked only when textView is null, and when both are
        // null nothing changes.
        if (textView != null) {
            textView.setCompoundDrawablePadding(padding);
        } else if (params != null) {
            // When reversed, marginEnd receives the value, otherwise marginStart; the opposite
            // margin is left as it is.
            if (FolderSideAnimationUtils.isReversed(folderController)) {
                params.setMarginEnd(padding);
            } else {
                params.setMarginStart(padding);
            }
            // view must be non-null whenever params is given, because the params are applied to it
            // here.
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel writes the same final value, so the spacing lands on padding whether or not the
        // animation ran to completion.
        if (textView != null) {
            textView.setCompoundDrawablePadding(padding);
        } else if (params != null) {
            if (FolderSideAnimationUtils.isReversed(folderController)) {
                params.setMarginEnd(padding);
            } else {
                params.setMarginStart(padding);
            }
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}
