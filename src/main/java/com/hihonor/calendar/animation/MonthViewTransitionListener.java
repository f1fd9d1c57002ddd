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
            // Assumes both the month view and the month switcher exist.
            MonthView monthView = (MonthView) CalendarTransitionController.getActivity(host).findViewById(R.id.month_month_view);
            ((ViewGroup) CalendarTransitionController.getActivity(host).findViewById(R.id.month_viewSwitcher)).setClipChildren(true);
            float selectLineDis = monthView.getSelectLineToTopDistance();
            // The transitions into month get the negated distance, while the day-week set and
            // month-to-agenda get it as is. For example, 240 gives -240 and 240.
            float offset = -selectLineDis;
            CalendarTransitionController.getMonthDayOffset(host).setOffsetY(offset);
            CalendarTransitionController.getMonthEventsOffset(host).setOffsetY(offset);
            CalendarTransitionController.getDaySwitcherEnterOffset(host).setOffsetY(selectLineDis);
            CalendarTransitionController.getDayHeaderEnterOffset(host).setOffsetY(selectLineDis);
            CalendarTransitionController.getMonthDaySetA(host).setView(null);
        }
    }
}
