package com.android.calendar;

/**
 * TAG is the account type of the calendar synced from the signed-in ID's phone account
 * (CalendarUtils.CLASSIC_ID_ACCOUNT_TYPE).
 */
public final class CalendarAccountTypes {
    public static final String TAG = CalendarUtils.CLASSIC_ID_ACCOUNT_TYPE;

    private CalendarAccountTypes() {
    }
}
