package com.hihonor.calendar.calendars;

/**
 * Receives clicks on calendar rows.
 */
public interface AccountClickListener {
    /**
     * Called when the calendar row at the given position is clicked.
     *
     * @param position clicked position
     */
    void onAccountClick(int position);
}
