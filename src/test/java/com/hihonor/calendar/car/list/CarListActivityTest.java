package com.hihonor.calendar.car.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The car screen lists today's events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class CarListActivityTest {

    @Test
    public void todaysEventIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long now = System.currentTimeMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Pick up Anna");
        event.put(CalendarContract.Events.DTSTART, now);
        event.put(CalendarContract.Events.DTEND, now + 60000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        CarListActivity activity = Robolectric.buildActivity(CarListActivity.class).setup().visible().get();
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = showsText(activity.findViewById(R.id.events_list), "Pick up Anna");
        }
        assertTrue(shown);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
