/*
 * Handles the No reply button on the car event-info screen: while the event has not yet ended, it
 * reports the tap, sets the fragment's attendee status to the No toolbar id and submits it.
 */
package com.hihonor.calendar.car.info;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;

class NoButtonClickListener implements View.OnClickListener {

    final EventInfoFragmentForCar fragment;

    NoButtonClickListener(EventInfoFragmentForCar eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // After the end time, taps do nothing, so no report or status change is sent.
        if (currentTime > EventInfoFragmentForCar.getEndMillis(fragment)) {
            return;
        }
        CalendarReporter.reportEvent145();
        EventInfoFragmentForCar.setAttendeeStatus(fragment, R.id.info_toolbar_NO);
        EventInfoFragmentForCar.submitAttendeeStatus(fragment);
    }
}
