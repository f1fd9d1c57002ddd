package com.hihonor.calendar.clock.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.RadioButton;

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

    /** Leaving without a pick hands back the no-pick result that the ringtone screen reads. */
    @Test
    public void leavingWithoutAPickReturnsNoPick() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VibratorTypeSelectActivity.class)
                .putExtra("app_category", "hihonor_calendar_clock").putExtra("vibrator_type", "standard_vibrator");
        VibratorTypeSelectActivity activity = Robolectric.buildActivity(VibratorTypeSelectActivity.class, intent).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(1011, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isClicked", true));
    }

    /** Opened by the system's notification settings, the screen shows their stored default and hands them the pick. */
    @Test
    public void systemSettingsSeeTheirDefaultAndGetThePick() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "notification_vibrator_setting", "standard_vibrator_knock");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.hihonor.systemmanager.NotificationDBProvider";
        Robolectric.buildContentProvider(SystemSettings.class).create(info);
        Intent intent = new Intent(app, VibratorTypeSelectActivity.class)
                .putExtra("app_category", "systemmanager").putExtra("vibrator_type", "default");
        VibratorTypeSelectActivity activity = Robolectric.buildActivity(VibratorTypeSelectActivity.class, intent).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_vibrator_standary_knock)).isChecked());

        activity.findViewById(R.id.rb_vibrator_standary_dance).performClick();
        assertEquals("standard_vibrator_dance", SystemSettings.sent.getString("vibrator_type"));
    }

    /** The system's notification settings, which take the vibration picked for a channel. */
    public static class SystemSettings extends ContentProvider {
        static Bundle sent;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            sent = extras;
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
