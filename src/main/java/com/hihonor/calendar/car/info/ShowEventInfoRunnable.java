/*
 * Closes the screen hosting the car event-info fragment. It does nothing once the fragment is no
 * longer active. It finishes the host only when that host is an EventInfoActivity, through
 * CalendarHelper2's finish helper with the fragment's tag.
 */
package com.hihonor.calendar.car.info;

import com.android.calendar.EventInfoActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;

class ShowEventInfoRunnable implements Runnable {

    final EventInfoFragmentForCar fragment;

    ShowEventInfoRunnable(EventInfoFragmentForCar eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public final void run() {
        EventInfoFragmentForCar eventInfoFragment = fragment;
        if (!EventInfoFragmentForCar.isActive(eventInfoFragment)) {
            return;
        }
        if (eventInfoFragment.getActivity() instanceof EventInfoActivity) {
            CalendarHelper2.finishActivitySafely(eventInfoFragment.getActivity(), "EventInfoFragmentForCar");
        }
    }
}
