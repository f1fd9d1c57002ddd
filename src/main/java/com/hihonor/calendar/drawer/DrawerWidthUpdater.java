/*
 * Keeps the drawer and a target view at one shared width during an animation: each update copies
 * the animator's integer value into both params objects and applies them again.
 */
package com.hihonor.calendar.drawer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Update drawer width listener.
 */
final class DrawerWidthUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * View params to updating
     */
    final ViewGroup.MarginLayoutParams viewParams;
    /**
     * Drawer params to updating.
     */
    final ViewGroup.MarginLayoutParams drawerParams;
    /**
     * Drawer
     */
    final SlideDrawerLayout drawer;
    /**
     * View to update layout params.
     */
    final View targetView;

    DrawerWidthUpdater(ViewGroup.MarginLayoutParams paramsView, ViewGroup.MarginLayoutParams paramsDrawer,
                       SlideDrawerLayout drawerLayout, View view) {
        viewParams = paramsView;
        drawerParams = paramsDrawer;
        drawer = drawerLayout;
        targetView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield Integer values or the cast throws. No clamping is done, so a
        // negative value goes straight into the width, where Android reads -1 and -2 as
        // MATCH_PARENT and WRAP_CONTENT.
        viewParams.width = (int) animation.getAnimatedValue();
        drawerParams.width = (int) animation.getAnimatedValue();
        drawer.setLayoutParams(drawerParams);
        targetView.setLayoutParams(viewParams);
    }
}
