/*
 * Wraps the expand animations for one list position as a Runnable: scale-and-alpha first, then
 * rotation, both passed true.
 */
package com.hihonor.calendar.myday.view;

final class ExpandItemRunnable implements Runnable {

    final int position;

    final MyDayEventListView view;

    ExpandItemRunnable(MyDayEventListView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        view.startAnimationScaleAndAlpha(position, true);
        view.startAnimationRotation(position, true);
    }
}
