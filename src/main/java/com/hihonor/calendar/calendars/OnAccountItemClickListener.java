package com.hihonor.calendar.calendars;

/**
 * Called by CalendarsAdapter with the row index in its sorted items.
 */
public interface OnAccountItemClickListener {
    /**
     * When user clicks on a account, this method will be invoked.
     *
     * @param position The position on the screen.
     */
    void onAccountClick(int position);
}
