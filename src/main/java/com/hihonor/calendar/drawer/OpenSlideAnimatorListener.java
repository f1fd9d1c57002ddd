/*
 * Manages visible state around the open-slide animation. At start it shows the view to be hidden
 * and the incoming view at zero alpha, hides the drawer and split line, and starts the slide
 * icon's animated drawable. At end or cancel it restores the hidden view's width, gives the drawer
 * its target width and hides that view. It then empties and detaches both snapshot containers,
 * shows the drawer and split line again and sets a static icon. Shared state is reached through
 * FolderSideAnimationUtils accessors on folderController.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Adapter listener for open slide animation.
 */
final class OpenSlideAnimatorListener implements Animator.AnimatorListener {
    /**
     * {@link FolderSideAnimationUtils}
     */
    final FolderSideAnimationUtils folderController;
    /**
     * View to hide after animation end.
     */
    final View hiddenView;
    /**
     * View shown with zero alpha at animation start.
     */
    final View shownView;
    /**
     * Drawer layout
     */
    final View drawerView;
    /**
     * Layout params of view to hide.
     */
    final ViewGroup.MarginLayoutParams hiddenViewParams;
    /**
     * Final value to restore
     */
    final int hiddenViewWidth;
    /**
     * Drawer params
     */
    final ViewGroup.MarginLayoutParams drawerParams;
    /**
     * Params holding the target width.
     */
    final ViewGroup.MarginLayoutParams drawerTargetParams;
    /**
     * Drawer to updating
     */
    final SlideDrawerLayout drawer;

    OpenSlideAnimatorListener(FolderSideAnimationUtils folderController, View hiddenView, View shownView,
                                     View drawerView, ViewGroup.MarginLayoutParams hiddenViewParams,
                                     int hiddenViewWidth, ViewGroup.MarginLayoutParams drawerParams,
                                     ViewGroup.MarginLayoutParams drawerTargetParams, SlideDrawerLayout drawer) {
        this.folderController = folderController;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
        this.drawerView = drawerView;
        this.hiddenViewParams = hiddenViewParams;
        this.hiddenViewWidth = hiddenViewWidth;
        this.drawerParams = drawerParams;
        this.drawerTargetParams = drawerTargetParams;
        this.drawer = drawer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "open slide start");
        // hiddenView stays visible for the whole animation and is only made GONE at the end;
        // shownView becomes visible but fully transparent, so it does not show until its alpha is
        // raised.
        hiddenView.setVisibility(View.VISIBLE);
        shownView.setVisibility(View.VISIBLE);
        shownView.setAlpha(0f);
        // The drawer and split line are hidden while the animation runs; both are made visible
        // again at end or cancel.
        drawerView.setVisibility(View.GONE);
        FolderSideAnimationUtils.getSplitLine(folderController).setVisibility(View.GONE);

        Drawable icon = FolderSideAnimationUtils.getSlideImage(folderController).getDrawable();
        // Only an Animatable drawable is started; mutate() first gives it state of its own, so
        // starting it does not affect other drawables that share the same resource state.
        if (icon instanceof Animatable) {
            icon.mutate();
            ((Animatable) icon).start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "open slide end");
        // hiddenView gets back the width saved in hiddenViewWidth and the drawer takes the width
        // now in drawerTargetParams, so the final sizes do not depend on the last animation frame.
        hiddenViewParams.width = hiddenViewWidth;
        drawerParams.width = drawerTargetParams.width;
        drawer.setLayoutParams(drawerParams);
        hiddenView.setLayoutParams(hiddenViewParams);
        hiddenView.setVisibility(View.GONE);

        // Each snapshot container is emptied of its children and then removed from the root
        // layout, so no snapshot views remain in the tree.
        FolderSideAnimationUtils.getNormalSnapshot(folderController).removeAllViews();
        FolderSideAnimationUtils.getCompressSnapshot(folderController).removeAllViews();
        FolderSideAnimationUtils.getRootLayout(folderController).removeView(FolderSideAnimationUtils.getNormalSnapshot(folderController));
        FolderSideAnimationUtils.getRootLayout(folderController).removeView(FolderSideAnimationUtils.getCompressSnapshot(folderController));
        // Updates the drawer layout's visibility, taken from the callback, before the drawer view
        // and split line are shown again.
        SlideDrawerLayout.updateLayoutVisibility(FolderSideAnimationUtils.getCallback(folderController).getDrawerLayout());
        drawerView.setVisibility(View.VISIBLE);
        FolderSideAnimationUtils.getSplitLine(folderController).setVisibility(View.VISIBLE);
        Drawable iconEnd;

        // The static icon depends only on direction: the open drawable for right-to-left, the off
        // drawable otherwise.
        if (AppContext.isRtlLocale()) {
            iconEnd = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_open_bold, FolderSideAnimationUtils.getAppContext(folderController));
        } else {
            iconEnd = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_off_bold, FolderSideAnimationUtils.getAppContext(folderController));
        }

        // The icon is swapped and clicks are turned back on only when both the drawable and the
        // image view are non-null; otherwise the slide image keeps its current drawable and
        // clickable state.
        if (iconEnd != null && FolderSideAnimationUtils.getSlideImage(folderController) != null) {
            FolderSideAnimationUtils.getSlideImage(folderController).setImageDrawable(iconEnd);
            FolderSideAnimationUtils.getSlideImage(folderController).setClickable(true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel does the same cleanup as end, so the layout reaches the same final state either
        // way; Animator.cancel() on a running animator then also calls onAnimationEnd, which
        // repeats it.
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "open slide cancel");
        hiddenViewParams.width = hiddenViewWidth;
        drawerParams.width = drawerTargetParams.width;
        drawer.setLayoutParams(drawerParams);
        hiddenView.setLayoutParams(hiddenViewParams);
        hiddenView.setVisibility(View.GONE);

        FolderSideAnimationUtils.getNormalSnapshot(folderController).removeAllViews();
        FolderSideAnimationUtils.getCompressSnapshot(folderController).removeAllViews();
        FolderSideAnimationUtils.getRootLayout(folderController).removeView(FolderSideAnimationUtils.getNormalSnapshot(folderController));
        FolderSideAnimationUtils.getRootLayout(folderController).removeView(FolderSideAnimationUtils.getCompressSnapshot(folderController));
        SlideDrawerLayout.updateLayoutVisibility(FolderSideAnimationUtils.getCallback(folderController).getDrawerLayout());
        drawerView.setVisibility(View.VISIBLE);
        FolderSideAnimationUtils.getSplitLine(folderController).setVisibility(View.VISIBLE);
        Drawable iconCancel;

        if (AppContext.isRtlLocale()) {
            iconCancel = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_open_bold, FolderSideAnimationUtils.getAppContext(folderController));
        } else {
            iconCancel = CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_off_bold, FolderSideAnimationUtils.getAppContext(folderController));
        }

        if (iconCancel != null && FolderSideAnimationUtils.getSlideImage(folderController) != null) {
            FolderSideAnimationUtils.getSlideImage(folderController).setImageDrawable(iconCancel);
            FolderSideAnimationUtils.getSlideImage(folderController).setClickable(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no op.
    }
}
