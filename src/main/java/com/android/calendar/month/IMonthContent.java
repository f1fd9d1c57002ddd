package com.android.calendar.month;

/**
 * Interface for month content
 */

public interface IMonthContent {
    /**
     * is doing vertical scroll
     * @return true if doing vertical scroll
     */
    boolean isDoingVerticalScroll();

    /**
     * get current view mode
     * @return view mode
     */
    int getCurrentViewMode();
}
