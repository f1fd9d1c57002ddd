/*
 * Restores a view after an animation ends or is cancelled: one leading margin, chosen by the
 * controller's isReversed flag, plus the stored width and height, all applied through the same
 * params object.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

final class RtlMarginRestoreListener implements Animator.AnimatorListener {
    /**
     * {@link FolderSideAnimationUtils}
     */
    final FolderSideAnimationUtils folderController;
    /**
     * Margin params of view to recover.
     */
    final ViewGroup.MarginLayoutParams params;
    /**
     * Start margin end.
     */
    final int marginEnd;
    /**
     * Start margin start.
     */
    final int marginStart;
    /**
     * Start width
     */
    final int width;
    /**
     * Start height
     */
    final int height;
    /**
     * View to recover.
     */
    final View view;


    RtlMarginRestoreListener(FolderSideAnimationUtils folderController,
                                    ViewGroup.MarginLayoutParams params, int marginEnd, int marginStart,
                                    int width, int height, View view) {
        this.folderController = folderController;
        this.params = params;
        this.marginEnd = marginEnd;
        this.marginStart = marginStart;
        this.width = width;
        this.height = height;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // no op.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only one margin is written, marginEnd when reversed and marginStart otherwise; the other
        // stored value is not used in that branch, and the unchosen side keeps its current value.
        if (FolderSideAnimationUtils.isReversed(folderController)) {
            params.setMarginEnd(marginEnd);
        } else {
            params.setMarginStart(marginStart);
        }
        // Width and height are restored after the margin, and everything is applied in a single
        // setLayoutParams call.
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel restores the same values as end, so an interrupted animation still leaves the
        // stored size and margin.
        if (FolderSideAnimationUtils.isReversed(folderController)) {
            params.setMarginEnd(marginEnd);
        } else {
            params.setMarginStart(marginStart);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}
