package com.android.calendar.hap.textcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.agenda.AgendaEventAdapter;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.FileProviderCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Events picked for a message, from the messaging app's intent, come back as one .vcs file each. */
@RunWith(RobolectricTestRunner.class)
public class TextCalendarActivityTest {
    @Test
    public void pickedEventsAreReturnedAsVcalendarFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        FileProviderCache.clear();
        long start = System.currentTimeMillis() + 3600000L;
        long dentist = insertEvent(app, "Dentist visit", start);
        long haircut = insertEvent(app, "Haircut", start + 7200000L);
        // The messaging app asks for the picker by its action alone.
        Intent intent = new Intent("com.hihonor.action.MESSAGE_EVENTS").putExtra("request_vcs_file", true);
        ResolveInfo picker = app.getPackageManager().resolveActivity(intent, 0);
        assertTrue(picker.activityInfo.exported);
        intent.setClassName(picker.activityInfo.packageName, picker.activityInfo.name);
        // Not made visible: the list's day headers read a vendor ROM theme size (0x020100e9) that a
        // plain device lacks.
        TextCalendarActivity activity =
                Robolectric.buildActivity(TextCalendarActivity.class, intent).create().start().resume().get();

        ListView list = activity.findViewById(R.id.listholder);
        AgendaEventAdapter adapter = (AgendaEventAdapter) list.getAdapter();
        MainScreenTests.waitFor(() -> adapter.getCount() != 0);
        for (int position = 0; position < adapter.getCount(); position++) {
            long id = adapter.getSelectEventInfo(position).getId();
            if (id == dentist || id == haircut) {
                list.performItemClick(adapter.getView(position, null, list), position, id);
            }
        }
        TextCalendarActivity.onEndIconClick(activity, null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> files = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        StringBuilder vcs = new StringBuilder();
        for (Uri uri : files) {
            // The file provider's cache path
            File file = new File(app.getCacheDir(), "sharing_files/" + uri.getLastPathSegment());
            vcs.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(vcs.toString(), vcs.toString().contains("Dentist visit") && vcs.toString().contains("Haircut"));
    }

    private static long insertEvent(Application app, String title, long start) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3600000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        return Long.parseLong(app.getContentResolver()
                .insert(CalendarContract.Events.CONTENT_URI, values).getLastPathSegment());
    }
}
