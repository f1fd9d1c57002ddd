package com.hihonor.calendar.clock.ring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VibratorTypeSelectActivityTest {
    /** Picking a vibration pattern for the alarm reminder stores it. */
    @Test
    public void pickStoresTheVibration() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VibratorTypeSelectActivity.class)
                .putExtra("app_category", "hihonor_calendar_clock").putExtra("vibrator_type", "standard_vibrator");
        VibratorTypeSelectActivity activity = Robolectric.buildActivity(VibratorTypeSelectActivity.class, intent).setup().get();
        activity.findViewById(R.id.rb_vibrator_standary_knock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("standard_vibrator_knock", CalendarHelper2.getPreferences(CalendarUtils.getAppContext())
                .getString("CLOCK_ALARM_VIBRATE_TYPE", null));
    }
}
