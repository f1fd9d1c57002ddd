/*
 * Computes the end geometry of the month-to-year transition when the entering year scene is
 * captured, working on the year view switcher's current page. The clicked month's rect becomes the
 * month end rect. A widened copy becomes the year end rect. A widened week-number rect, moved to
 * sit just above it, becomes the header label end rect. Both month-to-year sets then have their
 * views set to null.
 */
package com.hihonor.calendar.animation;

import android.graphics.Rect;
import android.widget.ViewSwitcher;

import com.android.calendar.year.YearView;
import com.hihonor.calendar.R;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import transition.SharedElementTransitions;

class YearExitTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    YearExitTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            ViewSwitcher viewSwitcher = (ViewSwitcher) CalendarTransitionController.getActivity(host).findViewById(R.id.year_view_viewSwitcher);
            // The current page is whatever the switcher shows now, so the clicked-month rect is
            // taken from the page on screen.
            YearView yearView = (YearView) viewSwitcher.getCurrentView();
            CalendarTransitionController.getMonthViewEndRect(host).setToRect(new Rect(yearView.getClickMonthRectForYear()));
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getMonthViewEndRect(host), false);
            // The location is the year view's whole screen bounds, applied after the rect has been
            // fitted.
            CalendarTransitionController.getMonthViewEndRect(host).setLocation(SharedElementTransitions.getScreenBounds(yearView));
            // Widen the clicked month rect by 20% of its width on each side
            Rect monthRect = new Rect(yearView.getClickMonthRectForYear());
            int left = monthRect.left;
            int right = monthRect.right;
            float widenedLeft = left - (right - left) * 0.2F;
            monthRect.left = (int) widenedLeft;
            // The right edge uses the already moved left. For example, left 100 and right 200 give
            // a left of 80 and a right of (200 - 80) * 0.2 + 200 = 224; the casts drop any
            // fraction.
            monthRect.right = (int) ((right - monthRect.left) * 0.2F + right);
            CalendarTransitionController.getYearViewEndRect(host).setToRect(monthRect);
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearViewEndRect(host), true);
            Rect weekRect = new Rect(yearView.getWeekNumberRect());
            int weekLeft = weekRect.left;
            int weekRight = weekRect.right;
            float widenedWeekLeft = weekLeft - (weekRight - weekLeft) * 0.2F;
            weekRect.left = (int) widenedWeekLeft;
            // The same widening is applied to the week rect; its top and bottom are still the
            // original values at this point.
            weekRect.right = (int) ((weekRight - weekRect.left) * 0.2F + weekRight);
            // Place the week number rect directly above the widened month rect
            float monthTop = (float) CalendarTransitionController.getYearViewEndRect(host).getToRect().top;
            // The week rect keeps its height and ends at monthTop; for example, height 40 and
            // monthTop 300 give top 260 and bottom 300.
            weekRect.top = (int) (((float) ((int) monthTop)) - ((float) (weekRect.bottom - weekRect.top)));
            weekRect.bottom = (int) monthTop;
            CalendarTransitionController.getHeaderLabelEndRect(host).setToRect(weekRect);
            CalendarTransitionController.getMonthToYearSetA(host).setView(null);
            CalendarTransitionController.getMonthToYearSetB(host).setView(null);
        }
    }
}
