/*
 * Runs when a DayView popup window closes. If an event was attached, it reports once through
 * CalendarReporter. It then clears the day view's selection, press state and popup event, and
 * redraws the view.
 */
package com.android.calendar;

import android.widget.PopupWindow;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;

final class EventPopupDismissListener implements PopupWindow.OnDismissListener {
    final DayView dayView;
    final Event event;

    EventPopupDismissListener(DayView dayView, Event event) {
        this.dayView = dayView;
        this.event = event;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        Event event = this.event;
        if (!(event == null)) {
            CalendarReporter.reportEvent23();
        }
        DayView dayView = this.dayView;
        DayView.clearSelection(dayView);
        DayView.resetPressState(dayView);
        DayView.setPopupEvent(dayView, null);
        // Invalidation comes last, after all three resets.
        dayView.invalidate();
    }
}
