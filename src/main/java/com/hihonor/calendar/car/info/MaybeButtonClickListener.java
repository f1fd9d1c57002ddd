/*
 * Handles the Maybe reply button on the car event-info screen: while the event has not yet ended,
 * it reports the tap, sets the fragment's attendee status to the Maybe toolbar id and submits it.
 */
package com.hihonor.calendar.car.info;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;

class MaybeButtonClickListener implements View.OnClickListener {

    final EventInfoFragmentForCar fragment;

    MaybeButtonClickListener(EventInfoFragmentForCar eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Once the end time has passed, the tap is ignored entirely: no report and no status
        // change.
        if (currentTime > EventInfoFragmentForCar.getEndMillis(fragment)) {
            return;
        }
        CalendarReporter.reportEvent145();
        EventInfoFragmentForCar.setAttendeeStatus(fragment, R.id.info_toolbar_MAYBE);
        EventInfoFragmentForCar.submitAttendeeStatus(fragment);
    }
}
