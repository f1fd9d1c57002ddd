/*
 * When the engine reports ON_CAPTURE_END_ENTER, sets the view of the controller's day-week set to
 * null. It reads no geometry, and every other capture state is ignored.
 */
package com.hihonor.calendar.animation;

import com.hihonor.transitionengine.transition.SceneTransitionBase2;

class ClearAnimationTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    ClearAnimationTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            CalendarTransitionController.getDayWeekSet(host).setView(null);
        }
    }
}
