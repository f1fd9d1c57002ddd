/*
 * Handles taps on the next-month control. It drops rapid repeats and reports the animate flag,
 * then marks a switch as pending. It then moves the view's month time to the 1st of the following
 * month, flips the view forward and stores a gesture intent for that month. The pending flag stays
 * set here; SwitchBroadcastRunnable sends the stored intent and then clears the flag.
 */
package com.hihonor.calendar.widget.month;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;

final class NextMonthClickListener implements View.OnClickListener {
    final CalendarSwitchView switchView;
    final boolean animate;

    NextMonthClickListener(CalendarSwitchView calendarSwitchView, boolean isAnimate) {
        this.switchView = calendarSwitchView;
        this.animate = isAnimate;
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRepeatedClick(view)) {
            CalendarLog.logWarnMessage("CalendarSwitchView", " right invalidClick");
            return;
        }
        CalendarReporter.reportFromFlag(animate);

        // double check pending state
        if (CalendarSwitchView.isPendingSwitch(switchView)) {
            return;
        }
        // From here on, further taps return at the check above until the pending flag is cleared.
        CalendarSwitchView.setPendingSwitch(switchView, true);

        CalendarTime time = new CalendarTime(CalendarSwitchView.getCurrentMonthTime(switchView));
        time.setMonth(time.getMonth() + 1);
        time.setDate(1);
        time.normalize();
        int julianMonth = time.getYear() * 12 + time.getMonth();
        // year * 12 + month is 60000 only for year 5000 with month 0. That step is refused and the
        // flag is cleared, so later taps are not blocked.
        if (julianMonth == 60000) {
            CalendarSwitchView.setPendingSwitch(switchView, false);
            return;
        }
        switchView.showNext();
        long new_month_time = time.getTimeMillis();// 时间向后滚一个月
        CalendarSwitchView.updateMonthTime(switchView, new_month_time);
        Bundle bundle = new Bundle();
        int gq = 2;
        bundle.putInt("GestureType", gq);
        bundle.putLong("CALENDAR_TIME", new_month_time);
        int nYV = 2000;
        // -2000 / 2f gives -1000, while the previous-month listener stores +1000 here.
        bundle.putFloat("VelocityY", -nYV / 2f);
        Intent intent = new Intent(CalendarSwitchView.getGestureIntent(switchView));
        intent.putExtras(bundle);
        CalendarSwitchView.setPendingIntent(switchView, intent);
    }
}
