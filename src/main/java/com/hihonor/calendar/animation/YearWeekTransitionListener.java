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
            // Assumes the switcher exists and that its current child is a YearView.
            YearView yearView = (YearView)
                    ((ViewSwitcher) CalendarTransitionController.getActivity(host).findViewById(R.id.year_view_viewSwitcher))
                            .getCurrentView();
            // Start bounds come from the clicked month and end bounds from the whole year view on
            // screen.
            CalendarTransitionController.getWeekRectStart(host).setToRect(new Rect(yearView.getClickMonthRectForYear()));
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getWeekRectStart(host), false);
            CalendarTransitionController.getWeekRectStart(host).setLocation(SharedElementTransitions.getScreenBounds(yearView));
            // Widen the clicked month rect by 20% of its width on each side
            Rect temp1 = new Rect(yearView.getClickMonthRectForYear());
            int left = temp1.left;
            int right = temp1.right;
            temp1.left = (int) (left - (right - left) * 0.2F);
            // The right edge uses the width already widened on the left. For example, left 100 and
            // right 200 give left 80, then right 200 + 120 * 0.2 = 224.
            temp1.right = (int) ((right - temp1.left) * 0.2F + right);
            CalendarTransitionController.getWeekHeaderRectEnd(host).setToRect(temp1);
            CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getWeekHeaderRectEnd(host), true);
            Rect temp2 = new Rect(yearView.getWeekNumberRect());
            int weekLeft = temp2.left;
            int weekRight = temp2.right;
            temp2.left = (int) (weekLeft - (weekRight - weekLeft) * 0.2F);
            // Same rule for the week rect. For example, left 10 and right 60 give left 0, then
            // right 72.
            temp2.right = (int) ((weekRight - temp2.left) * 0.2F + weekRight);
            // Place the week number rect directly above the widened month rect
            float f = (float) CalendarTransitionController.getWeekHeaderRectEnd(host).getToRect().top;
            // Keeps the week rect's height but ends it at the month start top, read after
            // applyRect. For example, top 400 and height 50 give 350 to 400.
            temp2.top = (int) (((float) ((int) f)) - ((float) (temp2.bottom - temp2.top)));
            temp2.bottom = (int) f;
            CalendarTransitionController.getWeekLabelRectEnd(host).setToRect(temp2);
            CalendarTransitionController.getWeekToYearSet(host).setView(null);
        }
    }
}
