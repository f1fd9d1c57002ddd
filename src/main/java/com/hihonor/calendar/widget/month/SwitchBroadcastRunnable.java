/*
 * Sends the gesture intent a month listener stored, keeps a copy as the view's gesture intent,
 * then clears the pending intent and the pending-switch flag. With no pending intent it does
 * nothing, so the flag stays as it was.
 */
package com.hihonor.calendar.widget.month;

import android.content.Intent;

class SwitchBroadcastRunnable implements Runnable {
    final CalendarSwitchView switchView;

    SwitchBroadcastRunnable(CalendarSwitchView calendarSwitchView) {
        this.switchView = calendarSwitchView;
    }

    @Override
    public final void run() {
        if (CalendarSwitchView.getPendingIntent(switchView) != null) {
            switchView.getContext().sendBroadcast(CalendarSwitchView.getPendingIntent(switchView));
            CalendarSwitchView.setGestureIntent(switchView,
                    new Intent(CalendarSwitchView.getPendingIntent(switchView)));
            CalendarSwitchView.setPendingIntent(switchView, null);
            CalendarSwitchView.setPendingSwitch(switchView, false);
        }
    }
}
