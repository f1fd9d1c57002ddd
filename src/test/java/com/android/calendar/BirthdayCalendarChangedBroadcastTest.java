package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the birthday calendar changes, contact birthdays become yearly all-day events. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayCalendarChangedBroadcastTest {
    /** The device's contacts provider, holding one contact with a birthday. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.toString().contains("profile")) {
                cursor.addRow(new Object[] {"com.android.hihonor.phone", "1990-05-17", "Ada", 7L, 70L, 3, "Phone"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The same contact, renamed, with an anniversary (type 4) besides the birthday. */
    public static class TwoDates extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.toString().contains("profile")) {
                cursor.addRow(new Object[] {"com.android.hihonor.phone", "1990-05-17", "Ada Lovelace", 7L, 70L, 3, "Phone"});
                cursor.addRow(new Object[] {"com.android.hihonor.phone", "2015-09-03", "Ada Lovelace", 7L, 71L, 4, "Phone"});
            }
            return cursor;
        }
    }

    @Test
    public void contactBirthdayBecomesAYearlyEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The device's birthday calendar.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.hihonor.birthday");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Birthday calendar");
        long calendarId = Long.parseLong(app.getContentResolver()
                .insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment());

        app.sendBroadcast(new Intent("com.android.calendar.BIRTHDAY_CALENDAR_CHANGED"));
        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    "title = ? AND calendar_id = ? AND rrule LIKE 'FREQ=YEARLY%' AND allDay = 1",
                    new String[] {"Ada", String.valueOf(calendarId)}, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0;
        });
        assertEquals(1, count[0]);
    }

    /** A renamed contact's birthday and anniversary each keep their own event. */
    @Test
    public void birthdayAndAnniversaryOfOneContactStayTwoEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        Robolectric.setupContentProvider(TwoDates.class, ContactsContract.AUTHORITY);
        // Both dates are already in the calendar under the contact's old name.
        for (int type = 10; type <= 11; type++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, "Ada");
            event.put(CalendarContract.Events.DTSTART, 0L);
            event.put(CalendarContract.Events.SYNC_DATA1, type);
            event.put(CalendarContract.Events.SYNC_DATA2, 7L);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }

        app.sendBroadcast(new Intent("com.android.calendar.BIRTHDAY_CALENDAR_CHANGED"));
        StringBuilder types = new StringBuilder();
        MainScreenTests.waitFor(() -> {
            types.setLength(0);
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {CalendarContract.Events.SYNC_DATA1}, "title = ?", new String[] {"Ada Lovelace"},
                    CalendarContract.Events.SYNC_DATA1)) {
                while (cursor.moveToNext()) {
                    types.append(cursor.getString(0)).append(' ');
                }
                return cursor.getCount() == 2;
            }
        });
        assertEquals("10 11 ", types.toString());
    }

    /** On a device without a birthday calendar the app creates one and fills it from contacts. */
    @Test
    public void contactBirthdayGoesIntoACalendarTheAppCreates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        app.sendBroadcast(new Intent("com.android.calendar.BIRTHDAY_CALENDAR_CHANGED"));
        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    "title = ? AND account_type = 'com.android.hihonor.birthday' AND calendar_displayName = ?"
                            + " AND rrule LIKE 'FREQ=YEARLY%'",
                    new String[] {"Ada", "Birthday calendar"}, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0;
        });
        assertEquals(1, count[0]);
    }
}
