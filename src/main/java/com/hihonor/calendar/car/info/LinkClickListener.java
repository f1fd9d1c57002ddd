/*
 * Handles a tap on the link row of the car event-info fragment. Each click reads the fragment's
 * link info afresh. With no link info it does nothing. Otherwise it reports the tap and opens the
 * link in the host activity by a route chosen from the link type, passing the fragment's class
 * name as a tag.
 */
package com.hihonor.calendar.car.info;

import android.view.View;

import app.obrevo.ObreVoUtils;
import calendar.meeting.launch.MeetingUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;

class LinkClickListener implements View.OnClickListener {

    final EventInfoFragmentForCar fragment;

    LinkClickListener(EventInfoFragmentForCar eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public void onClick(View view) {
        // Without link info the tap is dropped before anything is reported.
        if (EventInfoFragmentForCar.getLinkInfo(fragment) == null) {
            return;
        }
        // Reported only after the link check, so taps on an empty row are not counted.
        CalendarReporter.reportType303(2);
        // Type 0 opens through ObreVo, type 1 through startRimetView, and any other type as a
        // plain view intent on the same link.
        if (EventInfoFragmentForCar.getLinkInfo(fragment).getType() == 0) {
            ObreVoUtils.openObreVo(EventInfoFragmentForCar.getHostActivity(fragment),
                    EventInfoFragmentForCar.getLinkInfo(fragment).getLink(), "EventInfoFragmentForCar");
        } else if (EventInfoFragmentForCar.getLinkInfo(fragment).getType() == 1) {
            MeetingUtils.startRimetView(EventInfoFragmentForCar.getHostActivity(fragment),
                    EventInfoFragmentForCar.getLinkInfo(fragment).getLink(), "EventInfoFragmentForCar");
        } else {
            MeetingUtils.startViewIntent(EventInfoFragmentForCar.getHostActivity(fragment),
                    EventInfoFragmentForCar.getLinkInfo(fragment).getLink(), "EventInfoFragmentForCar");
        }
    }
}
