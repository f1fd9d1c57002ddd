/*
 * Wraps the collapse animations for one list position as a Runnable so they can run later:
 * scale-and-alpha first, then rotation, both passed false.
 */
package com.hihonor.calendar.myday.view;

final class CollapseItemRunnable implements Runnable {
    final int position;

    final MyDayEventListView view;

    CollapseItemRunnable(MyDayEventListView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        view.startAnimationScaleAndAlpha(position, false);
        view.startAnimationRotation(position, false);
    }
}
