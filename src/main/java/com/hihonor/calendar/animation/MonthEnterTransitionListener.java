/*
 * Sets up the geometry of the year-to-month transition when the entering month scene is captured.
 * It finds month_all_view and works out the height of its day area. A screen rect trimmed to that
 * height goes into the year and month start rects, the month header label bounds go into the
 * header start rect, and the year-to-month set's view is set to null.
 */
package com.hihonor.calendar.animation;

import android.graphics.Rect;
import android.view.View;

import com.android.calendar.month.MonthAllView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;
import transition.SharedElementTransitions;

class MonthEnterTransitionListener implements SceneTransitionBase2.StatusListener {
    final CalendarTransitionController host;

    MonthEnterTransitionListener(CalendarTransitionController host) {
        this.host = host;
    }

    @Override
    public final void onStatus(SceneTransitionBase2.CaptureState status) {
        if (status == SceneTransitionBase2.CaptureState.ON_CAPTURE_END_ENTER) {
            View monthView = CalendarTransitionController.getActivity(host).findViewById(R.id.month_all_view);
            if (monthView != null) {
                // Starts as the whole view height. Only a MonthAllView replaces it with the
                // day-area height and sets the Y offset; any other view keeps the full height and
                // leaves the offset unchanged.
                float monthViewHeight = (float) monthView.getHeight();
                if (monthView instanceof MonthAllView) {
                    monthViewHeight = ((MonthAllView) monthView).getMonthView().getMonthDayAreaHeight();
                    // The offset is the area below the day grid; for example, view height 1500 and
                    // day area 1200 give 300.
                    CalendarTransitionController.getYearOffsetRect(host).setOffsetY(monthView.getHeight() - monthViewHeight);
                } else {
                    CalendarLog.logInfo("CalendarAnimUtils", "this view is not month view");
                }
                Rect offset = SharedElementTransitions.getScreenBounds(monthView);
                // The rect runs from the screen top down by the chosen height; for example, top
                // 200 and height 1200 give bottom 1400.
                offset.bottom = offset.top + ((int) monthViewHeight);
                // Year and month start rects get separate copies, so fitting the year rect does
                // not change the month rect.
                CalendarTransitionController.getYearViewStartRect(host).setToRect(new Rect(offset));
                CalendarTransitionController.fitRectAspect(host, CalendarTransitionController.getYearViewStartRect(host), true);
                CalendarTransitionController.getMonthViewStartRect(host).setToRect(new Rect(offset));
                CalendarTransitionController.getMonthViewStartRect(host).setLocation(new Rect(offset));
                // month_headerLabelView is looked up on the activity, not inside monthView.
                CalendarTransitionController.getHeaderLabelStartRect(host).setToRect(SharedElementTransitions.getScreenBounds(CalendarTransitionController.getActivity(host).findViewById(R.id.month_headerLabelView)));
                CalendarTransitionController.getYearToMonthSet(host).setView(null);
            }
        }
    }
}
