/*
 * Opens the month view from the today control. The view's displayed month and the current time are
 * both formatted as abbreviated month plus year. The current time is passed only if the two match;
 * otherwise the displayed month's time is passed. So tapping while another month is shown reopens
 * that month, not today.
 */
package com.hihonor.calendar.widget.month;

import android.text.format.DateUtils;
import android.view.View;

final class TodayClickListener implements View.OnClickListener {
    final CalendarSwitchView switchView;
    final boolean animate;

    TodayClickListener(CalendarSwitchView calendarSwitchView, boolean isAnimate) {
        this.switchView = calendarSwitchView;
        this.animate = isAnimate;
    }

    @Override
    public void onClick(View view) {
        String date = DateUtils.formatDateTime(switchView.getContext(),
                CalendarSwitchView.getMonthMillis(switchView),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY
                        | DateUtils.FORMAT_SHOW_YEAR);
        long today = System.currentTimeMillis();
        if (!date.equals(DateUtils.formatDateTime(switchView.getContext(), today,
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY
                        | DateUtils.FORMAT_SHOW_YEAR))) {
            today = CalendarSwitchView.getMonthMillis(switchView);
        }
        MonthWidgetUtils.openMonthView(switchView.getContext(),
                today, animate, switchView, false);
    }
}
