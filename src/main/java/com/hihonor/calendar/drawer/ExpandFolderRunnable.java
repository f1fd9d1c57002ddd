/*
 * When run, performs three steps in a fixed order on the same drawer. First it starts the expand
 * side animation on the given frame, then the new-create button expand animation, then the side
 * fade-in, all through the shared FolderSideAnimationUtils controller.
 */
package com.hihonor.calendar.drawer;

import android.widget.FrameLayout;

final class ExpandFolderRunnable implements Runnable {
    /**
     * {@link FolderSideAnimationUtils}
     */
    final FolderSideAnimationUtils folderController;
    /**
     * Drawer layout
     */
    final SlideDrawerLayout drawer;
    /**
     * Frame layout passed to the expand animation.
     */
    final FrameLayout frame;

    ExpandFolderRunnable(FolderSideAnimationUtils folderController, SlideDrawerLayout drawer, FrameLayout frame) {
        this.folderController = folderController;
        this.drawer = drawer;
        this.frame = frame;
    }

    @Override
    public final void run() {
        FolderSideAnimationUtils.runExpandSideAnimation(folderController, drawer, frame);
        folderController.startNewCreateBtnExpandAnimation(drawer);
        FolderSideAnimationUtils.startSideFadeInAnimation(folderController, drawer);
    }
}
