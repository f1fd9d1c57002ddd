/*
 * Fills in the end geometry of the year-to-agenda transition once the engine reports
 * ON_CAPTURE_END_ENTER. It measures the agenda events view on screen, copies that rectangle into
 * year-agenda rects A and B, and then sets the year-to-agenda set's view to null. Every other
 * capture state is ignored, and nothing changes if the agenda view is not found.
 */
package com.hihonor.calendar.animation;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import transition.SharedElementTransitions;

class AgendaTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    AgendaTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            View agendaView = CalendarTransitionController.getActivity(host).findViewById(R.id.agenda_events_content);
            if (agendaView != null) {
                float agendaHeight = (float) agendaView.getHeight();
                Rect agendaRect = SharedElementTransitions.getScreenBounds(agendaView);
                // The bottom is reset to top plus view height; for example, top 400 and height 900
                // give bottom 1300.
                agendaRect.bottom = agendaRect.top + (int) agendaHeight;
                // Each target gets its own Rect copy, so fitRectAspect on rect A, or any later
                // change, cannot reach rect B.
                CalendarTransitionController.getYearAgendaRectA(host).setToRect(new Rect(agendaRect));
                CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearAgendaRectA(host), true);
                CalendarTransitionController.getYearAgendaRectB(host).setToRect(new Rect(agendaRect));
                CalendarTransitionController.getYearAgendaRectB(host).setLocation(new Rect(agendaRect));
                CalendarTransitionController.getYearToAgendaSet(host).setView(null);
            }
        }
    }
}
