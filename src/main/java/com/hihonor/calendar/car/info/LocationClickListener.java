/*
 * Tap listener for the location row of the car event-info fragment: it logs the tap under the
 * fragment's tag, then asks the fragment to open the location.
 */
package com.hihonor.calendar.car.info;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;

class LocationClickListener implements View.OnClickListener {

    final EventInfoFragmentForCar fragment;

    LocationClickListener(EventInfoFragmentForCar eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("EventInfoFragmentForCar", "onLocationClick");
        EventInfoFragmentForCar.openLocation(fragment);
    }
}
