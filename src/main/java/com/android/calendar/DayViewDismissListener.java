/*
 * When a DayView popup closes, reports one of two events unless the DayView has already handled
 * the dismiss, then clears its popup state, selection and popup event and redraws it.
 */
package com.android.calendar;

import android.widget.PopupWindow;

import com.hihonor.calendar.common.utils.CalendarReporter;

final class DayViewDismissListener implements PopupWindow.OnDismissListener {
    final DayView dayView;

    DayViewDismissListener(DayView dayVIew) {
        this.dayView = dayVIew;
    }

    @Override
    public final void onDismiss() {
        DayView dayView = this.dayView;
        if (!DayView.isDismissHandled(dayView)) {
            if (dayView.isAllDayPopup) {
                CalendarReporter.reportEvent23();
            } else {
                CalendarReporter.reportEvent25();
            }
        }
        // The cleanup below runs whether or not an event was reported.
        DayView.resetPopupState(dayView);
        DayView.clearSelection(dayView);
        DayView.getPopupView(dayView).setEvent(null);
        DayView.setPopupEvent(dayView, null);
        dayView.invalidate();
    }
}
