package com.android.calendar.agenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertTrue;
import android.net.Uri;
import android.widget.HeaderViewListAdapter;
import hoststubs.FileProviderCache;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Events chosen on the multi-select screen are deleted together after confirming, or shared.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteMultipleActivityTest {
    /**
     * The screen lists the events in rows; a second row tapped joins the chosen one, and both
     * are deleted together.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void rowsTappedOnTheListAreDeletedTogether() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() + 86400000L;
        long keep = insertEvent(app, "Keep me", start);
        long chosen = insertEvent(app, "Old meeting", start + 7200000L);
        insertEvent(app, "Old lunch", start + 14400000L);

        Intent intent = new Intent(app, DeleteMultipleActivity.class).putExtra("EVENT_ID", chosen);
        DeleteMultipleActivity activity = Robolectric.buildActivity(DeleteMultipleActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listholder);
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(list, "Old lunch") != null);
        // The rows are laid out on the screen; the user taps the one of "Old lunch".
        TextView lunch = MainScreenTests.shownText(list, "Old lunch");
        assertTrue(MainScreenTests.onScreen(lunch));
        int position = list.getPositionForView(lunch);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        assertEquals("2 selected", activity.getActionBar().getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_action_done);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int[] left = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {"_id"}, null, null, null)) {
                left[0] = c.getCount();
            }
            return left[0] == 1;
        });
        assertEquals(1, left[0]);
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {"_id"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(keep, c.getLong(0));
        }
    }


    /** A second event ticked in the list is shared with the chosen one as a .vcs file. */
    @Test
    public void tickedEventsAreSharedAsOneVcalendarFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        FileProviderCache.clear();
        long start = System.currentTimeMillis() + 86400000L;
        long chosen = insertEvent(app, "Old meeting", start);
        long ticked = insertEvent(app, "Team lunch", start + 7200000L);
        Intent intent = new Intent(app, DeleteMultipleActivity.class).putExtra("EVENT_ID", chosen);
        DeleteMultipleActivity activity = Robolectric.buildActivity(DeleteMultipleActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        ListView list = activity.findViewById(R.id.listholder);
        MainScreenTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // The list ends with a footer, so its adapter wraps the events' adapter.
        AgendaEventAdapter adapter = (AgendaEventAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int position = 0;
        while (adapter.getSelectEventInfo(position).getId() != ticked) {
            position++;
        }
        list.performItemClick(adapter.getView(position, null, list), position, ticked);

        shadowOf(activity).clickMenuItem(R.id.menu_action_share);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.vcs_option).performClick();
        Intent[] chooser = new Intent[1];
        MainScreenTests.waitFor(() -> {
            chooser[0] = shadowOf(activity).getNextStartedActivity();
            return chooser[0] != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction());
        });
        Uri stream = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String vcs = new String(Files.readAllBytes(
                new File(app.getCacheDir(), "sharing_files/" + stream.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(vcs, vcs.contains("Old meeting") && vcs.contains("Team lunch"));
    }

    /**
     * A repeating event stores its length as a duration, not an end: its row still ends on its
     * own day and is not taken for an event over several days.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void repeatingEventEndsOnItsOwnDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Weekly sync");
        event.put(CalendarContract.Events.DTSTART, LocalDate.now().plusDays(1).atTime(10, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        event.put(CalendarContract.Events.DURATION, "P3600S");
        event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=4");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        long chosen = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent intent = new Intent(app, DeleteMultipleActivity.class).putExtra("EVENT_ID", chosen);
        DeleteMultipleActivity activity = Robolectric.buildActivity(DeleteMultipleActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listholder);
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(list, "Weekly sync") != null);
        AgendaEventAdapter adapter = (AgendaEventAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int position = 0;
        while (adapter.getSelectEventInfo(position).getId() != chosen) {
            position++;
        }
        SelectEventInfo row = adapter.getSelectEventInfo(position);
        assertEquals(row.getStartDay(), row.getEndDay());
    }

    private static long insertEvent(Application app, String title, long start) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A day's header names that day, also in a zone whose date is not GMT's date now. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void dayHeaderNamesItsDayWhereTheDateIsNotGmts() throws Exception {
        ZoneId zone = ZoneId.of(ZonedDateTime.now(ZoneOffset.UTC).getHour() >= 10 ? "Etc/GMT-14" : "Etc/GMT+12");
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            Application app = RuntimeEnvironment.getApplication();
            PrivacyUtil.setUserAgreed(true);
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            CalendarProviderInstaller.install();
            LocalDate day = LocalDate.now(zone).plusDays(2);
            long chosen = insertEvent(app, "Old meeting", day.atTime(12, 0).atZone(zone).toInstant().toEpochMilli());
            Intent intent = new Intent(app, DeleteMultipleActivity.class).putExtra("EVENT_ID", chosen);
            DeleteMultipleActivity activity = Robolectric.buildActivity(DeleteMultipleActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.listholder);
            MainScreenTests.waitFor(() -> MainScreenTests.shownText(list, "Old meeting") != null);
            String header = ((TextView) list.findViewById(R.id.date)).getText().toString();
            assertTrue(header, header.startsWith(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)
                    .toUpperCase(Locale.US) + ", ") && header.matches(".*\\b" + day.getDayOfMonth() + "\\b.*"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
