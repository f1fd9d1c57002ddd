package com.hihonor.calendar.animation;

import com.android.calendar.HeaderLabelView;
import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

class HeaderLabelTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    HeaderLabelTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            HeaderLabelView headerLabelView = (HeaderLabelView) CalendarTransitionController.getActivity(host).findViewById(R.id.header_label);
            // Offsets are set only when the header label exists, but the two start bounds below
            // are cleared either way.
            if (headerLabelView != null) {
                headerLabelView.setFocusable(false);
                float offset = headerLabelView.getOffsetX();
                CalendarTransitionController.getMonthViewReturnOffset(host).setOffsetX(offset);
                CalendarTransitionController.getMonthEventsReturnOffset(host).setOffsetX(offset);
                // Month-to-year offset takes the opposite sign from the other two sets.
                CalendarTransitionController.getDayHeaderExitOffset(host).setOffsetX(-offset);
            }
            CalendarTransitionController.getDayToMonthSet(host).setView(null);
        }
    }
}
