/*
 * Computes the end geometry of the week-to-year transition when the entering year scene is
 * captured, working on the year view switcher's current page. The clicked month's rect becomes the
 * week start rect, with the year view's screen bounds as its location. A widened copy becomes the
 * week header end rect. A widened week-number rect placed directly above it becomes the week label
 * end rect. The week-to-year set's view is then set to null.
 */
package com.hihonor.calendar.animation;

import android.graphics.Rect;
import android.widget.ViewSwitcher;

import com.android.calendar.year.YearView;
import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import transition.SharedElementTransitions;

class YearWeekTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    YearWeekTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            YearView yearView = (YearView)
                    ((ViewSwitcher) CalendarTransitionController.getActivity(host).findViewById(R.id.year_view_viewSwitcher))
                            .getCurrentView();
            // Stored as a copy, so fitting the start rect cannot change the year view's own rect.
            CalendarTransitionController.getWeekRectStart(host).setToRect(new Rect(yearView.getClickMonthRectForYear()));
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getWeekRectStart(host), false);
            // The location is the whole year view on screen, set after fitting.
            CalendarTransitionController.getWeekRectStart(host).setLocation(SharedElementTransitions.getScreenBounds(yearView));
            // Widen the clicked month rect by 20% of its width on each side
            Rect monthRect = new Rect(yearView.getClickMonthRectForYear());
            int left = monthRect.left;
            int right = monthRect.right;
            monthRect.left = (int) (left - (right - left) * 0.2F);
            // The right edge uses the new left. For example, left 100 and right 200 become 80 and
            // (200 - 80) * 0.2 + 200 = 224.
            monthRect.right = (int) ((right - monthRect.left) * 0.2F + right);
            CalendarTransitionController.getWeekHeaderRectEnd(host).setToRect(monthRect);
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getWeekHeaderRectEnd(host), true);
            Rect weekRect = new Rect(yearView.getWeekNumberRect());
            int weekLeft = weekRect.left;
            int weekRight = weekRect.right;
            weekRect.left = (int) (weekLeft - (weekRight - weekLeft) * 0.2F);
            // For example, a week rect from 40 to 90 becomes 30 to (90 - 30) * 0.2 + 90 = 102; the
            // casts drop any fraction.
            weekRect.right = (int) ((weekRight - weekRect.left) * 0.2F + weekRight);
            // Place the week number rect directly above the widened month rect
            float monthTop = (float) CalendarTransitionController.getWeekHeaderRectEnd(host).getToRect().top;
            // The height comes from the original top and bottom, which are unchanged so far; for
            // example, 500 to 540 with monthTop 600 gives 560 to 600.
            weekRect.top = (int) (((float) ((int) monthTop)) - ((float) (weekRect.bottom - weekRect.top)));
            weekRect.bottom = (int) monthTop;
            CalendarTransitionController.getWeekLabelRectEnd(host).setToRect(weekRect);
            CalendarTransitionController.getWeekToYearSet(host).setView(null);
        }
    }
}
