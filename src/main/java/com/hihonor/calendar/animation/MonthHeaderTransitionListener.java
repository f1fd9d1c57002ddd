/*
 * When the entering scene is captured, sets two agenda Y offsets to equal and opposite values: the
 * month day-area height plus the header label height. Other states, or a missing month view, leave
 * both offsets unchanged.
 */
package com.hihonor.calendar.animation;

import android.view.View;

import com.android.calendar.month.MonthAllView;
import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

class MonthHeaderTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    MonthHeaderTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            // Casting a null lookup result succeeds, so the null check below still covers a
            // missing view.
            MonthAllView monthView = (MonthAllView) CalendarTransitionController.getActivity(host).findViewById(R.id.month_all_view);
            View headerView = CalendarTransitionController.getActivity(host).findViewById(R.id.month_headerLabelView);
            if (monthView != null) {
                // For example, day area 1200 and header 80 give 1280 for offset A and -1280 for
                // offset B.
                float offset = monthView.getMonthView().getMonthDayAreaHeight() + ((float) headerView.getHeight());
                CalendarTransitionController.getAgendaOffsetA(host).setOffsetY(offset);
                CalendarTransitionController.getAgendaOffsetB(host).setOffsetY(-offset);
            }
        }
    }
}
