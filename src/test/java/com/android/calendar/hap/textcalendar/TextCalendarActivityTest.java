package com.android.calendar.hap.textcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ListView;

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

/** An event picked for a message comes back as a .vcs file holding its title. */
@RunWith(RobolectricTestRunner.class)
public class TextCalendarActivityTest {
    @Test
    public void pickedEventIsReturnedAsVcalendarFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        FileProviderCache.clear();
        long start = System.currentTimeMillis() + 3600000L;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Dentist visit");
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3600000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        long id = Long.parseLong(app.getContentResolver()
                .insert(CalendarContract.Events.CONTENT_URI, values).getLastPathSegment());
        Intent intent = new Intent("com.hihonor.action.MESSAGE_EVENTS").putExtra("request_vcs_file", true);
        // Not made visible: the list's day headers read a vendor ROM theme size (0x020100e9) that a
        // plain device lacks.
        TextCalendarActivity activity =
                Robolectric.buildActivity(TextCalendarActivity.class, intent).create().start().resume().get();

        ListView list = activity.findViewById(R.id.listholder);
        AgendaEventAdapter adapter = (AgendaEventAdapter) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int position = 0;
        while (adapter.getSelectEventInfo(position).getId() != id) {
            position++;
        }
        list.performItemClick(null, position, id);
        TextCalendarActivity.onEndIconClick(activity, null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> files = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The file provider's cache path
        File file = new File(app.getCacheDir(), "sharing_files/" + files.get(0).getLastPathSegment());
        String vcs = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(vcs, vcs.contains("BEGIN:VEVENT") && vcs.contains("Dentist visit"));
    }
}
