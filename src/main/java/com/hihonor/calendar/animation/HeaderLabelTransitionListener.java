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
            // Month to day: the entering day view's header label gives the X offsets, set only
            // when it exists; the two month exit sets drop their views either way.
            if (headerLabelView != null) {
                headerLabelView.setFocusable(false);
                float offset = headerLabelView.getOffsetX();
                CalendarTransitionController.getMonthDayOffset(host).setOffsetX(offset);
                CalendarTransitionController.getMonthEventsOffset(host).setOffsetX(offset);
                // The entering day header takes the opposite sign from the two month sets.
                CalendarTransitionController.getDayHeaderEnterOffset(host).setOffsetX(-offset);
            }
            CalendarTransitionController.getMonthDaySetA(host).setView(null);
            CalendarTransitionController.getMonthDaySetB(host).setView(null);
        }
    }
}
