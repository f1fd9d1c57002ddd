/*
 * Holds a CalendarSwitchView and an animate flag as a MonthGestureDetector gesture listener, and
 * declares no listener methods of its own.
 */
package com.hihonor.calendar.widget.month;

final class SwitchCallback implements MonthGestureDetector.OnGestureListener {
    final CalendarSwitchView switchView;
    final boolean animate;

    SwitchCallback(CalendarSwitchView calendarSwitchView, boolean isAnimate) {
        this.switchView = calendarSwitchView;
        this.animate = isAnimate;
    }
}
