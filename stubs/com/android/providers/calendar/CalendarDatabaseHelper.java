/*
 * Stand-in for the database helper of the device's calendar provider package
 * (com.android.providers.calendar). The app learns which vendor provider features the device has
 * from the upgrade steps this class declares, by reflection: hoststubs.CalendarProvider keeps the
 * clock-reminder and cloud-data columns (1102), the event-conflict columns conflict_tag,
 * hasAlarmClock, calendar_uuid (1104) and the instance query with attendees (1109), so those steps
 * are here; they have nothing left to do.
 */
package com.android.providers.calendar;

import android.database.sqlite.SQLiteDatabase;

public class CalendarDatabaseHelper {
    private CalendarDatabaseHelper() {
    }

    static void upgradeToVersion1102(SQLiteDatabase db) {
    }

    void upgradeToVersion1104(SQLiteDatabase db) {
    }

    /** Version 1109: instances/whenbydayattendees. */
    public void upgradeToVersion1109(SQLiteDatabase db) {
    }
}
