package com.hihonor.calendar.myday.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.myday.map.view.FootMapScaleView;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnLatLng;

import hoststubs.UserProfileProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The footprint card opens the day's footprints: the map counts the places where the user stayed that day and shows
 * one pin a place, also after re-centring; tapping a pin shows the place's name.
 */
@RunWith(RobolectricTestRunner.class)
public class TracePointActivityTest {

    @Test
    public void footprintCardShowsTheDaysStaysOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        PrivacyUtil.setShowPrivacyWelcome(app, false);
        UserProfileProviderInstaller.install();
        long dayStart = 1741564800000L;
        // Two stays of the day and one of the next day, which the day's map leaves out.
        double[][] places = {{39.9087, 116.3975}, {39.9163, 116.3972}, {39.9300, 116.4000}};
        String[] names = {"City Library", "East Park", "Next Day Cafe"};
        for (int i = 0; i < places.length; i++) {
            ContentValues stay = new ContentValues();
            stay.put("latitude", places[i][0]);
            stay.put("longitude", places[i][1]);
            stay.put("startTime", dayStart + (9 + 8 * i) * 3600000L);
            stay.put("endTime", dayStart + (10 + 8 * i) * 3600000L);
            stay.put("district", "Dongcheng ");
            stay.put("detail", names[i]);
            app.getContentResolver().insert(
                    Uri.parse("content://com.hihonor.brain.provider.UserProfileProvider/TrajectoryStayPoint"), stay);
        }

        Intent card = new Intent(app, DialogActivity.class)
                .putExtra("startTimeMills", String.valueOf(dayStart))
                .putExtra("endTimeMills", String.valueOf(dayStart + 86400000L - 1));
        Robolectric.buildActivity(DialogActivity.class, card).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TracePointActivity.class.getName(), intent.getComponent().getClassName());
        String expected = app.getResources().getQuantityString(R.plurals.myday_footprints_visit_records, 2, 2);
        TracePointActivity activity = null;
        // The second map of a run shows its pins too, without re-centring.
        for (int open = 0; open < 2; open++) {
            activity = Robolectric.buildActivity(TracePointActivity.class, intent).setup().visible().get();
            TextView count = activity.findViewById(R.id.cluster_count);
            ViewGroup pins = activity.findViewById(R.id.map);
            MainScreenTests.waitFor(() -> expected.contentEquals(count.getText()) && pins.getChildCount() == 2);
            assertEquals(expected, count.getText().toString());
            assertEquals(2, pins.getChildCount());
        }
        ViewGroup map = activity.findViewById(R.id.map);

        // Re-centring the map clusters the stays again: the old pins fade out and new ones replace them.
        activity.findViewById(R.id.foot_point_reset).performClick();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        MainScreenTests.waitFor(() -> map.getChildCount() == 2);
        assertEquals(2, map.getChildCount());
        map.getChildAt(0).performClick();
        int[] steps = new int[1];
        MainScreenTests.waitFor(() -> {
            boolean named = showsText(map, "Dongcheng City Library") || showsText(map, "Dongcheng East Park");
            if (!named && ++steps[0] % 10 == 0) {
                // A late clustering pass replaces the pins (and a tapped pin's bubble): tap the pin shown now.
                map.getChildAt(0).performClick();
            }
            return named;
        });
        assertTrue(showsText(map, "Dongcheng City Library") || showsText(map, "Dongcheng East Park"));
    }

    @Test
    public void scaleBarNamesTheDistanceItsBarSpans() {
        Application app = RuntimeEnvironment.getApplication();
        HnMap map = new HnTextureMapView(app, null).getMap();
        // Here 10 km would take about 160 px, over the 150 px limit, so the bar spans 5 km.
        map.moveCamera(new HnLatLng(39.9087, 116.3975), 10.9F);
        FootMapScaleView scale = new FootMapScaleView(app);
        scale.refreshScaleView(map);
        assertEquals((int) (5000 / map.getScalePerPixel()) + 50, (int) ReflectionHelpers.getField(scale, "lineWidth"));
        assertEquals("5km", ReflectionHelpers.getField(scale, "text"));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
