package com.dorbebex.calendar.caldav.view.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.content.SyncStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import app.resources.StringResources;

import com.android.calendar.MainScreenTests;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;

import hoststubs.CalDavServer;
import hoststubs.CalendarProviderInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.concurrent.ForkJoinPool;

/**
 * Work-calendar sync over CalDAV: the sync core reads the server's calendars and events
 * and writes them into the device calendar provider, with reminders and attendees; a later sync
 * by sync-token brings changes and deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class CalDavSyncTest {
    private static final String TYPE = "com.dorbebex.calendar.caldav";
    private static final String EVENT1 = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\n"
            + "UID:m1\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:20240105T090000Z\r\nDTEND:20240105T100000Z\r\n"
            + "SUMMARY:Team meeting\r\nLOCATION:Room 1\r\n"
            + "ATTENDEE;CN=Bob;PARTSTAT=ACCEPTED:mailto:bob@example.com\r\n"
            + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    private static final String EVENT1_MOVED = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\n"
            + "UID:m1\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:20240105T090000Z\r\nDTEND:20240105T110000Z\r\n"
            + "SUMMARY:Team meeting moved\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    private static final String EVENT2 = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\n"
            + "UID:m2\r\nDTSTAMP:20240101T000000Z\r\nDTSTART;VALUE=DATE:20240110\r\nDTEND;VALUE=DATE:20240111\r\n"
            + "SUMMARY:Holiday\r\nRRULE:FREQ=YEARLY\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    private static final String WEEKLY = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\n"
            + "UID:m3\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:20240101T090000Z\r\nDTEND:20240101T100000Z\r\n"
            + "SUMMARY:Standup\r\nRRULE:FREQ=WEEKLY;COUNT=6\r\nEXDATE:20240108T090000Z\r\nEXDATE:20240115T090000Z\r\n"
            + "END:VEVENT\r\nEND:VCALENDAR\r\n";

    private final CalDavServer server = new CalDavServer();
    private Context context;
    private String url;

    @Before
    public void setUp() throws Exception {
        System.setProperty("net.fortuna.ical4j.timezone.cache.impl", "net.fortuna.ical4j.util.MapTimeZoneCache");
        server.addAccount("alice", "secret", "alice@example.com");
        server.addCalendar("alice", "work", "Work", "#2E7CF6FF");
        server.putEvent("alice", "work", "m1.ics", EVENT1);
        url = server.start();
        CalendarProviderInstaller.install();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncImportsUpdatesAndDeletesEvents() throws Exception {
        Account account = new Account("alice@example.com", TYPE);
        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(account, "secret", null);
        accountManager.setUserData(account, "USER_DATA_USERNAME", "alice");
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(CalendarContract.AUTHORITY);

        CalendarList local = new CalendarList(account, client, CalendarSource.Android, url);
        local.readCalendarFromClient();
        CaldavSyncManager manager = new CaldavSyncManager(context, "alice", "secret", url);
        manager.setAccount(account);
        manager.setProvider(client);
        CalendarList remote = manager.getCalendarList(context);
        assertEquals(1, remote.getCalendarList().size());
        DavCalendar remoteCalendar = remote.getCalendarList().get(0);
        Uri calendarUri = remoteCalendar.checkAndroidCalendarList(local, "sid", "calendar_caldav", "seq");
        DavCalendar localCalendar = local.getCalendarByAndroidUri(calendarUri);

        // First sync: the event arrives with its reminder and attendee.
        assertTrue(remoteCalendar.readCalendarEvents(manager));
        SyncStats first = sync(localCalendar, remoteCalendar, manager);
        assertEquals(1, first.numInserts);
        assertEquals("Team meeting", single("title"));
        assertEquals(15, count(CalendarContract.Reminders.CONTENT_URI, "minutes = 15"));
        assertEquals(1, count(CalendarContract.Attendees.CONTENT_URI, "attendeeEmail = 'bob@example.com'"));
        assertEquals(1, count(CalendarContract.Calendars.CONTENT_URI, "account_type = '" + TYPE + "'") > 0 ? 1 : 0);

        // Second sync by token: the changed event is updated and the new one inserted.
        server.putEvent("alice", "work", "m1.ics", EVENT1_MOVED);
        server.putEvent("alice", "work", "m2.ics", EVENT2);
        assertTrue(remoteCalendar.getSyncTokenCalendarEvents(manager, localCalendar.getSyncToken()));
        SyncStats second = sync(localCalendar, remoteCalendar, manager);
        localCalendar.setSyncToken(remoteCalendar.getSyncToken(), true);
        assertEquals(1, second.numInserts);
        assertEquals(1, second.numUpdates);
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, "title = 'Team meeting moved'"));
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, "title = 'Holiday' AND allDay = 1 AND rrule = 'FREQ=YEARLY'"));

        // Third sync: the event deleted on the server goes away.
        server.deleteEvent("alice", "work", "m1.ics");
        assertTrue(remoteCalendar.getSyncTokenCalendarEvents(manager, localCalendar.getSyncToken()));
        SyncStats third = sync(localCalendar, remoteCalendar, manager);
        assertTrue(third.numDeletes > 0);
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, "title = 'Team meeting moved' AND deleted = 0"));
        client.close();
    }

    @Test
    public void exclusionDatesOnSeparateLinesAllStayOut() throws Exception {
        server.putEvent("alice", "work", "m3.ics", WEEKLY);
        Account account = new Account("alice@example.com", TYPE);
        AccountManager.get(context).addAccountExplicitly(account, "secret", null);
        AccountManager.get(context).setUserData(account, "USER_DATA_USERNAME", "alice");
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(CalendarContract.AUTHORITY);
        CalendarList local = new CalendarList(account, client, CalendarSource.Android, url);
        local.readCalendarFromClient();
        CaldavSyncManager manager = new CaldavSyncManager(context, "alice", "secret", url);
        manager.setAccount(account);
        manager.setProvider(client);
        DavCalendar remoteCalendar = manager.getCalendarList(context).getCalendarList().get(0);
        DavCalendar localCalendar = local.getCalendarByAndroidUri(
                remoteCalendar.checkAndroidCalendarList(local, "sid", "calendar_caldav", "seq"));
        assertTrue(remoteCalendar.readCalendarEvents(manager));
        sync(localCalendar, remoteCalendar, manager);

        // Six weekly meetings from 1 January, less the two excluded on 8 and 15 January.
        Uri instances = CalendarContract.Instances.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(Instant.parse("2023-12-01T00:00:00Z").toEpochMilli()))
                .appendPath(String.valueOf(Instant.parse("2024-03-01T00:00:00Z").toEpochMilli())).build();
        assertEquals(4, count(instances, "title = 'Standup'"));
        client.close();
    }

    @Test
    public void manualSyncThatCannotReachTheServerSaysItFailed() throws Exception {
        Account account = new Account("alice@example.com", TYPE);
        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(account, "secret", null);
        accountManager.setUserData(account, "USER_DATA_URL_KEY", url);
        context.getSharedPreferences("com.android.calendar_preferences", 0).edit()
                .putBoolean("show_sync_pact_dialog", true).commit();
        server.stop();
        Bundle extras = new Bundle();
        extras.putBoolean("manual_sync", true);
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(CalendarContract.AUTHORITY);

        new CaldavSyncAdapter(context).onPerformSync(account, extras, CalendarContract.AUTHORITY, client, new SyncResult());
        MainScreenTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(StringResources.toast_sync_failed), ShadowToast.getTextOfLatestToast());
        client.close();
    }

    private SyncStats sync(DavCalendar local, DavCalendar remote, CaldavSyncManager manager) throws Exception {
        return ForkJoinPool.commonPool().submit(new CalendarSyncTask(1, remote.getCalendarEvents().size(),
                new CalendarSyncTask.TaskRequest(local, remote, manager), context)).get();
    }

    private String single(String column) {
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{column}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private int count(Uri uri, String selection) {
        try (Cursor c = context.getContentResolver().query(uri, null, selection, null, null)) {
            if (selection.startsWith("minutes")) {
                return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("minutes")) : 0;
            }
            return c.getCount();
        }
    }
}
