/*
 * Loads data for the 42-cell month grid, six weeks of seven days. While the view is loading, it
 * creates one map per cell and asks the event loader to fill them in the background from the first
 * Julian day. A completion Runnable then copies each cell's month day into the lunar and day
 * labels, and puts holiday names into the day labels when a redraw is needed. When the view is not
 * loading, it only clears leftover event details and may refill the lunar labels.
 */
package com.android.calendar.month;

import android.content.Context;
import android.text.TextUtils;

import calendar.holiday.HolidayUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

class MonthLoadTask implements Runnable {
    final MonthView view;

    MonthLoadTask(MonthView monthView) {
        this.view = monthView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int firstJulianDay;
        MonthView monthView = this.view;
        if (MonthView.isLoading(monthView)) {
            final ArrayList dayMaps = new ArrayList();
            int i = 0;
            // Stays 0 if the preference is missing or not a number, so no correction is applied.
            int correctionDays = 0;
            try {
                Context viewContext = MonthView.getViewContext(monthView);
                Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                correctionDays = Integer.parseInt(CalendarHelper2.getStringPreference(viewContext, "error_correction_key", "0"));
            } catch (NumberFormatException e) {
                CalendarLog.logErrorDetail("MonthView", "SharedPreference cannot transform Integer");
            }
            // Only the Islamic civil calendar shifts the load start: a correction of 1 with a
            // first Julian day of 2460000 loads from 2459999.
            if (SubscriptionUtils.isIslamicCivilCalendar(MonthView.getViewContext(monthView))) {
                firstJulianDay = MonthView.getFirstJulianDay(monthView) - correctionDays;
            } else {
                firstJulianDay = MonthView.getFirstJulianDay(monthView);
            }
            // Every cell needs a map before the loader runs, because the completion Runnable reads
            // dayMaps.get(cell) for all 42 cells.
            while (i < 42) {
                dayMaps.add(new HashMap(3));
                i++;
            }
            final Runnable runnable = new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    // Stops if the view's switcher is gone or loading was turned off while the
                    // background load ran.
                    if (MonthView.getViewSwitcher(MonthLoadTask.this.view) == null) {
                        return;
                    }
                    MonthView targetView = MonthLoadTask.this.view;
                    if (!MonthView.isLoading(targetView)) {
                        return;
                    }
                    MonthView.setEventMaps(targetView, dayMaps);
                    CalendarTime calendarTime = new CalendarTime(MonthView.getUtcTimeZone());
                    // Labels count from the uncorrected first Julian day, not from the shifted
                    // load start.
                    int firstDayOffset = MonthView.getFirstJulianDay(targetView);
                    calendarTime.setJulianDay(firstDayOffset);
                    for (int cell = 0; cell < 42; cell++) {
                        // A map without a monthday entry gives null here.
                        String monthDay = (String) ((HashMap) dayMaps.get(cell)).get("monthday");
                        MonthView.setLocalDayNumber(targetView, MonthView.getLunarLabels(targetView), cell, monthDay);
                        if (MonthView.getNeedsRedraw(targetView)) {
                            // This is set on every pass because firstDayOffset advances one day
                            // per cell, so cell n is the first day plus n.
                            calendarTime.setJulianDay(firstDayOffset);
                            // A non-empty holiday name replaces the day number in the day label;
                            // the festival count is stored either way.
                            String holidayName = HolidayUtils.getHolidayName(MonthView.getViewContext(targetView), calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
                            MonthView.getDayStates(targetView)[cell] = HolidayUtils.countFestivals(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay(), MonthView.getViewContext(targetView), false);
                            if (!TextUtils.isEmpty(holidayName)) {
                                MonthView.getDayLabels(targetView)[cell] = holidayName;
                            } else {
                                MonthView.setLocalDayNumber(targetView, MonthView.getDayLabels(targetView), cell, monthDay);
                            }
                        } else {
                            MonthView.setLocalDayNumber(targetView, MonthView.getDayLabels(targetView), cell, monthDay);
                        }
                        firstDayOffset++;
                    }
                    // Uses requestRedraw when event details exist and a plain invalidate
                    // otherwise.
                    if (MonthView.getEventDetails(targetView) != null && !MonthView.getEventDetails(targetView).isEmpty()) {
                        targetView.requestRedraw();
                    } else {
                        targetView.invalidate();
                    }
                }
            };
            // The last Runnable only invalidates the view and never reads dayMaps.
            MonthView.getEventLoader(monthView).loadCalendarsInBackground(42, dayMaps, firstJulianDay, runnable, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MonthLoadTask.this.view.invalidate();
                }
            });
            return;
        }
        if (MonthView.getEventDetails(monthView) != null && !MonthView.getEventDetails(monthView).isEmpty()) {
            MonthView.getEventDetails(monthView).clear();
        }
        // Lunar labels are refilled when the first day of the week is 1 or a redraw is pending.
        if (MonthView.getFirstDayOfWeek(monthView) == 1 || MonthView.getNeedsRedraw(monthView)) {
            MonthView.fillLunarLabels(monthView);
        }
    }
}
