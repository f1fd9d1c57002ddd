package com.hihonor.calendar.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {hoststubs.ShadowPlainWallpaperManager.class, hoststubs.ShadowVendorTheme.class})
public class LockFullScreenActivityTest {
    /** The lock-screen alarm shows the event and its day and time, and its snooze button hands the snooze on. */
    @Test
    public void showsTheEventAndSnoozes() {
        Application app = RuntimeEnvironment.getApplication();
        // Today at noon, in the device's zone.
        long start = java.time.LocalDate.now().atTime(12, 0).atZone(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        NotificationInfo info = new NotificationInfo(42L, "Dentist", "Main St", "", start,
                start + 3600000L, false, start - 600000L);
        Intent intent = new Intent(app, LockFullScreenActivity.class).putExtra("NotificationInfo", info)
                .putExtra("NotificationHelper", new NotificationHelper(7));
        LockFullScreenActivity activity = Robolectric.buildActivity(LockFullScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().toString().contains("Dentist"));
        String time = ((TextView) activity.findViewById(R.id.event_time_info)).getText().toString();
        assertTrue(time, time.startsWith("Today 12:00"));

        activity.findViewById(R.id.snooze_pause_tip).performClick();
        Intent snooze = shadowOf(app).getNextStartedService();
        assertEquals(42L, snooze.getLongExtra("eventid", -1));
    }
}
