/*
 * Keeps the loader it serves and answers three hooks. The two hide checks take a calendar type,
 * and refineCalendarSubscriptionList returns the very list object it receives.
 */
package com.android.calendar.hap.subscription.calendars;

import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;

import java.util.ArrayList;

/**
 * Customization hooks for CalendarDataLoader; by default nothing is hidden or removed.
 */
public class HwCustCalendarDataLoader {
    private CalendarDataLoader mCalendarDataLoader;

    public HwCustCalendarDataLoader(CalendarDataLoader calendarDataLoader) {
        mCalendarDataLoader = calendarDataLoader;
    }

    public boolean isHideHebrew(ICU4JFactory.CalandarType calendarType) {
        return false;
    }

    public boolean isHideJapanese(ICU4JFactory.CalandarType calendarType) {
        return false;
    }

    public ArrayList<CalendarRowInfo> refineCalendarSubscriptionList(
            ArrayList<CalendarRowInfo> calendarDisplayList) {
        return calendarDisplayList;
    }
}
