/*
 * Deferred check that finishes the host activity only when the fragment reports its event deleted
 * and the host is an EventInfoActivity. In any other host the screen stays open.
 */
package com.android.calendar;

import com.hihonor.calendar.common.utils.CalendarHelper2;

final class EventInfoFragmentRunnable implements Runnable {
    final EventInfoFragment fragment;

    EventInfoFragmentRunnable(EventInfoFragment eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public final void run() {
        if (EventInfoFragment.checkEventDeleted(this.fragment) && (this.fragment.getActivity() instanceof EventInfoActivity)) {
            CalendarHelper2.finishActivitySafely(this.fragment.getActivity(), "EventInfoFragment");
        }
    }
}
