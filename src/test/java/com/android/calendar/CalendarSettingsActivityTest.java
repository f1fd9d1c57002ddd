package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.android.calendar.customreminder.ReminderTimePickerActivity;
import com.android.calendar.hap.subscription.DownloadChineseRecessHelper;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.month.MonthFragment;
import com.android.calendar.month.MonthView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.editevent.EditEventActivity;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowDeviceSearchManager;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;
import hoststubs.SubscriptionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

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

    private static final long NEW_YEAR_2026 = new java.util.GregorianCalendar(2026, Calendar.JANUARY, 1, 12, 0).getTimeInMillis();

    /**
     * Holiday arrangements switched on in settings download the year's work schedule from the
     * subscription server; the row then stays on, with no failure under it, and the month shows
     * the schedule's days off and work days.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowVendorAnimationUtils.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void holidayArrangementsSwitchedOnDownloadTheWorkSchedule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        SubscriptionServer server = new SubscriptionServer();
        server.start(app.getString(R.string.service_cloud_url));
        try {
            // New Year's Day off, a make-up work day on Saturday 3 January
            server.putRecess(2026, "3", new int[] {0}, new int[] {2});
            // The download helper is one per process and keeps the context it was made with: start afresh.
            ReflectionHelpers.setStaticField(DownloadChineseRecessHelper.class, "sInstance", null);
            CalendarSettingsActivity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().get();
            PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
            SwitchPreference arrangements = (SwitchPreference) fragment.findPreference("preferences_shows_holidays_arrangements");

            arrangements.getOnPreferenceChangeListener().onPreferenceChange(arrangements, true);
            MainScreenTests.waitFor(() -> SubscriptionUtils.getInt(app, "subscription_chinese_recess_display_year", 0) != 0);
            MainScreenTests.settle();
            assertTrue(SubscriptionUtils.getString(app, "2026", "").contains("\"workday\":[2]"));
            assertTrue(arrangements.isChecked());
            assertNull(arrangements.getSummaryOff());

            // The month marks the day off and the make-up work day
            MainScreenTests.deviceWithEvent("Dentist", NEW_YEAR_2026);
            AllInOneActivity main = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH").putExtra("beginTime", NEW_YEAR_2026));
            MonthFragment month = (MonthFragment) main.getFragmentManager().findFragmentById(R.id.calendar_pane);
            MonthView view = month.getCurrentView().getMonthView();
            MainScreenTests.waitFor(() -> MainScreenTests.drawnTexts(view).containsAll(List.of("Off", "Work")));
            List<String> drawn = MainScreenTests.drawnTexts(view);
            assertTrue(drawn.toString(), drawn.containsAll(List.of("Off", "Work")));

            // Tapped, the work day in the first row (last column) draws its badge within the grid, its label light on it
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.93f, view.getHeight() * 0.05f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() * 0.93f, view.getHeight() * 0.05f, 0));
            MainScreenTests.settle();
            List<MainScreenTests.Drawn> marks = MainScreenTests.drawn(view);
            int label = marks.indexOf(marks.stream().filter(d -> "Work".equals(d.text)).findFirst().get());
            MainScreenTests.Drawn badge = marks.get(label - 1);
            assertTrue(badge.text == null && badge.y - badge.r >= 0);
            assertTrue(Color.luminance(marks.get(label).color) - Color.luminance(badge.color) > 0.5f);
        } finally {
            server.stop();
        }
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
        MainScreenTests.waitFor(() -> {
            try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
                return r.getCount() > 0;
            }
        });
        try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[] {"minutes"}, null, null, null)) {
            assertTrue("no reminder saved", r.moveToFirst());
            assertEquals(1, r.getCount());
            assertEquals(30, r.getInt(0));
        }
    }

    /** The reminder sound picked in settings is kept and is the calendar's reminder ringtone. */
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

    /**
     * Settings opened from the drawer name each row; the default reminder row offers its reminder
     * choices, and the one picked shows as the row's value.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void settingsRowsAreNamedAndTheDefaultReminderIsPickedFromItsList() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity main = MainScreenTests.launch(new Intent().putExtra("VIEW", "TODO"));
        main.findViewById(R.id.expend_imageView).performClick();
        MainScreenTests.settle();
        main.findViewById(R.id.setting_image).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        CalendarSettingsActivity settings = Robolectric.buildActivity(CalendarSettingsActivity.class, opened)
                .setup().visible().get();
        MainScreenTests.settle();

        List<String> rows = MainScreenTests.texts(settings.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.containsAll(List.of("Start week on", "Weekend", "Show week numbers")));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        ListPreference reminder = (ListPreference) fragment.findPreference("preferences_default_reminder");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        int row = 0;
        while (list.getAdapter().getItem(row) != reminder) {
            row++;
        }
        list.performItemClick(null, row, 0);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView offered = choices.getListView();
        assertEquals(reminder.getEntries().length, offered.getCount());
        int thirty = reminder.findIndexOfValue("30");
        offered.performItemClick(offered.getAdapter().getView(thirty, null, offered), thirty, thirty);
        // The list closes itself by a post to its window, which the host runs on a device
        choices.dismiss();
        MainScreenTests.settle();
        assertEquals("30", reminder.getValue());
        assertEquals("30 minutes before", reminder.getSummary().toString());
    }

    /** Clear search history in settings forgets the queries the search screen kept for its suggestions. */
    @Test
    @Config(shadows = ShadowDeviceSearchManager.class)
    public void clearSearchHistoryForgetsKeptQueries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra(SearchManager.QUERY, "Dentist")).create();
        MainScreenTests.waitFor(() -> offeredFor(app, "De") > 0);
        assertEquals(1, offeredFor(app, "De"));

        CalendarSettingsActivity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().visible().get();
        MainScreenTests.settle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        int row = 0;
        while (!"Clear search history".equals(String.valueOf(((Preference) list.getAdapter().getItem(row)).getTitle()))) {
            row++;
        }
        list.performItemClick(null, row, 0);
        assertEquals(0, offeredFor(app, "De"));
    }

    /** How many kept queries the search suggestions offer for typed, as the search box asks them. */
    private static int offeredFor(Application app, String typed) {
        Uri suggestions = Uri.parse("content://" + CalendarUtils.getSearchAuthority(app) + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        try (Cursor cursor = app.getContentResolver().query(suggestions, null, " ?", new String[] {typed}, null)) {
            return cursor.getCount();
        }
    }
    /** A custom all-day reminder set in its picker shows as the all-day reminder row's value. */
    @Test
    @Config(qualifiers = "w360dp-h1280dp-xhdpi")
    public void customAllDayReminderShowsAsItsRowsValue() {
        PrivacyUtil.setUserAgreed(true);
        CalendarSettingsActivity settings = Robolectric.buildActivity(CalendarSettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        ListPreference allDay = (ListPreference) fragment.findPreference("preferences_default_reminder_allday");
        allDay.getOnPreferenceChangeListener().onPreferenceChange(allDay, "-1003");
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        ReminderTimePickerActivity picker = Robolectric.buildActivity(ReminderTimePickerActivity.class, opened)
                .setup().visible().get();
        String label = ((TextView) picker.findViewById(R.id.reminder_preview)).getText().toString();
        MainScreenTests.tap(picker, picker.findViewById(R.id.reminder_done));
        shadowOf(settings).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(label, allDay.getSummary().toString());
    }
}
