package com.android.calendar.month;

/**
 * Supplies the current view mode and whether the provider is enabled.
 * isMonthViewPaging tells whether the month view is paging on its own (a vertical drag between
 * month and week), during which the switcher leaves the touch to it.
 */
public interface ViewModeProvider {

    int getCurrentViewMode();

    boolean isEnabled();

    boolean isMonthViewPaging();
}
