package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Event details (EventInfoActivity): the description's links.
 */
@RunWith(RobolectricTestRunner.class)
public class EventInfoFragmentTest {
    private static EventInfoActivity open(Application app, String description, long start) {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Weekly sync");
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        return Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
    }

    /** A meeting link in today's event shows the join button, which opens the link. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void meetingLinkInDescriptionJoinsTheMeeting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo lark = new PackageInfo();
        lark.packageName = "com.ss.android.lark";
        shadowOf(app.getPackageManager()).installPackage(lark);
        String link = "https://vc.feishu.cn/j/123456789";
        EventInfoActivity activity = open(app, "Join here: " + link, System.currentTimeMillis());
        MainScreenTests.waitFor(() -> activity.findViewById(R.id.meeting_button_layout) != null
                && activity.findViewById(R.id.meeting_button_layout).getVisibility() == View.VISIBLE);
        View join = activity.findViewById(R.id.meeting_button_layout);
        assertEquals(View.VISIBLE, join.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainScreenTests.onScreen(MainScreenTests.shownText(join, activity.getString(R.string.lock_join_meeting))));
        join.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(link), started.getData());
    }
}
