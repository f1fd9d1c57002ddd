/*
 * Stand-in for the device calendar provider's database helper (package com.android.providers.calendar).
 * The app learns which vendor provider features the device has from the upgrade steps this class
 * declares (HnUtils.isSupportAttendeeQuery looks for version 1109); the provider stand-in
 * (hoststubs.CalendarProvider) serves what that version adds, the instance query with attendees.
 */
package com.android.providers.calendar;

import android.database.sqlite.SQLiteDatabase;

public class CalendarDatabaseHelper {
    /** Version 1109: instances/whenbydayattendees; the stand-in's schema already has it. */
    public void upgradeToVersion1109(SQLiteDatabase db) {
    }
}
