/*
 * Orders holiday items by colorIndex from highest to lowest when used to sort.
 */
package com.android.calendar.month;

import java.util.Comparator;

public final class DescendingCountComparator implements Comparator<MonthView.CountryHolidayItem> {
    @Override // java.util.Comparator
    public final int compare(MonthView.CountryHolidayItem countryHolidayItem, MonthView.CountryHolidayItem countryHolidayItem2) {
        int i = MonthView.DEFAULT_OFFSET;
        // Passing the second item first reverses the natural order, so an item with colorIndex 5
        // sorts ahead of one with 2.
        return Integer.compare(countryHolidayItem2.colorIndex, countryHolidayItem.colorIndex);
    }
}
