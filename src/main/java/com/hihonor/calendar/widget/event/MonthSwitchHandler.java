/*
 * Keeps the picker's month pager and selected date in step. When a swipe direction is known, it
 * builds the target month in the picker's display time, starting from the selected date, and loads
 * that month into the switcher's next SingleMonthView. When the page switch completes, it copies
 * the display time back into the selected calendar, refreshes the display and notifies listeners.
 * The selected date moves to the new month only if onDirectionChanged has run before
 * onPageSwitched.
 */
package com.hihonor.calendar.widget.event;

import com.android.calendar.CalendarUtils;
import com.android.calendar.month.MonthViewSwitcher;
import com.hihonor.calendar.myday.view.SingleMonthView;

class MonthSwitchHandler implements MonthViewSwitcher.SwitcherChangeListener {

    /**
     * MonthSwitchHandler
     *
     * @param customHwDateAndTimePicker CustomHwDateAndTimePicker
     */
    MonthSwitchHandler(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
        this.picker = customHwDateAndTimePicker;
    }

    final CustomHwDateAndTimePicker picker;

    /**
     * onDirectionChanged
     *
     * @param direction int
     */
    @Override
    public final void onDirectionChanged(int direction) {
        // The display time restarts from the selected date on every call, so repeated direction
        // changes do not add up to several months.
        CustomHwDateAndTimePicker.getDisplayTime(this.picker).setTimeInMillis(
                CustomHwDateAndTimePicker.getSelectedCalendar(this.picker).getTimeInMillis());
        // Direction 1 moves one month forward and direction 2 one month back. The sign is swapped
        // in right-to-left locales. Any other direction keeps the selected month.
        if (direction == 1) {
            CustomHwDateAndTimePicker.getDisplayTime(this.picker).setMonth(CalendarUtils.isRtlLocale()
                    ? CustomHwDateAndTimePicker.getDisplayTime(this.picker).getMonth() - 1
                    : CustomHwDateAndTimePicker.getDisplayTime(this.picker).getMonth() + 1);
        } else if (direction == 2) {
            CustomHwDateAndTimePicker.getDisplayTime(this.picker).setMonth(CalendarUtils.isRtlLocale()
                    ? CustomHwDateAndTimePicker.getDisplayTime(this.picker).getMonth() + 1
                    : CustomHwDateAndTimePicker.getDisplayTime(this.picker).getMonth() - 1);
        }
        // The day is set to 1, so a completed switch always selects the first day of the month
        // shown.
        CustomHwDateAndTimePicker.getDisplayTime(this.picker).setMonthDay(1);
        ((SingleMonthView) CustomHwDateAndTimePicker.getMonthSwitcher(this.picker).getNextView())
                .setViewMonth(CustomHwDateAndTimePicker.getDisplayTime(this.picker).toMillis());
        ((SingleMonthView) CustomHwDateAndTimePicker.getMonthSwitcher(this.picker).getNextView())
                .setOnDateChangeListener(CustomHwDateAndTimePicker.getDateChangeListener(this.picker));
    }

    /**
     * onPageSwitched
     */
    @Override
    public final void onPageSwitched() {
        // Copies the month that onDirectionChanged prepared into the selected calendar before the
        // display is refreshed and listeners are notified.
        CustomHwDateAndTimePicker.getSelectedCalendar(this.picker).setTimeInMillis(
                CustomHwDateAndTimePicker.getDisplayTime(this.picker).toMillis());
        CustomHwDateAndTimePicker.refreshDisplay(this.picker);
        CustomHwDateAndTimePicker.notifyDateTimeChanged(this.picker);
    }
}
