/*
 * Callback for a selected index range; the third parameter is an int, not a boolean.
 */
package com.android.calendar.month;

public interface OnRangeSelectedListener {
    void onRangeSelected(int startIndex, int endIndex, int isRangeSelectionComplete);
}
