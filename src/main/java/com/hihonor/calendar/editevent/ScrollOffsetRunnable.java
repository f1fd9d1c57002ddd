/*
 * Scrolls the fragment's scroll view vertically by a fixed distance when run. Positive values move
 * the content up to show lower parts.
 */
package com.hihonor.calendar.editevent;

public final class ScrollOffsetRunnable implements Runnable {
    public final EditEventFragment fragment;
    public final int scrollDistance;
    public ScrollOffsetRunnable(EditEventFragment fragment, int scrollDistance) {
        this.fragment = fragment;
        this.scrollDistance = scrollDistance;
    }

    @Override
    public final void run() {
        // scrollView is read when this runs, not at construction, so it must be set by then.
        fragment.scrollView.scrollBy(0, scrollDistance);
    }
}
