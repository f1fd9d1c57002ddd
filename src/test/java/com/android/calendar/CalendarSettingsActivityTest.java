package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.editevent.EditEventActivity;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

/**
 * Choosing the week's first day in settings is stored and read back by the calendar's
 * week layout.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingsActivityTest {
    @Test
    public void chosenWeekStartIsStoredAndReadBack() {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        CalendarSettingsActivity activity = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        ListPreference weekStart = (ListPreference) settings.findPreference("preferences_week_start_day");

        weekStart.getOnPreferenceChangeListener().onPreferenceChange(weekStart, "2");

        assertEquals(Calendar.MONDAY, CalendarUtils.getFirstDayOfWeek(RuntimeEnvironment.getApplication()));
    }

    /** The default reminder chosen in settings is saved with a new event from the editor. */
    @Test
    @Config(shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void chosenDefaultReminderIsSavedWithANewEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        CalendarSettingsActivity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        ListPreference reminder = (ListPreference) fragment.findPreference("preferences_default_reminder");

        reminder.getOnPreferenceChangeListener().onPreferenceChange(reminder, "30");
        assertEquals("30 minutes before", reminder.getSummary().toString());

        EditEventActivity editor = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.header_title)).setText("Dentist");
        editor.findViewById(android.R.id.icon2).performClick();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[] {"minutes"}, null, null, null)) {
                if (r.moveToFirst()) {
                    assertEquals(1, r.getCount());
                    assertEquals(30, r.getInt(0));
                    return;
                }
            }
        }
        throw new AssertionError("no reminder saved");
    }

    /** Issue 25: the reminder sound picked in settings is kept and is the calendar's reminder ringtone. */
    @Test
    public void pickedReminderSoundIsKeptForReminders() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        CalendarSettingsActivity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        Preference sound = fragment.findPreference("preferences_alerts_ringtone");
        assertEquals("Notification sound", sound.getTitle().toString());
        ListAdapter rows = fragment.getPreferenceScreen().getRootAdapter();
        int row = 0;
        while (rows.getItem(row) != sound) {
            row++;
        }
        assertNull(RingtoneLauncher.getCalendarRingtone(app));

        fragment.getPreferenceScreen().onItemClick(null, null, row, 0);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri picked = Uri.parse("content://media/external/audio/media/7");
        // The picked sound as the device's media store has it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, picked), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));

        assertEquals(picked.toString(), CalendarHelper2.getStringPreference(app, "preferences_alerts_ringtone", null));
        assertNotNull(RingtoneLauncher.getCalendarRingtone(app));
    }
}
