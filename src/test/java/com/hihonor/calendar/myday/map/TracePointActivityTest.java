package com.hihonor.calendar.myday.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.UserProfileProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The footprint map counts the places where the user stayed that day. */
@RunWith(RobolectricTestRunner.class)
public class TracePointActivityTest {

    @Test
    public void staysOfTheDayAreCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        UserProfileProviderInstaller.install();
        long dayStart = 1741564800000L;
        double[][] places = {{39.9087, 116.3975}, {39.9163, 116.3972}};
        for (int i = 0; i < places.length; i++) {
            ContentValues stay = new ContentValues();
            stay.put("latitude", places[i][0]);
            stay.put("longitude", places[i][1]);
            stay.put("startTime", dayStart + (9 + 3 * i) * 3600000L);
            stay.put("endTime", dayStart + (10 + 3 * i) * 3600000L);
            stay.put("address", "Place " + i);
            app.getContentResolver().insert(
                    Uri.parse("content://com.hihonor.brain.provider.UserProfileProvider/TrajectoryStayPoint"), stay);
        }

        Intent intent = new Intent(app, TracePointActivity.class)
                .putExtra("startTimeMills", String.valueOf(dayStart))
                .putExtra("endTimeMills", String.valueOf(dayStart + 86400000L - 1))
                .putExtra("open_trace_from", "2");
        TracePointActivity activity = Robolectric.buildActivity(TracePointActivity.class, intent).setup().visible().get();
        String expected = app.getResources().getQuantityString(R.plurals.myday_footprints_visit_records, 2, 2);
        TextView count = activity.findViewById(R.id.cluster_count);
        for (int i = 0; i < 100 && !expected.contentEquals(count.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(expected, count.getText().toString());
    }
}
