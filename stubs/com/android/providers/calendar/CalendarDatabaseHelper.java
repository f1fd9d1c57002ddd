/*
 * Stand-in for the database helper of the device's calendar provider package
 * (com.android.providers.calendar), which the app probes by reflection to learn which columns the
 * provider has. hoststubs.CalendarProvider keeps the clock-reminder and cloud-data columns (1102) and
 * the event-conflict columns conflict_tag, hasAlarmClock, calendar_uuid (1104), and it serves the
 * instances- and events-with-attendees queries (1109), so those upgrade steps are here; they have
 * nothing left to do.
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

    void upgradeToVersion1109(SQLiteDatabase db) {
    }
}
