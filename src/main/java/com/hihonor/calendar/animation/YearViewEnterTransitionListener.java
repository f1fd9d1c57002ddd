/*
 * Computes the end geometry of the agenda-to-year transition when the entering year scene is
 * captured, working on the year view switcher's current page. The clicked month's rect goes into
 * year-agenda rect C, with the year view's screen bounds as its location. A widened copy goes into
 * rect D, and the agenda-to-year set's view is set to null.
 */
package com.hihonor.calendar.animation;

import android.graphics.Rect;
import android.widget.ViewSwitcher;

import com.android.calendar.year.YearView;
import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import transition.SharedElementTransitions;

class YearViewEnterTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    YearViewEnterTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            YearView yearView = (YearView)
                    ((ViewSwitcher) CalendarTransitionController.getActivity(host).findViewById(R.id.year_view_viewSwitcher))
                            .getCurrentView();
            // A copy is stored, so fitRectAspect on rect C leaves the year view's own rect
            // untouched.
            CalendarTransitionController.getYearAgendaRectC(host).setToRect(new Rect(yearView.getClickMonthRectForYear()));
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearAgendaRectC(host), false);
            // The location is set after fitting and covers the whole year view on screen.
            CalendarTransitionController.getYearAgendaRectC(host).setLocation(SharedElementTransitions.getScreenBounds(yearView));
            // Widen the clicked month rect by 20% of its width on each side
            Rect monthRect = new Rect(yearView.getClickMonthRectForYear());
            int left = monthRect.left;
            int right = monthRect.right;
            float widenedLeft = left - (right - left) * 0.2F;
            monthRect.left = (int) widenedLeft;
            // The right edge is widened from the already moved left. For example, left 300 and
            // right 400 give 280 and (400 - 280) * 0.2 + 400 = 424.
            monthRect.right = (int) ((right - monthRect.left) * 0.2F + right);
            CalendarTransitionController.getYearAgendaRectD(host).setToRect(monthRect);
            // Rect D is fitted with true, while rect C above was fitted with false.
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearAgendaRectD(host), true);
            Rect weekRect = new Rect(yearView.getWeekNumberRect());
            int weekLeft = weekRect.left;
            int weekRight = weekRect.right;
            float widenedWeekLeft = weekLeft - (weekRight - weekLeft) * 0.2F;
            weekRect.left = (int) widenedWeekLeft;
            weekRect.right = (int) ((weekRight - weekRect.left) * 0.2F + weekRight);
            CalendarTransitionController.getAgendaToYearSet(host).setView(null);
        }
    }
}
