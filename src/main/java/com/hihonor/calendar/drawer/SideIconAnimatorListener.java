/*
 * Handles the start and finish of the sidebar show or hide animation. At start it makes the drawer
 * visible and starts the icon's animated drawable. At end it sets a static icon that matches the
 * new state and layout direction, sets drawer and target view visibility from showing, and asks
 * the activity to refresh its tabs. Cancel runs only the icon and target-view update.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

final class SideIconAnimatorListener implements Animator.AnimatorListener {
    /**
     * {@link FolderSideAnimationUtils}
     */
    final FolderSideAnimationUtils folderController;

    /**
     * Drawer to update visibility after animation or cancel.
     */
    final SlideDrawerLayout drawer;

    /**
     * Icon view to update.
     */
    final HwImageView iconView;
    /**
     * Showing state for side, false for fold.
     */
    final boolean showing;

    /**
     * Activity
     */
    final AllInOneActivity activity;

    /**
     * Target view to set visibility.
     */
    final View targetView;

    SideIconAnimatorListener(FolderSideAnimationUtils folderController, SlideDrawerLayout drawer, HwImageView iconView,
                                    boolean showing, AllInOneActivity activity, View targetView) {
        this.folderController = folderController;
        this.drawer = drawer;
        this.iconView = iconView;
        this.showing = showing;
        this.activity = activity;
        this.targetView = targetView;
    }

    private void updateIcon() {
        Drawable icon;
        if (AppContext.isRtlLocale()) {
            // The first choice is the showing icon, open in right-to-left and off otherwise;
            // hiding swaps the two, so in left-to-right a shown sidebar ends with the off icon and
            // a hidden one with the open icon.
            icon = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_open_bold, FolderSideAnimationUtils.getAppContext(folderController));
        } else {
            icon = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_off_bold, FolderSideAnimationUtils.getAppContext(folderController));
        }
        if (showing) {
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setVisibility(View.GONE);
            if (AppContext.isRtlLocale()) {
                icon = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_off_bold, FolderSideAnimationUtils.getAppContext(folderController));
            } else {
                icon = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_open_bold, FolderSideAnimationUtils.getAppContext(folderController));
            }
        }
        // The icon is swapped and clicks turned back on only if both the loaded drawable and
        // iconView are non-null; target view visibility is set either way.
        if (icon != null && iconView != null) {
            iconView.setImageDrawable(icon);
            iconView.setClickable(true);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The drawer is made visible even when hiding, so it can be seen while it animates; its
        // final visibility is set at end.
        drawer.setVisibility(View.VISIBLE);
        Drawable icon = iconView.getDrawable();
        if (icon instanceof Animatable) {
            icon.mutate();
            ((Animatable) icon).start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        updateIcon();
        // showing true gives VISIBLE and false gives GONE; refreshTab runs after the drawer's
        // visibility is final.
        int viewVisibility = showing ? View.VISIBLE : View.GONE;
        drawer.setVisibility(viewVisibility);
        activity.refreshTab();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // When cancel() is called on a running animator, Android then calls onAnimationEnd, which
        // applies the drawer visibility and tab refresh; updateIcon therefore runs twice on
        // cancel.
        updateIcon();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}
