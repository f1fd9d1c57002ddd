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
            // Assumes the switcher exists and that its current child is a YearView.
            ViewSwitcher viewSwitcher = (ViewSwitcher) CalendarTransitionController.getActivity(host).findViewById(R.id.year_view_viewSwitcher);
            YearView yearView = (YearView) viewSwitcher.getCurrentView();
            // Start bounds come from the clicked month and end bounds from the whole year view on
            // screen.
            CalendarTransitionController.getMonthViewEndRect(host).setToRect(new Rect(yearView.getClickMonthRectForYear()));
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getMonthViewEndRect(host), false);
            CalendarTransitionController.getMonthViewEndRect(host).setLocation(SharedElementTransitions.getScreenBounds(yearView));
            // Widen the clicked month rect by 20% of its width on each side
            Rect temp1 = new Rect(yearView.getClickMonthRectForYear());
            int left = temp1.left;
            int right = temp1.right;
            float widenedLeft = left - (right - left) * 0.2F;
            temp1.left = (int) widenedLeft;
            // The right edge uses the width already widened on the left. For example, left 100 and
            // right 200 give left 80, then right 224.
            temp1.right = (int) ((right - temp1.left) * 0.2F + right);
            CalendarTransitionController.getYearViewEndRect(host).setToRect(temp1);
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearViewEndRect(host), true);
            Rect temp2 = new Rect(yearView.getWeekNumberRect());
            int weekLeft = temp2.left;
            int weekRight = temp2.right;
            float widenedWeekLeft = weekLeft - (weekRight - weekLeft) * 0.2F;
            temp2.left = (int) widenedWeekLeft;
            // Same rule for the week rect. For example, left 10 and right 60 give left 0, then
            // right 60 + 60 * 0.2 = 72.
            temp2.right = (int) ((weekRight - temp2.left) * 0.2F + weekRight);
            // Place the week number rect directly above the widened month rect
            float f = (float) CalendarTransitionController.getYearViewEndRect(host).getToRect().top;
            // Keeps the week rect's height but ends it at the month start top, read after
            // applyRect. For example, top 400 and height 50 give top 350 and bottom 400.
            temp2.top = (int) (((float) ((int) f)) - ((float) (temp2.bottom - temp2.top)));
            temp2.bottom = (int) f;
            CalendarTransitionController.getHeaderLabelEndRect(host).setToRect(temp2);
            CalendarTransitionController.getMonthToYearSetA(host).setView(null);
            CalendarTransitionController.getMonthToYearSetB(host).setView(null);
        }
    }
}
