/*
 * Captures the end geometry of the year-to-week transition when the entering scene is captured.
 * From day_week_view it derives a vertical offset and a rect the height of the header. It stores
 * copies of that rect in year end rects A and B, puts the header label bounds in rect C, and sets
 * the year-to-week set's view to null. Other states, or a missing day view, change nothing.
 */
package com.hihonor.calendar.animation;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import transition.SharedElementTransitions;

class DayWeekTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    DayWeekTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            View dayView = CalendarTransitionController.getActivity(host).findViewById(R.id.day_week_view);
            if (dayView != null) {
                // Only dayView is null-checked, so day_header_switcher must exist inside it; its
                // height drives both the offset and the rect.
                float dayHeaderViewHeight = (float) dayView.findViewById(R.id.day_header_switcher).getHeight();
                // The offset is the part of the day view below its header; for example, height
                // 1800 and header 200 give 1600.
                CalendarTransitionController.getYearToWeekOffset(host).setOffsetY(dayView.getHeight() - dayHeaderViewHeight);
                Rect offset = SharedElementTransitions.getScreenBounds(dayView);
                // The screen rect is trimmed to the header band, for example top 300 and header
                // 200 give bottom 500.
                offset.bottom = offset.top + ((int) dayHeaderViewHeight);
                // Separate Rect copies keep fitRectAspect on rect A from changing rect B.
                CalendarTransitionController.getYearRectEndA(host).setToRect(new Rect(offset));
                CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearRectEndA(host), true);
                CalendarTransitionController.getYearRectEndB(host).setToRect(new Rect(offset));
                CalendarTransitionController.getYearRectEndB(host).setLocation(new Rect(offset));
                CalendarTransitionController.getYearRectEndC(host).setToRect(SharedElementTransitions.getScreenBounds(dayView.findViewById(R.id.header_label)));
                CalendarTransitionController.getYearToWeekSet(host).setView(null);
            }
        }
    }
}
