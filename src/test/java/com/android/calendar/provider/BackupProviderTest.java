package com.android.calendar.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.android.calendar.event.EditEventHelper;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A subscription restored through the backup provider is stored once and handed back to
 * the next backup; the calendar's widgets are handed to the backup with their events and restored onto them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupProviderTest {
    @Test
    public void restoredSubscriptionIsStoredOnceAndBackedUpAgain() {
        Robolectric.setupContentProvider(BackupProvider.class, "com.android.calendar.backupprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri relation = Uri.parse("content://com.android.calendar.backupprovider/subscription_relation");
        ContentValues row = new ContentValues();
        row.put("_id", 42);
        row.put("service_id", "almanac");
        row.put("settings", "{\"on\":true}");

        resolver.insert(relation, row);
        assertNull(resolver.insert(relation, row));

        try (Cursor c = resolver.query(relation, new String[] {"service_id", "settings"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("almanac", c.getString(0));
            assertEquals("{\"on\":true}", c.getString(1));
        }
    }

    /** An important-day widget's row goes into the backup, naming its event by the event's uuid, and comes back. */
    @Test
    public void widgetRowIsBackedUpWithItsEvent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Mum's birthday");
        event.put(CalendarContract.Events.DTSTART, 1767225600000L);
        event.put(CalendarContract.Events.DTEND, 1767229200000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        event.put("event_uuid", "birthday-uuid");
        long eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues widget = new ContentValues();
        widget.put("widget_id", 7);
        widget.put("event_id", eventId);
        widget.put("event_title", "Mum's birthday");
        widget.put("style_layout", 0);
        resolver.insert(EditEventHelper.APPWIDGETID_TABLE_URI, widget);
        Robolectric.setupContentProvider(BackupProvider.class, "com.android.calendar.backupprovider");

        Uri backupWidgets = Uri.parse("content://com.android.calendar.backupprovider/AppWidgetId_table");
        ContentValues backedUp = new ContentValues();
        try (Cursor c = resolver.query(backupWidgets, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(7, c.getInt(c.getColumnIndexOrThrow("widget_id")));
            assertEquals("birthday-uuid", c.getString(c.getColumnIndexOrThrow("widget_data1")));
            DatabaseUtils.cursorRowToContentValues(c, backedUp);
        }

        // Restored, the row binds the widget to the event of that uuid again.
        resolver.delete(EditEventHelper.APPWIDGETID_TABLE_URI, null, null);
        backedUp.put("event_id", -1L);
        assertNotNull(resolver.insert(backupWidgets, backedUp));
        try (Cursor c = resolver.query(EditEventHelper.APPWIDGETID_TABLE_URI, new String[] {"widget_id", "event_id"},
                null, null, null)) {
            c.moveToFirst();
            assertEquals(7, c.getInt(0));
            assertEquals(eventId, c.getLong(1));
        }
    }

    /** A restore that asks for no files leaves the app's files alone, whatever archive an earlier backup left. */
    @Test
    public void restoreAskingForNoFilesKeepsTheFiles() throws Exception {
        Robolectric.setupContentProvider(BackupProvider.class, "com.android.calendar.backupprovider");
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri provider = Uri.parse("content://com.android.calendar.backupprovider/");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("pref_key_calendar_preference_backup_version", 4).commit();
        Files.write(new File(app.getFilesDir(), "old.txt").toPath(), new byte[] {1});
        resolver.openFileDescriptor(Uri.withAppendedPath(provider, "shared_pref"), "r").close();
        File note = new File(app.getFilesDir(), "note.txt");
        Files.write(note.toPath(), new byte[] {2});

        Bundle start = new Bundle();
        start.putInt("version", 4);
        assertTrue(resolver.call(provider, "backup_recover_start", null, start)
                .getStringArrayList("openfile_uri_list").isEmpty());
        resolver.call(provider, "backup_recover_complete", null, new Bundle());
        assertTrue(note.exists());
    }
}
