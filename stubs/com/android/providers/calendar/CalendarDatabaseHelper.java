/*
 * Stand-in for the database helper of the vendor ROM's calendar provider (package
 * com.android.providers.calendar). The app looks for its upgrade steps by reflection to learn which
 * columns the provider keeps; hoststubs.CalendarProvider keeps the event-conflict columns
 * (conflict_tag, hasAlarmClock, calendar_uuid) that version 1104 added, so that step is here.
 */
package com.android.providers.calendar;

import android.database.sqlite.SQLiteDatabase;

public class CalendarDatabaseHelper {
    void upgradeToVersion1104(SQLiteDatabase db) {
    }
}
