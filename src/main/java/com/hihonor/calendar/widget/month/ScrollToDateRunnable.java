/*
 * Jumps the switch view to a given time and announces it. The month time is updated only when the
 * target falls in a different year or month. Then a gesture intent carrying the target time is
 * broadcast within the app's own package and kept as the view's gesture intent. Finally the
 * pending intent and the pending-switch flag are cleared.
 */
package com.hihonor.calendar.widget.month;

import android.content.Intent;
import android.os.Bundle;

final class ScrollToDateRunnable implements Runnable {
    final CalendarSwitchView switchView;
    final long timeMillis;

    ScrollToDateRunnable(CalendarSwitchView calendarSwitchView, long timeInMillis) {
        this.switchView = calendarSwitchView;
        this.timeMillis = timeInMillis;
    }

    @Override
    public final void run() {
        long millis = timeMillis;
        boolean needJumpTime = true;
        // If either time object is null, the comparison is skipped and the month time is always
        // updated.
        if (CalendarSwitchView.getTodayTime(switchView) != null
                && CalendarSwitchView.getCurrentMonthTime(switchView) != null) {
            // Overwrites the view's shared today time object in place with the target before
            // comparing.
            CalendarSwitchView.getTodayTime(switchView).set(millis);
            if (CalendarSwitchView.getTodayTime(switchView).getYear()
                    == CalendarSwitchView.getCurrentMonthTime(switchView).getYear()
                    && CalendarSwitchView.getTodayTime(switchView).getMonth()
                    == CalendarSwitchView.getCurrentMonthTime(switchView).getMonth()) {
                needJumpTime = false;
            }
        }
        if (needJumpTime) {
            CalendarSwitchView.updateMonthTime(switchView, millis);
        }
        Bundle bundle = new Bundle();
        int gq = 2;
        bundle.putInt("GestureType", gq);
        bundle.putLong("CALENDAR_TIME", millis);
        int nYV = 2000;
        bundle.putFloat("VelocityY", -nYV / 2f);
        Intent intent = new Intent(CalendarSwitchView.getGestureIntent(switchView));
        intent.putExtras(bundle);
        CalendarSwitchView.setPendingIntent(switchView, intent);
        // The package restriction is set before the copy below, so the stored gesture intent
        // carries it too.
        CalendarSwitchView.getPendingIntent(switchView).setPackage(switchView.getContext().getPackageName());
        switchView.getContext().sendBroadcast(CalendarSwitchView.getPendingIntent(switchView));

        CalendarSwitchView.setGestureIntent(switchView,
                new Intent(CalendarSwitchView.getPendingIntent(switchView)));
        CalendarSwitchView.setPendingIntent(switchView, null);
        CalendarSwitchView.setPendingSwitch(switchView, false);
    }
}
