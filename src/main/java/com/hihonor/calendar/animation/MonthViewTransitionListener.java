package com.hihonor.calendar.animation;

import android.view.ViewGroup;

import com.android.calendar.month.MonthView;
import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

class MonthViewTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    MonthViewTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            // Day to month: the entering month view and its switcher exist once the end is captured.
            MonthView monthView = (MonthView) CalendarTransitionController.getActivity(host).findViewById(R.id.month_month_view);
            ((ViewGroup) CalendarTransitionController.getActivity(host).findViewById(R.id.month_viewSwitcher)).setClipChildren(true);
            float selectLineDis = monthView.getSelectLineToTopDistance();
            // The entering month parts get the negated distance, the exiting day parts get it as
            // is. For example, 240 gives -240 and 240.
            float offset = -selectLineDis;
            CalendarTransitionController.getMonthViewReturnOffset(host).setOffsetY(offset);
            CalendarTransitionController.getMonthEventsReturnOffset(host).setOffsetY(offset);
            CalendarTransitionController.getDaySwitcherExitOffset(host).setOffsetY(selectLineDis);
            CalendarTransitionController.getDayHeaderExitOffset(host).setOffsetY(selectLineDis);
            CalendarTransitionController.getDayToMonthSet(host).setView(null);
        }
    }
}
