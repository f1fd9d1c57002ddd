/*
 * Handles one animator that moves the side drawer. At start it shows the toolbar and navigation
 * views, hides the wrapper view and the split line, and starts the slide icon's drawable when that
 * drawable is animatable. On end and on cancel it runs the same teardown. The teardown writes
 * widths into the captured layout-param objects, applies two of them, and brings the split line
 * and wrapper back. It then empties and detaches the snapshot views from the root layout,
 * refreshes the drawer layout's visibility, and puts a locale-dependent sidebar icon back on the
 * slide image. Views other than those passed in are reached through static accessors on the
 * FolderSideAnimationUtils instance, so that object must still hold them when the callbacks run.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

final class FolderSideAnimatorListener implements Animator.AnimatorListener {

    /**
     * Source of the width copied into the drawer layout's params at teardown; it is only read
     * here, never written.
     */
    private final ViewGroup.MarginLayoutParams tempCollapsedToolbarLayoutParam;

    /**
     * Given the app-slide width at teardown and then set on the toolbar view.
     */
    private final ViewGroup.MarginLayoutParams tempOpenedToolbarLayoutParam;

    /**
     * Given the collapsed width at teardown and then set on the drawer layout. These param objects
     * are changed in place, so any other holder of the same instance sees the new widths.
     */
    private final ViewGroup.MarginLayoutParams tempOpenToolbarLayoutParam;

    private final View tempWrapperView;

    private final View tempToolbarView;

    private final View tempNavView;

    /**
     * Width in pixels written into the toolbar's params when the animation finishes or is
     * cancelled.
     */
    private final int tempAppSlideWidth;

    private final SlideDrawerLayout tempDrawerLayout;

    private final FolderSideAnimationUtils animationUtils;

    FolderSideAnimatorListener(FolderSideAnimationUtils folderSideAnimationUtils, View toolbarView, View navView,
            View wrapperView, ViewGroup.MarginLayoutParams openedToolbarParams, int appSlideWidth,
            ViewGroup.MarginLayoutParams openToolbarParams, ViewGroup.MarginLayoutParams collapsedToolbarParams,
            SlideDrawerLayout slideDrawerLayout) {
        this.animationUtils = folderSideAnimationUtils;
        this.tempToolbarView = toolbarView;
        this.tempNavView = navView;
        this.tempWrapperView = wrapperView;
        this.tempOpenedToolbarLayoutParam = openedToolbarParams;
        this.tempAppSlideWidth = appSlideWidth;
        this.tempOpenToolbarLayoutParam = openToolbarParams;
        this.tempCollapsedToolbarLayoutParam = collapsedToolbarParams;
        this.tempDrawerLayout = slideDrawerLayout;
    }

    /**
     * Android's Animator also calls onAnimationEnd after this callback when cancel() is used, so a
     * cancelled animation goes through this teardown and then the same steps in onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "close animal cancel");
        ViewGroup.MarginLayoutParams openedParams = this.tempOpenedToolbarLayoutParam;
        // Widths are written before setLayoutParams so the params being applied already carry
        // their final values.
        openedParams.width = this.tempAppSlideWidth;
        ViewGroup.MarginLayoutParams openParams = this.tempOpenToolbarLayoutParam;
        openParams.width = this.tempCollapsedToolbarLayoutParam.width;
        this.tempDrawerLayout.setLayoutParams(openParams);
        this.tempToolbarView.setLayoutParams(openedParams);
        FolderSideAnimationUtils.getSplitLine(this.animationUtils).setVisibility(View.VISIBLE);
        // Each snapshot container is emptied before it is detached from the root layout;
        // removeView does nothing for a view that is not a child of the root.
        FolderSideAnimationUtils.getNormalSnapshot(this.animationUtils).removeAllViews();
        FolderSideAnimationUtils.getCompressSnapshot(this.animationUtils).removeAllViews();
        FolderSideAnimationUtils.getRootLayout(this.animationUtils)
                .removeView(FolderSideAnimationUtils.getNormalSnapshot(this.animationUtils));
        FolderSideAnimationUtils.getRootLayout(this.animationUtils)
                .removeView(FolderSideAnimationUtils.getCompressSnapshot(this.animationUtils));
        FolderSideAnimationUtils.getRootLayout(this.animationUtils)
                .removeView(FolderSideAnimationUtils.getAppSlideSnapshot(this.animationUtils));
        this.tempWrapperView.setVisibility(View.VISIBLE);
                // Visibility is refreshed on the drawer layout obtained from the utils' callback,
                // which is a separate lookup from the drawer layout captured in the constructor.
                SlideDrawerLayout.updateLayoutVisibility(FolderSideAnimationUtils.getCallback(this.animationUtils).getDrawerLayout());
        // In a right-to-left locale the sidebar_off drawable is chosen, otherwise sidebar_open;
        // both go through the auto-mirroring helper.
        Drawable autoMirroredDrawable =
                CalendarUtils.isRtlLocale() ? CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_off_bold,
                        FolderSideAnimationUtils.getAppContext(this.animationUtils))
                        : CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_open_bold,
                                FolderSideAnimationUtils.getAppContext(this.animationUtils));
        // The icon is swapped and made clickable only when both the drawable and the slide image
        // exist; otherwise the image keeps what it showed during the animation, clickable state
        // included.
        if (autoMirroredDrawable != null && FolderSideAnimationUtils.getSlideImage(this.animationUtils) != null) {
            FolderSideAnimationUtils.getSlideImage(this.animationUtils).setImageDrawable(autoMirroredDrawable);
            FolderSideAnimationUtils.getSlideImage(this.animationUtils).setClickable(true);
        }
    }

    /**
     * Same steps, in the same order, as onAnimationCancel; both paths must leave the views in one
     * final state, so a change to one belongs in the other too.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "close animal end");
        ViewGroup.MarginLayoutParams openedParams = this.tempOpenedToolbarLayoutParam;
        openedParams.width = this.tempAppSlideWidth;
        ViewGroup.MarginLayoutParams openParams = this.tempOpenToolbarLayoutParam;
        openParams.width = this.tempCollapsedToolbarLayoutParam.width;
        this.tempDrawerLayout.setLayoutParams(openParams);
        this.tempToolbarView.setLayoutParams(openedParams);
        FolderSideAnimationUtils.getSplitLine(this.animationUtils).setVisibility(View.VISIBLE);
        FolderSideAnimationUtils.getNormalSnapshot(this.animationUtils).removeAllViews();
        FolderSideAnimationUtils.getCompressSnapshot(this.animationUtils).removeAllViews();
        FolderSideAnimationUtils.getRootLayout(this.animationUtils)
                .removeView(FolderSideAnimationUtils.getNormalSnapshot(this.animationUtils));
        FolderSideAnimationUtils.getRootLayout(this.animationUtils)
                .removeView(FolderSideAnimationUtils.getCompressSnapshot(this.animationUtils));
        FolderSideAnimationUtils.getRootLayout(this.animationUtils)
                .removeView(FolderSideAnimationUtils.getAppSlideSnapshot(this.animationUtils));
        this.tempWrapperView.setVisibility(View.VISIBLE);
        SlideDrawerLayout.updateLayoutVisibility(FolderSideAnimationUtils.getCallback(this.animationUtils).getDrawerLayout());
        Drawable autoMirroredDrawable =
                CalendarUtils.isRtlLocale() ? CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_off_bold,
                        FolderSideAnimationUtils.getAppContext(this.animationUtils))
                        : CalendarHelper2.getAutoMirroredDrawable(R.drawable.public_sidebar_open_bold,
                                FolderSideAnimationUtils.getAppContext(this.animationUtils));
        if (autoMirroredDrawable != null && FolderSideAnimationUtils.getSlideImage(this.animationUtils) != null) {
            FolderSideAnimationUtils.getSlideImage(this.animationUtils).setImageDrawable(autoMirroredDrawable);
            FolderSideAnimationUtils.getSlideImage(this.animationUtils).setClickable(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "close animal start");
        // For the length of the animation the wrapper and split line are taken out of layout
        // (GONE); the teardown in end or cancel makes them visible again.
        this.tempToolbarView.setVisibility(View.VISIBLE);
        this.tempNavView.setVisibility(View.VISIBLE);
        this.tempWrapperView.setVisibility(View.GONE);
        FolderSideAnimationUtils.getSplitLine(this.animationUtils).setVisibility(View.GONE);
        if (FolderSideAnimationUtils.getSlideImage(this.animationUtils) != null) {
            Drawable drawable = FolderSideAnimationUtils.getSlideImage(this.animationUtils).getDrawable();
            if (drawable instanceof Animatable) {
                // mutate() gives this image its own drawable state before start(), so starting the
                // animation does not change other drawables loaded from the same resource.
                drawable.mutate();
                ((Animatable) drawable).start();
            }
        }
    }
}
