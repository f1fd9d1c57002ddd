/*
 * Stand-in for the database helper of the device's calendar provider package
 * (com.android.providers.calendar), which the app probes by reflection to learn which columns the
 * provider has. hoststubs.CalendarProvider keeps the clock-reminder and cloud-data columns, so the
 * schema upgrade that adds them is here; it has nothing left to do.
 */
package com.android.providers.calendar;

import android.database.sqlite.SQLiteDatabase;

public class CalendarDatabaseHelper {
    private CalendarDatabaseHelper() {
    }

    static void upgradeToVersion1102(SQLiteDatabase db) {
    }
}
