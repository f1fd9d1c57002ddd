package com.hihonor.calendar.widget.month;

import android.os.Bundle;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Loads holiday data for one date into the view. It fetches twice, first with the flag true and
 * then false, and applies each result in turn.
 */
final class HolidayUpdateTask implements Runnable {
    final HnWidgetMonthView view;
    final int year;
    final int month;
    final int day;

    HolidayUpdateTask(HnWidgetMonthView view, int year, int month, int day) {
        this.view = view;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void run() {
        HnWidgetMonthView view = this.view;
        Bundle csBundle = view.getWidgetRecessAndLocalData(view.getContext(), year, month, day, true);
        // A null bundle is skipped, so the view keeps whatever holiday data it already had.
        if (csBundle != null) {
            CalendarLog.logInfoDetail("HnWidgetMonthView", "update holiday.");
            view.updateHolidayData(csBundle);
        }
        // The second fetch, with the flag false, asks the holiday provider; its answer replaces
        // the local one.
        Bundle holidayBundle = view.getWidgetRecessAndLocalData(view.getContext(), year, month, day, false);
        if (holidayBundle != null) {
            CalendarLog.logInfoDetail("HnWidgetMonthView", "update holiday.");
            view.updateHolidayData(holidayBundle);
        }
    }
}
