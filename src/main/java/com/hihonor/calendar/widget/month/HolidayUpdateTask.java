package com.hihonor.calendar.widget.month;

import android.os.Bundle;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Loads holiday data for one date into the view. It fetches twice, first with the flag true and
 * then false, and applies each result separately.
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
        Bundle csBundle = HnWidgetMonthView.fetchHolidayBundle(view, view.getContext(),
                year, month, day, true);
        // A null bundle is skipped, so the view keeps whatever holiday data it already had for
        // that part.
        if (csBundle != null) {
            CalendarLog.logInfoDetail("HnWidgetMonthView", "update holiday.");
            HnWidgetMonthView.setHolidayNames(view, csBundle.getStringArrayList(
                "getHolidayInfoKey"));
            HnWidgetMonthView.setHolidayCounts(view, csBundle.getIntegerArrayList(
                "getHolidaysSizeKey"));
        }
        // The second fetch, with the flag false, is applied as a whole bundle rather than as the
        // names and counts lists.
        Bundle holidayBundle = HnWidgetMonthView.fetchHolidayBundle(view, view.getContext(),
                year, month, day, false);
        if (holidayBundle != null) {
            CalendarLog.logInfoDetail("HnWidgetMonthView", "update holiday.");
            HnWidgetMonthView.applyHolidayBundle(view, holidayBundle);
        }
    }
}
