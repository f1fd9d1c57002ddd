package com.hihonor.calendar.editevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.MainScreenTests;
import com.android.calendar.event.HwCustEditEventViewImpl;
import com.android.exchange.service.IResolveRecipientService;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;
import com.hihonor.calendar.remoteconfig.RemoteConfigManager;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.hm.remoteconfig.entity.FailureInfo;

import app.calendar.support.DefaultDataInitializer;

import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
public class EditEventActivityTest {
    /** Typing a title and pressing save stores a new event in the phone calendar. */
    @Test
    public void saveInsertsTheTypedEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);

        ((EditText) activity.findViewById(R.id.header_title)).setText("Dentist");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ?", "Dentist"));
    }

    /** A reminder added in the editor and set to 30 minutes before in its list is saved with the event. */
    @Test
    public void chosenReminderIsSavedWithTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);

        ((EditText) activity.findViewById(R.id.header_title)).setText("Dentist");
        ViewGroup reminders = activity.findViewById(R.id.reminder_items_container);
        activity.findViewById(R.id.reminders_row).performClick();
        idle(app, null);
        reminders.getChildAt(reminders.getChildCount() - 1).performClick();
        idle(app, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.reminder_list_view);
        // The list and its rows carry no number pickers (those belong to the custom-time dialog).
        assertNull(dialog.findViewById(R.id.reminder_dialog_number_selector));
        assertNull(list.getAdapter().getView(5, null, list).findViewById(R.id.reminder_time_type_selector));
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(app, null);
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ?", "Dentist"));
        MainScreenTests.waitFor(() -> {
            try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
                return r.getCount() > 0;
            }
        });
        try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[] {"minutes", "method"}, null, null, null)) {
            assertTrue("no reminder saved", r.moveToFirst());
            assertEquals(1, r.getCount());
            assertEquals(30, r.getInt(0));
            assertEquals(CalendarContract.Reminders.METHOD_ALERT, r.getInt(1));
        }
    }

    /** Opening a stored event by its uri, changing its title and saving updates that row. */
    @Test
    public void saveStoresTheChangedTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        // The device's own provider package, which the app probes for the columns it reads.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.calendar";
        shadowOf(app.getPackageManager()).installPackage(provider);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, 1_800_000_000_000L);
        values.put(CalendarContract.Events.DTEND, 1_800_003_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_EDIT, event, app, EditEventActivity.class);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, intent).setup().get();
        idle(app, null);

        ((EditText) activity.findViewById(R.id.header_title)).setText("Orthodontist");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ? AND _id = ?", "Orthodontist", event.getLastPathSegment()));
    }

    /**
     * The create screen is titled "New event", its time rows read Start then End, and it dates its
     * start in Gregorian form; "more settings" unfolds the place field, and the place typed there is saved.
     */
    @Test
    public void placeTypedAfterMoreSettingsIsSaved() throws Exception {
        Application app = start();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        idle(app, null);
        assertEquals("New event", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.start_date)).getText().toString().matches(".*\\d{4}"));
        // The time rows read Start, then End, each row holding its label, date and time.
        ViewGroup from = activity.findViewById(R.id.from_row_parent);
        ViewGroup to = activity.findViewById(R.id.to_row_parent);
        assertEquals("Start", ((TextView) from.findViewById(R.id.start_time_txt)).getText().toString());
        assertEquals(from, activity.findViewById(R.id.start_date).getParent());
        assertEquals("End", ((TextView) to.findViewById(R.id.end_time_txt)).getText().toString());
        assertEquals(to, activity.findViewById(R.id.end_time).getParent());
        assertTrue(((ViewGroup) from.getParent()).indexOfChild(from) < ((ViewGroup) to.getParent()).indexOfChild(to));

        // the reminders row and the Show more row are laid out under the times
        assertTrue(activity.findViewById(R.id.reminders_row).getHeight() > 0
                && activity.findViewById(R.id.expand_settings_text).getHeight() > 0);
        assertNull(activity.findViewById(R.id.low_machinel_ocation_address));
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        ((EditText) activity.findViewById(R.id.header_title)).setText("Dentist");
        EditText place = activity.findViewById(R.id.low_machinel_ocation_address);
        assertTrue(place.isShown());
        place.setText("Room 4");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ? AND eventLocation = ?", "Dentist", "Room 4"));
    }

    /** The repeat row offers the plain repeat choices, and the one chosen is saved. */
    @Test
    public void repeatChosenInItsDialogIsSaved() throws Exception {
        Application app = start();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);
        TextView repeats = activity.findViewById(R.id.repeats);
        assertEquals("Does not repeat", repeats.getText().toString());
        ((View) repeats.getParent().getParent()).performClick();
        idle(app, null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            choices.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(List.of("Does not repeat", "Daily", "Weekly", "Monthly", "Yearly", "Custom"), choices);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle(app, null);
        assertEquals("Weekly", repeats.getText().toString());
        ((EditText) activity.findViewById(R.id.header_title)).setText("Standup");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ? AND rrule LIKE 'FREQ=WEEKLY%'", "Standup"));
    }

    /**
     * The birthday tab saves a yearly all-day birthday in UTC, the important-day tab an important
     * event, and the to-do tab a to-do in the phone's default folder.
     */
    @Test
    public void eachTemplateTabSavesItsKindOfEntry() throws Exception {
        Application app = start();
        TaskProviderInstaller.install();
        DefaultDataInitializer.initDefaultTask(app);
        String[] titles = {null, "Ann", "Wedding", "Groceries"};
        for (int tab = 1; tab < titles.length; tab++) {
            EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
            idle(app, null);
            RecyclerView tabs = activity.findViewById(R.id.edit_event_subtab);
            tabs.getChildAt(tab).performClick();
            idle(app, null);
            ((EditText) activity.findViewById(R.id.header_title)).setText(titles[tab]);
            activity.findViewById(android.R.id.icon2).performClick();
            idle(app, null);
        }
        assertEquals(1, idle(app, "title = ? AND allDay = 1 AND rrule LIKE 'FREQ=YEARLY%' AND eventTimezone = 'UTC'"
                + " AND cloudData2 = '2'", "Ann"));
        assertEquals(1, idle(app, "title = ? AND cloudData2 = '1'", "Wedding"));
        try (Cursor task = app.getContentResolver().query(Uri.parse("content://com.android.calendar.task/tasks"),
                new String[] {"folder_uuid"}, "title = ?", new String[] {"Groceries"}, null)) {
            assertTrue(task.moveToFirst());
            assertFalse(task.isNull(0));
        }
    }

    /**
     * Choosing a work (Exchange) calendar under "more settings" brings up the attendee field, and
     * the guests typed there ("Name <address>" or an address) are saved as the event's attendees
     * under their names; an entry that is no e-mail address is left out.
     */
    @Test
    public void attendeesTypedForAWorkCalendarAreSaved() throws Exception {
        Application app = start();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        idle(app, null);
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        assertNull(activity.findViewById(R.id.attendees));
        ((View) activity.findViewById(R.id.calendars_spinner).getParent().getParent()).performClick();
        ListView calendars = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idle();
        // both calendars are listed in the dialog by name
        assertTrue(calendars.getChildCount() == 2 && calendars.getChildAt(1).findViewById(R.id.calendar_name).getHeight() > 0);
        calendars.getAdapter().getView(1, null, calendars).findViewById(R.id.calendars).performClick();
        idle(app, null);
        // The empty guests field spans its row with its hint; the privacy row is labelled
        EditText guests = activity.findViewById(R.id.attendees);
        assertEquals("Guests", guests.getHint().toString());
        assertTrue(guests.getWidth() > activity.findViewById(R.id.add_attendees_row).getWidth() / 2);
        assertNotNull(MainScreenTests.shownText(activity.findViewById(R.id.visibility_row), "Privacy"));
        ((EditText) activity.findViewById(R.id.header_title)).setText("Sync");
        ((EditText) activity.findViewById(R.id.attendees)).setText(
                "Ana Ruiz <ana.ruiz@example.org>, piet@@example, karl@example.org");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ? AND hasAttendeeData = 1", "Sync"));
        // the event row is written before its attendee rows, which the same background batch adds
        MainScreenTests.waitFor(() -> {
            try (Cursor rows = app.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI, null, null, null, null)) {
                return rows.getCount() >= 2;
            }
        });
        try (Cursor attendees = app.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                new String[] {CalendarContract.Attendees.ATTENDEE_EMAIL, CalendarContract.Attendees.ATTENDEE_NAME},
                null, null, CalendarContract.Attendees.ATTENDEE_EMAIL)) {
            assertEquals(2, attendees.getCount());
            attendees.moveToFirst();
            assertEquals("ana.ruiz@example.org", attendees.getString(0));
            assertEquals("Ana Ruiz", attendees.getString(1));
            attendees.moveToNext();
            assertEquals("karl@example.org", attendees.getString(0));
        }
    }

    /**
     * Typing the title of a new event offers an earlier event of that title below it; an event
     * being edited gets no such offer.
     */
    @Test
    public void onlyANewEventsTitleSuggestsAnEarlierEvent() throws Exception {
        Application app = start();
        long begin = System.currentTimeMillis() + 86_400_000L;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, begin + 3_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);
        View suggestions = typeTitle(app, activity, "Dent");
        MainScreenTests.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("Dentist", ((TextView) suggestions.findViewById(R.id.title)).getText().toString());

        assertEquals(View.GONE, typeTitle(app, editFromDetails(app, event, begin), "Dent").getVisibility());
    }

    /**
     * An earlier all-day event offered for a new event's title is moved to the next day its start
     * (midnight UTC) has not yet passed, and is labelled with that day.
     */
    @Test
    public void allDaySuggestionIsLabelledWithTheDayItIsMovedTo() throws Exception {
        Application app = start();
        long begin = LocalDate.now(ZoneOffset.UTC).minusDays(3).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Holiday");
        values.put(CalendarContract.Events.ALL_DAY, 1);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, begin + 86_400_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);
        View suggestions = typeTitle(app, activity, "Holi");
        MainScreenTests.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        long todayAtMidnightUtc = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        String day = System.currentTimeMillis() > todayAtMidnightUtc ? "Tomorrow" : "Today";
        assertEquals(day, ((TextView) suggestions.findViewById(R.id.summary)).getText().toString());
    }

    /**
     * The title categories the smart title falls back to when their fetch fails
     * (ConfigFetchCallback) come from the config store an earlier version kept, where a key could
     * be stored twice; the store's upgrade keeps them, the newer value.
     */
    @Test
    public void cachedTitleCategoriesSurviveTheConfigStoreUpgrade() {
        ReflectionHelpers.setStaticField(RemoteConfigManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("RemoteConfig.db_YOUR_APP_ID");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE RemoteConfigs (configKey TEXT, configValue TEXT, groupName TEXT)");
        old.execSQL("INSERT INTO RemoteConfigs VALUES ('CategoriesGroup', '{\"version\":1}', 'CategoriesGroup')");
        old.execSQL("INSERT INTO RemoteConfigs VALUES ('CategoriesGroup', '{\"version\":2}', 'CategoriesGroup')");
        old.setVersion(2);
        old.close();

        List<String> found = new ArrayList<>();
        try {
            RemoteConfigManager.getInstance(app).queryCachedCategories(new RemoteConfigManager.ConfigCallback() {
                @Override
                public void onSuccess(kotlin.Pair<String, String> config) {
                    found.add(config.getFirst() + "=" + config.getSecond());
                }

                @Override
                public void onFailure(FailureInfo failureInfo) {
                    found.add("failure: " + failureInfo.getMessage());
                }
            });
            assertEquals(List.of("CategoriesGroup={\"version\":2}"), found);
        } finally {
            ReflectionHelpers.setStaticField(RemoteConfigManager.class, "instance", null);
        }
    }

    private static View typeTitle(Application app, EditEventActivity activity, String text) throws Exception {
        EditText title = activity.findViewById(R.id.header_title);
        title.requestFocus();
        title.setText(text);
        idle(app, null);
        return activity.findViewById(R.id.suggest_container);
    }

    /** A single event edited from its details keeps its place and its time. */
    @Test
    public void editFromDetailsKeepsThePlaceOfASingleEvent() throws Exception {
        Application app = start();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.EVENT_LOCATION, "Room 4");
        values.put(CalendarContract.Events.DTSTART, 1_800_000_000_000L);
        values.put(CalendarContract.Events.DTEND, 1_800_003_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        EditEventActivity activity = editFromDetails(app, event, 1_800_000_000_000L);
        ((EditText) activity.findViewById(R.id.header_title)).setText("Orthodontist");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ? AND eventLocation = ? AND dtstart = ?", "Orthodontist", "Room 4",
                "1800000000000"));
    }

    /**
     * Saving an edited later occurrence of a weekly event asks which events to change (this one,
     * this and following, all); "This event" leaves the series with its title and that day excluded, and stores the occurrence on its own.
     */
    @Test
    public void editedOccurrenceAsksWhichEventsAndBecomesAnException() throws Exception {
        Application app = start();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Standup");
        values.put(CalendarContract.Events.DTSTART, 1_800_000_000_000L);
        values.put(CalendarContract.Events.DURATION, "PT1H");
        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY");
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        long second = 1_800_000_000_000L + 7 * 86_400_000L;

        EditEventActivity activity = editFromDetails(app, event, second);
        ((EditText) activity.findViewById(R.id.header_title)).setText("Retro");
        activity.findViewById(android.R.id.icon2).performClick();
        idle(app, null);
        ListView which = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("This event", which.getAdapter().getItem(0));
        assertEquals("This and following events", which.getAdapter().getItem(1));
        assertEquals("All events", which.getAdapter().getItem(2));
        which.performItemClick(which.getAdapter().getView(0, null, which), 0, 0);
        assertEquals(1, idle(app, "title = ? AND rrule IS NULL AND originalInstanceTime = ?", "Retro",
                String.valueOf(second)));
        assertEquals(1, idle(app, "title = ? AND rrule = 'FREQ=WEEKLY' AND exdate IS NOT NULL", "Standup"));
    }

    /** The launcher's "New event" shortcut intent opens the editor, which saves the event. */
    @Test
    public void launcherShortcutOpensTheEditor() throws Exception {
        Application app = start();
        Intent shortcut = new Intent("android.intent.action.SHORTCUT_EDIT").setClass(app, EditEventActivity.class);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class, shortcut).setup().get();
        idle(app, null);
        assertEquals("New event", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.header_title)).setText("Dentist");
        activity.findViewById(android.R.id.icon2).performClick();
        assertEquals(1, idle(app, "title = ?", "Dentist"));
    }

    /** With the device's end-time check on, picking an end before the start warns that it can't be earlier. */
    @Test
    public void endPickedBeforeTheStartIsWarnedOf() throws Exception {
        Application app = start();
        Settings.System.putInt(app.getContentResolver(), "hn_show_dialog_set_time", 1);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().get();
        idle(app, null);
        activity.findViewById(R.id.end_time).performClick();
        CustomHwDateAndTimePickerDialog picker = (CustomHwDateAndTimePickerDialog) ShadowDialog.getLatestDialog();
        picker.setDateTime(2020, 0, 6, 9, 0);
        picker.findViewById(R.id.hwdateandtimepicker_dialog_positive_btn).performClick();
        idle(app, null);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The end time can't be earlier than the start time.", shadowOf(warning).getMessage().toString());
    }

    /**
     * Moving an event to another calendar in the editor opened from its details leaves the event in
     * that calendar only.
     */
    @Test
    public void eventMovedToAnotherCalendarFromItsDetailsLeavesTheOldOne() throws Exception {
        Application app = start();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        String home = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, 1_800_000_000_000L);
        values.put(CalendarContract.Events.DTEND, 1_800_003_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        EditEventActivity activity = editFromDetails(app, event, 1_800_000_000_000L);
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        ((View) activity.findViewById(R.id.calendars_spinner).getParent().getParent()).performClick();
        ListView calendars = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        calendars.getAdapter().getView(1, null, calendars).findViewById(R.id.calendars).performClick();
        idle(app, null);
        activity.findViewById(android.R.id.icon2).performClick();
        List<String> calendarsOfEvent = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            calendarsOfEvent.clear();
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {CalendarContract.Events.CALENDAR_ID}, "title = ?", new String[] {"Dentist"}, null)) {
                while (cursor.moveToNext()) {
                    calendarsOfEvent.add(cursor.getString(0));
                }
            }
            return calendarsOfEvent.equals(List.of(home));
        });
        assertEquals(List.of(home), calendarsOfEvent);
    }

    /** A picture picked for the description that cannot be read is refused, and the wait dialog goes away. */
    @Test
    public void unreadablePictureForTheDescriptionLeavesNoWaitDialog() throws Exception {
        Application app = start();
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.hihonor.photos";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        idle(app, null);
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        activity.findViewById(R.id.add_photo_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Pictures/gone.jpg")));
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        MainScreenTests.waitFor(() -> !wait.isShowing());
        assertFalse("the wait dialog is still shown", wait.isShowing());
    }

    /** A description row made on a context that is not an activity is released without a crash. */
    @Test
    public void descriptionRowMadeWithoutAnActivityIsReleased() throws Exception {
        Application app = start();
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        idle(app, null);
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        View row = activity.findViewById(R.id.add_photo_button);
        while (!(row instanceof DescribeEditEventItem)) {
            row = (View) row.getParent();
        }
        DescribeEditEventItem item = new DescribeEditEventItem(new ContextWrapper(activity));
        item.setEditEventPresenter(((DescribeEditEventItem) row).presenter);
        item.onRelease();
    }

    /** Opens the event's details at the given occurrence and taps edit there; returns the editor it opens. */
    private static EditEventActivity editFromDetails(Application app, Uri event, long begin) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, event).setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", begin).putExtra("endTime", begin + 3_600_000L);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, view).setup().get();
        MainScreenTests.waitFor(() -> shadowOf(info).getOptionsMenu() != null
                && shadowOf(info).getOptionsMenu().findItem(R.id.info_action_edit).isVisible());
        shadowOf(info).clickMenuItem(R.id.info_action_edit);
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(FloatEditEventActivity.class.getName(), edit.getComponent().getClassName());
        EditEventActivity activity = Robolectric.buildActivity(FloatEditEventActivity.class, edit).setup().get();
        idle(app, null);
        return activity;
    }

    /**
     * The guests availability row of a work calendar's event asks the mail service about the
     * guests over the event's own start and end.
     */
    @Test
    public void guestsAvailabilityIsAskedForTheEventsTimes() throws Exception {
        Application app = start();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        String[] asked = new String[2];
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.exchange",
                "com.android.exchange.service.ResolveRecipientService"), new IResolveRecipientService.Stub() {
                    @Override
                    public void getRecipientStatus(String organizer, String[] guests, String start, String end) {
                        asked[0] = start;
                        asked[1] = end;
                    }
                });
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        idle(app, null);
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        ((View) activity.findViewById(R.id.calendars_spinner).getParent().getParent()).performClick();
        ListView calendars = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idle();
        calendars.getAdapter().getView(1, null, calendars).findViewById(R.id.calendars).performClick();
        idle(app, null);
        // The editor's guest field appears only once the work calendar is chosen, after the
        // editor set up its own guests view, so the guest fields and their availability row are
        // built here.
        LinearLayout guestRows = new LinearLayout(activity);
        View.inflate(activity, R.layout.edit_event_item_attendee, guestRows);
        View.inflate(activity, R.layout.edit_event_item_attendee_optional, guestRows);
        EditText guests = guestRows.findViewById(R.id.attendees);
        Settings.System.putInt(app.getContentResolver(), "hn_show_recipient_status", 1);
        HwCustEditEventViewImpl guestsView = new HwCustEditEventViewImpl();
        guestsView.initCustView(activity, guestRows);
        idle(app, null);
        guests.setText("ann@example.org, ");
        guestRows.findViewById(R.id.guests_availability_row).performClick();
        idle(app, null);

        CalendarEventModel model = ((EditEventFragment) activity.getFragmentManager()
                .findFragmentById(R.id.main_frame)).getEventModel();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(new Date(model.mStart)), asked[0]);
        assertEquals(utc.format(new Date(model.mEnd)), asked[1]);
    }

    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        return app;
    }

    /** Without where, settles the screen; with it, waits for an event matching where and returns how many match. */
    private static int idle(Application app, String where, String... args) throws Exception {
        if (where == null) {
            MainScreenTests.settle();
            return 0;
        }
        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    where, args, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0;
        });
        return count[0];
    }

    /** Guests pasted into the field of a work calendar all become chips when Enter is pressed. */
    @Test
    public void pastedGuestsAllBecomeChipsOnEnter() throws Exception {
        Application app = start();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        EditEventActivity activity = Robolectric.buildActivity(EditEventActivity.class).setup().visible().get();
        idle(app, null);
        activity.findViewById(R.id.expand_settings).performClick();
        idle(app, null);
        ((View) activity.findViewById(R.id.calendars_spinner).getParent().getParent()).performClick();
        ListView calendars = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idle();
        calendars.getAdapter().getView(1, null, calendars).findViewById(R.id.calendars).performClick();
        idle(app, null);
        EditText guests = activity.findViewById(R.id.attendees);
        guests.requestFocus();
        guests.setText("ann@example.org, bob@example.org");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("<ann@example.org>, <bob@example.org>, ", guests.getText().toString());
    }
}
