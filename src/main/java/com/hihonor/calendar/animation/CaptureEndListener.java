/*
 * Waits for the transition engine's capture status and, once capture has ended on the enter side,
 * moves the controller's agenda exit and week enter transitions by the height of the calendar
 * header. It reads both header views from the controller's activity at that moment, so their
 * heights must already be measured by layout.
 */
package com.hihonor.calendar.animation;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

/**
 * CaptureEndListener
 *
 */
class CaptureEndListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController controller;

    CaptureEndListener(CalendarTransitionController weekTransitionController) {
        this.controller = weekTransitionController;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        // Every other capture state is ignored, so the offsets change only when enter capture
        // ends.
        if (status != SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            return;
        }

        View headerYmTextView =
                CalendarTransitionController.getActivity(this.controller).findViewById(R.id.header_label);
        View dayHeaderSwitcherView =
                CalendarTransitionController.getActivity(this.controller).findViewById(R.id.day_header_switcher);
        // If either view is missing, both offsets keep their earlier values.
        if (headerYmTextView == null || dayHeaderSwitcherView == null) {
            return;
        }
        // Shift both transitions by the combined height of the header views
        int needTop = headerYmTextView.getHeight() + dayHeaderSwitcherView.getHeight();
        // Example: a 60 px label and a 40 px switcher give 100, so the agenda exit offset becomes
        // 100 and the week enter offset becomes -100.
        CalendarTransitionController.getAgendaExitOffset(this.controller).setOffsetY(needTop);
        CalendarTransitionController.getWeekEnterOffset(this.controller).setOffsetY(-needTop);
    }
}
