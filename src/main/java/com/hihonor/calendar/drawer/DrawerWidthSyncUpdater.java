/*
 * On each animation frame, writes the animated width into both the drawer's params and a second
 * view's params and applies them, drawer first, so the two views keep the same width throughout.
 */
package com.hihonor.calendar.drawer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class DrawerWidthSyncUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Margin params of view to updating.
     */
    final ViewGroup.MarginLayoutParams viewParams;
    /**
     * Margin params of drawer to updating.
     */
    final ViewGroup.MarginLayoutParams drawerParams;
    /**
     * Drawer to update.
     */
    final SlideDrawerLayout drawer;
    /**
     * View to set layout params.
     */
    final View targetView;

    DrawerWidthSyncUpdater(ViewGroup.MarginLayoutParams viewParams,
                                  ViewGroup.MarginLayoutParams drawerParams,
                                  SlideDrawerLayout drawer, View targetView) {
        this.viewParams = viewParams;
        this.drawerParams = drawerParams;
        this.drawer = drawer;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs an Integer-valued animator, for example ValueAnimator.ofInt. The value is read
        // twice within one callback and is the same both times.
        viewParams.width = (int) animation.getAnimatedValue();
        drawerParams.width = (int) animation.getAnimatedValue();
        drawer.setLayoutParams(drawerParams);
        targetView.setLayoutParams(viewParams);
    }
}
