package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.event.AttendeesActivity;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.holidays.HolidayInfoParseService;
import com.google.gson.JsonObject;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.common.weather.WeatherInfoUtils;

import hoststubs.CalendarProviderInstaller;
import hoststubs.CityWeatherService;
import hoststubs.FeedbackServer;
import hoststubs.FileProviderCache;
import hoststubs.ShadowChinaDevice;
import hoststubs.ShadowJobWorkScheduler;
import hoststubs.ShadowVendorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Opening an event from the provider shows its title, its time and its calendar (a calendar without a
 * display name by its account); an invitation offers its replies;
 * a meeting the user organises offers no forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class EventInfoActivityTest {
    @Test
    public void viewIntentShowsTheEventTitleAndTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        // A calendar without a display name: the details name it by its account.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "ann@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "ann@example.com");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        long start = LocalDateTime.of(2030, 6, 12, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Team lunch");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        TextView when = activity.findViewById(R.id.when_datetime);
        TextView calendarName = activity.findViewById(R.id.calendar_name);
        MainScreenTests.waitFor(() -> title.length() > 0 && when.length() > 0 && calendarName.length() > 0);
        assertEquals("Team lunch", title.getText().toString());
        String time = DateUtils.formatDateRange(app, start, start + 3600000L, DateUtils.FORMAT_SHOW_TIME);
        String date = DateUtils.formatDateTime(app, start, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        assertEquals(time + "    " + date, when.getText().toString());
        assertEquals("ann@example.com", calendarName.getText().toString());
    }

    /** An event from 23:30 to 00:30 shows both its start and its end, each with its day. */
    @Test
    public void eventPastMidnightShowsItsStartAndEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDateTime.of(2030, 6, 12, 23, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        MainScreenTests.deviceWithEvent("Night train", start); // the device's only event, id 1
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 1))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        TextView when = activity.findViewById(R.id.when_datetime);
        MainScreenTests.waitFor(() -> when.length() > 0);
        String shown = when.getText().toString();
        assertTrue(shown, shown.contains("June 12, 2030") && shown.contains("June 13, 2030"));
    }

    @Test
    public void invitationShowsItsReplyChoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDateTime.of(2030, 6, 13, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long id = insertInvitation("Budget review", start);
        ContentValues me = new ContentValues();
        me.put(CalendarContract.Attendees.EVENT_ID, id);
        me.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "me@example.com");
        me.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_INVITED);
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, me);

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        MainScreenTests.waitFor(() -> shadowOf(activity).getOptionsMenu() != null
                && shadowOf(activity).getOptionsMenu().findItem(R.id.response_yes).isVisible());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.response_yes).isVisible());
        assertTrue(menu.findItem(R.id.response_maybe).isVisible());
        assertTrue(menu.findItem(R.id.response_no).isVisible());
    }
    @Test
    public void meetingIOrganiseCannotBeForwarded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        Settings.System.putString(app.getContentResolver(), "hn_forward_popedom", "true");
        PackageInfo email = new PackageInfo();
        email.packageName = "com.android.email";
        shadowOf(app.getPackageManager()).installPackage(email);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Mine");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        long start = LocalDateTime.of(2030, 6, 14, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Planning");
        event.put(CalendarContract.Events.ORGANIZER, "me@example.com");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        MainScreenTests.waitFor(() -> shadowOf(activity).getOptionsMenu() != null
                && shadowOf(activity).getOptionsMenu().findItem(R.id.info_action_edit).isVisible());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.info_action_edit).isVisible());
        assertTrue(menu.findItem(R.id.info_meeting_toolbar_send).isVisible());
        assertFalse(menu.findItem(R.id.info_meeting_toolbar_send).isEnabled());
    }
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void acceptingAnInvitationStoresTheReplyAndHighlightsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDateTime.of(2030, 6, 15, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long id = insertInvitation("Offsite", start);
        String[][] people = {{"Boss", "boss@example.com", "2", "1"}, {"Ann", "ann@example.com", "1", "1"},
                {"Me", "me@example.com", "1", "3"}};
        Uri myRow = null;
        for (String[] person : people) {
            ContentValues attendee = new ContentValues();
            attendee.put(CalendarContract.Attendees.EVENT_ID, id);
            attendee.put(CalendarContract.Attendees.ATTENDEE_NAME, person[0]);
            attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, person[1]);
            attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, Integer.parseInt(person[2]));
            attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, Integer.parseInt(person[3]));
            myRow = app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        TextView names = activity.findViewById(R.id.participant_contact);
        MainScreenTests.waitFor(() -> names.length() > 0);
        assertTrue(names.getText().toString().startsWith("Boss(Organizer), Ann, Me"));
        TextView accept = activity.findViewById(R.id.response_yes);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainScreenTests.onScreen(names));
        assertTrue(MainScreenTests.onScreen(accept));
        accept.performClick();
        Uri mine = myRow;
        int[] status = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor row = app.getContentResolver().query(mine,
                    new String[] {CalendarContract.Attendees.ATTENDEE_STATUS}, null, null, null)) {
                row.moveToFirst();
                status[0] = row.getInt(0);
            }
            return status[0] == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
        });
        assertEquals(CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED, status[0]);
        assertEquals(app.getColor(R.color.magic_text_primary_inverse), accept.getCurrentTextColor());
        // The answer bar as drawn: each answer's text reads on its background, and the chosen one looks different.
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        TextView maybe = activity.findViewById(R.id.response_maybe);
        int acceptBack = drawnBehind(drawn, accept);
        int maybeBack = drawnBehind(drawn, maybe);
        assertTrue(contrast(maybe.getCurrentTextColor(), maybeBack) >= 4.5);
        assertTrue(contrast(accept.getCurrentTextColor(), acceptBack) >= 4.5);
        assertTrue(acceptBack != maybeBack);
    }

    /** An answer given on the details is marked again when the invitation is opened once more. */
    @Test
    public void answerGivenBeforeIsMarkedWhenTheInvitationIsOpenedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDateTime.of(2030, 6, 16, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long id = insertInvitation("Quarterly review", start);
        ContentValues me = new ContentValues();
        me.put(CalendarContract.Attendees.EVENT_ID, id);
        me.put(CalendarContract.Attendees.ATTENDEE_NAME, "Me");
        me.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "me@example.com");
        me.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_INVITED);
        Uri mine = app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, me);
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        ActivityController<EventInfoActivity> first = Robolectric.buildActivity(EventInfoActivity.class, intent).setup();
        TextView firstNames = first.get().findViewById(R.id.participant_contact);
        MainScreenTests.waitFor(() -> firstNames.length() > 0);
        first.get().findViewById(R.id.response_maybe).performClick();
        assertTrue(MainScreenTests.waitFor(() -> {
            try (Cursor row = app.getContentResolver().query(mine,
                    new String[] {CalendarContract.Attendees.ATTENDEE_STATUS}, null, null, null)) {
                return row.moveToFirst() && row.getInt(0) == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE;
            }
        }));
        first.pause().stop().destroy();

        EventInfoActivity again = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        TextView names = again.findViewById(R.id.participant_contact);
        MainScreenTests.waitFor(() -> names.length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView maybe = again.findViewById(R.id.response_maybe);
        assertEquals(app.getColor(R.color.magic_text_primary_inverse), maybe.getCurrentTextColor());
    }

    /** The pixel drawn behind the end of the view's line, past its short text. */
    private static int drawnBehind(Bitmap drawn, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(at[0] + view.getWidth() - 2, at[1] + view.getHeight() / 2);
    }

    /** The contrast ratio of two opaque colours, 1 to 21. */
    private static double contrast(int one, int other) {
        double a = Color.luminance(one) + 0.05;
        double b = Color.luminance(other) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    /**
     * An event's details show its place, its description and its reminder, and tapping edit hands
     * its attachments (the provider's calendar_attachment rows) to the editor.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void detailsShowPlaceDescriptionRemindersAndHandAttachmentsToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = LocalDateTime.of(2030, 6, 16, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Offsite");
        event.put(CalendarContract.Events.EVENT_LOCATION, "Lake House");
        event.put(CalendarContract.Events.DESCRIPTION, "Bring boots");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, id);
        reminder.put(CalendarContract.Reminders.MINUTES, 30);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        ContentValues attachment = new ContentValues();
        attachment.put("event_id", id);
        attachment.put("fileName", "agenda.pdf");
        attachment.put("mimeType", "application/pdf");
        attachment.put("size", 1200);
        app.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendar_attachment"), attachment);

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        MainScreenTests.waitFor(() -> activity.findViewById(R.id.reminder_minutes_value) != null);
        TextView minutes = activity.findViewById(R.id.reminder_minutes_value);
        assertEquals("30 minutes before", minutes.getText().toString());
        TextView where = activity.findViewById(R.id.where);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainScreenTests.onScreen(minutes));
        assertTrue(MainScreenTests.onScreen(where));
        assertEquals("Lake House", where.getText().toString());
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        assertTrue(contrast(where.getCurrentTextColor(), drawnBehind(drawn, where)) >= 4.5);
        WebView description = activity.findViewById(R.id.description);
        assertTrue(description.isShown());
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Bring boots"));

        shadowOf(activity).clickMenuItem(R.id.info_action_edit);
        ArrayList<Attachment> handed = shadowOf(activity).getNextStartedActivity()
                .getParcelableArrayListExtra("toEditFrom", Attachment.class);
        assertEquals("agenda.pdf", handed.get(0).getName());
    }

    /**
     * On a device with the map service, an event's place with its position shows on the map under
     * its address once the location agreement is accepted; a tap on the place's mark opens it in the
     * map app, or without one in Amap's web map.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowChinaDevice.class, ShadowVendorTheme.class})
    public void placeShowsOnTheMapAndItsTapOpensTheMapApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app, "com.autonavi.minimap");
        MainScreenTests.weatherApp(new CityWeatherService());
        long start = LocalDateTime.of(2030, 6, 17, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        EventInfoActivity activity = placeDetails(app, start);
        ViewGroup map = activity.findViewById(R.id.map_view);
        assertTrue(MainScreenTests.onScreen(map));
        map.getChildAt(0).performClick();
        // Asked once whether to go to another app
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", opened.getPackage());
        assertTrue(opened.getDataString(), opened.getDataString().contains("poiname=+City Library&lat=31.2304&lon=121.4737"));
        // Without the map app the mark opens Amap's web map at the place; no forecast, no weather row.
        shadowOf(app.getPackageManager()).removePackage("com.autonavi.minimap");
        map.getChildAt(0).performClick();
        assertEquals("https://uri.amap.com/marker?position=121.4737,31.2304&name=City Library&coordinate=gaode&callnative=0",
                shadowOf(app).getNextStartedActivity().getDataString());
        // Opened again, with no forecast for the place, the details show no weather row.
        EventInfoActivity again = Robolectric.buildActivity(EventInfoActivity.class, activity.getIntent()).setup().visible().get();
        MainScreenTests.settle();
        MainScreenTests.waitFor(() -> MainScreenTests.onScreen(again.findViewById(R.id.map_view)));
        assertTrue(MainScreenTests.onScreen(again.findViewById(R.id.map_view)));
        assertFalse(again.findViewById(R.id.weather_container).isShown());
    }

    /** Under the place's map the weather row reads the weather app's forecast for the event's day at that place. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowChinaDevice.class, ShadowVendorTheme.class})
    public void weatherRowShowsThePlacesForecastForTheEventsDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The process-wide weather binding an earlier test may have left answers from that test's stand-in;
        // released here (release throws when nothing was bound yet).
        try {
            new WeatherInfoUtils().release(app);
        } catch (NullPointerException nothingBound) {
            // first binding in this process
        }
        CityWeatherService weather = new CityWeatherService();
        weather.putCity("Shanghai", 0, 31.23, 121.47);
        weather.putDay("Shanghai", LocalDate.now(), 1, "Sunny", 25, 20, 28);
        weather.putDay("Shanghai", LocalDate.now().plusDays(1), 7, "Light rain", 18, 14, 21);
        MainScreenTests.weatherApp(weather);
        long start = LocalDate.now().plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        PrivacyUtil.setShowPrivacyWelcome(app, false);
        EventInfoActivity activity = placeDetails(app, start);
        // The calendar asks once (the location agreement closed) to use the weather app's weather.
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView row = activity.findViewById(R.id.is_weather_content);
        MainScreenTests.waitFor(() -> row.length() > 0);
        assertEquals("Light rain, high 21℃, low 14℃, Tomorrow in Shanghai", row.getText().toString());
    }

    /**
     * Opened as the month view opens it (at midnight UTC of its date), an all-day event's date line names
     * its one day; its reminder reads as the day before at a time: 1785 minutes back from 09:00 is 3:15 AM.
     */
    @Test
    public void allDayReminderReadsAsTheDayBeforeAtATime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = LocalDate.of(2030, 6, 16).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Holiday");
        event.put(CalendarContract.Events.ALL_DAY, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + DateUtils.DAY_IN_MILLIS);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, id);
        reminder.put(CalendarContract.Reminders.MINUTES, 1785);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class).putExtra("allDay", true)
                .putExtra("beginTime", start).putExtra("endTime", start + DateUtils.DAY_IN_MILLIS);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        MainScreenTests.waitFor(() -> activity.findViewById(R.id.reminder_minutes_value) != null);
        TextView minutes = activity.findViewById(R.id.reminder_minutes_value);
        assertEquals("1 day before at 3:15 AM", minutes.getText().toString());
        TextView when = activity.findViewById(R.id.when_datetime);
        MainScreenTests.waitFor(() -> when.length() > 0);
        assertEquals(app.getString(R.string.all_day) + "    Sunday, June 16, 2030", when.getText().toString());
    }

    /**
     * On the details of an event in the phone's own calendar, choosing another time in its reminder's
     * list replaces the stored reminder: the event then keeps only the chosen one.
     */
    @Test
    public void reminderChosenOnTheDetailsReplacesTheStoredOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, PhoneAppUtils.phonePackageName);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        long start = LocalDateTime.of(2030, 6, 18, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Standup");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, id);
        reminder.put(CalendarContract.Reminders.MINUTES, 30);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);

        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        MainScreenTests.waitFor(() -> activity.findViewById(R.id.reminder_minutes_value) != null);
        TextView minutes = activity.findViewById(R.id.reminder_minutes_value);
        assertEquals("30 minutes before", minutes.getText().toString());
        // The reminder's row opens its list of times; "10 minutes before" is chosen there.
        ((View) minutes.getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.reminder_list_view);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Integer> stored = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            stored.clear();
            try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[] {"minutes"}, "event_id = ?", new String[] {Long.toString(id)}, "minutes")) {
                while (r.moveToNext()) {
                    stored.add(r.getInt(0));
                }
            }
            return stored.contains(10) && stored.size() == 1;
        });
        assertEquals(List.of(10), stored);
    }

    /**
     * The details of an event the intelligent service recognised offer a feedback card; the form
     * it opens shows the event's title with digits masked, and the feedback submitted there reaches the
     * feedback server with the event's notice code; back on the details the card is gone and the event is
     * marked as answered.
     */
    @Test
    public void feedbackOnARecognisedEventReachesTheFeedbackServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        PackageInfo intelligent = new PackageInfo();
        intelligent.packageName = "com.hihonor.intelligent";
        intelligent.applicationInfo = new ApplicationInfo();
        intelligent.applicationInfo.packageName = intelligent.packageName;
        shadowOf(app.getPackageManager()).installPackage(intelligent);
        long start = LocalDateTime.of(2030, 6, 19, 9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Train G12");
        event.put(CalendarContract.Events.DESCRIPTION, "Train G12 leaves at 9:30");
        event.put(CalendarContract.Events.SYNC_DATA6, "3EFFFFFF");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        Uri eventUri = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        ContentValues source = new ContentValues();
        source.put(CalendarContract.ExtendedProperties.EVENT_ID, ContentUris.parseId(eventUri));
        source.put(CalendarContract.ExtendedProperties.NAME, "categories");
        source.put(CalendarContract.ExtendedProperties.VALUE, "Come From : com.hihonor.intelligent");
        app.getContentResolver().insert(CalendarContract.ExtendedProperties.CONTENT_URI, source);
        FeedbackServer server = new FeedbackServer();
        server.start(app.getString(R.string.ted_calendar_feedback));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, eventUri).setClass(app, EventInfoActivity.class)
                    .putExtra("beginTime", start).putExtra("endTime", start + 3600000L)
                    .putExtra("default_title", "Train G12");
            EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
            View card = info.findViewById(R.id.feedback_entry);
            MainScreenTests.waitFor(card::isShown);
            assertTrue(card.isShown());
            card.performClick();
            Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
            FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Train G**", ((TextView) activity.findViewById(R.id.feedback_schedule_title_content)).getText().toString());
            // Thumbs down asks for the problem; thumbs up, chosen after it, takes its place and needs none.
            ((CompoundButton) activity.findViewById(R.id.feedback_thumbs_down)).setChecked(true);
            assertTrue(activity.findViewById(R.id.feedback_question_container).isShown());
            ((CompoundButton) activity.findViewById(R.id.feedback_thumbs_up)).setChecked(true);
            assertFalse(activity.findViewById(R.id.feedback_question_container).isShown());
            ((EditText) activity.findViewById(R.id.feedback_phone)).setText("13812345678");
            activity.findViewById(R.id.complaint_submit).performClick();
            MainScreenTests.waitFor(activity::isFinishing);
            JsonObject sent = server.received().get(0);
            assertEquals(1, sent.get("type").getAsInt());
            assertEquals("3EFFFFFF", sent.get("code").getAsString());
            assertEquals("Train G**", sent.get("title").getAsString());
            assertEquals("13812345678", sent.get("phone").getAsString());

            shadowOf(info).receiveResult(open, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            assertFalse(card.isShown());
            String[] status = new String[1];
            MainScreenTests.waitFor(() -> {
                try (Cursor row = app.getContentResolver().query(eventUri,
                        new String[] {CalendarContract.Events.SYNC_DATA6}, null, null, null)) {
                    row.moveToFirst();
                    status[0] = row.getString(0);
                }
                return "3EFFFFFF_200".equals(status[0]);
            });
            assertEquals("3EFFFFFF_200", status[0]);
        } finally {
            server.stop();
        }
    }

    /** Tapping the attendee line of the details lists the organizer and each reply group. */
    @Test
    public void attendeeLineOpensTheAttendeesByReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenTests.weatherApp(new CityWeatherService());
        long start = LocalDateTime.of(2030, 6, 17, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long id = insertInvitation("Review", start);
        String[][] people = {{"Boss", "boss@example.com", "2", "1"}, {"Ann", "ann@example.com", "1", "1"},
                {"Bob", "bob@example.com", "1", "2"}, {"Me", "me@example.com", "1", "3"}};
        for (String[] person : people) {
            ContentValues attendee = new ContentValues();
            attendee.put(CalendarContract.Attendees.EVENT_ID, id);
            attendee.put(CalendarContract.Attendees.ATTENDEE_NAME, person[0]);
            attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, person[1]);
            attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, Integer.parseInt(person[2]));
            attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, Integer.parseInt(person[3]));
            app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        TextView names = info.findViewById(R.id.participant_contact);
        MainScreenTests.waitFor(() -> names.length() > 0);
        info.findViewById(R.id.organizer_group).performClick();
        Intent list = shadowOf(info).getNextStartedActivity();
        AttendeesActivity attendees = Robolectric.buildActivity(AttendeesActivity.class, list).setup().get();
        RecyclerView rows = attendees.findViewById(R.id.attendees_activity_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
            rows.getAdapter().bindViewHolder(row, i);
            // Type 1 is a group header row.
            TextView text = row.itemView.findViewById(
                    rows.getAdapter().getItemViewType(i) == 1 ? R.id.attendees_title : R.id.attendees_name);
            shown.add(text.getText().toString());
        }
        assertEquals(List.of("Organizer", "Boss", "Accepted", "Ann", "Declined", "Bob", "No response", "Me"), shown);
    }

    /** Delete on the details screen, once confirmed, removes the event. */
    @Test
    public void deleteFromDetailsRemovesTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = LocalDateTime.of(2030, 6, 18, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Old");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.info_action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int[] left = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
                left[0] = c.getCount();
            }
            return left[0] == 0;
        });
        assertEquals(0, left[0]);
    }

    /** Deleting "Only this event" of a weekly event on the details screen takes that week's occurrence away alone. */
    @Test
    public void deletingOnlyThisOccurrenceKeepsTheRestOfTheSeries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long first = LocalDateTime.of(2030, 6, 3, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long second = first + 7 * DateUtils.DAY_IN_MILLIS;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Standup");
        event.put(CalendarContract.Events.DTSTART, first);
        event.put(CalendarContract.Events.DURATION, "PT1H");
        event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=3");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, ZoneId.systemDefault().getId());
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", second).putExtra("endTime", second + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        MainScreenTests.waitFor(() -> "Standup".equals(String.valueOf(((TextView) activity.findViewById(R.id.title)).getText())));
        shadowOf(activity).clickMenuItem(R.id.info_action_delete);
        AlertDialog which = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Only this event", which.getListView().getAdapter().getItem(0));
        which.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<Long> begins = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            begins.clear();
            try (Cursor c = CalendarContract.Instances.query(app.getContentResolver(),
                    new String[] {CalendarContract.Instances.BEGIN}, first, first + 21 * DateUtils.DAY_IN_MILLIS)) {
                while (c.moveToNext()) {
                    begins.add(c.getLong(0));
                }
            }
            return begins.size() == 2;
        });
        assertEquals(List.of(first, second + 7 * DateUtils.DAY_IN_MILLIS), begins);
    }

    /**
     * A holiday of a region switched on in the holiday list, tapped under the month grid, opens its
     * details with its name and date on screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
    public void holidayTappedInTheMonthShowsItsNameAndDate() throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        // What the holiday download has saved for the switched-on region, parsed as after the download
        File dir = new File(app.getFilesDir(), "Calendar/holidays/DE");
        dir.mkdirs();
        Files.write(new File(dir.getParentFile(), "country_list.xml").toPath(),
                "<countries><country name=\"de\" year=\"2024\"/></countries>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "DE.ics").toPath(), ("BEGIN:VCALENDAR\r\nPREFERRED_LANGUAGE:en\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20241003\r\nSUMMARY:German Unity Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        SubscriptionUtils.setStringSet(app, "subscription_holiday_display_country", new HashSet<>(List.of("DE")));
        HolidayInfoParseService.enqueueWork(app, new Intent().putExtra("parse_file_name", "de"));
        ShadowJobWorkScheduler.runWork(HolidayInfoParseService.class);
        long unityDay = LocalDateTime.of(2024, 10, 3, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        MainScreenTests.deviceWithEvent("Dentist", unityDay);
        AllInOneActivity main = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH").putExtra("beginTime", unityDay));

        MainScreenTests.textsWith(main.findViewById(R.id.calendar_content_parent), "German Unity Day");
        View row = MainScreenTests.shownText(main.findViewById(R.id.calendar_content_parent), "German Unity Day");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent details = shadowOf(main).getNextStartedActivity();
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, details).setup().visible().get();
        TextView name = activity.findViewById(R.id.holiday_info_name);
        TextView when = activity.findViewById(R.id.holiday_info_when);
        assertEquals("German Unity Day", name.getText().toString());
        assertEquals(DateUtils.formatDateTime(app, unityDay, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY), when.getText().toString());
        assertTrue(MainScreenTests.onScreen(name) && MainScreenTests.onScreen(when)
                && MainScreenTests.onScreen(activity.findViewById(R.id.add_important_card)));
    }

    /** An event in the user's Exchange calendar that boss@example.com organises; returns its id. */
    private static long insertInvitation(String title, long start) {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.ORGANIZER, "boss@example.com");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    /** Opens the details of an hour's "Reading" at City Library from start, accepting the location agreement asked. */
    private static EventInfoActivity placeDetails(Application app, long start) throws Exception {
        installApp(app, "com.hihonor.maplib");
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Reading");
        event.put(CalendarContract.Events.EVENT_LOCATION, "City Library");
        event.put("location_latitude", EncryptUtil.encryptAES("31.2304"));
        event.put("location_longitude", EncryptUtil.encryptAES("121.4737"));
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().visible().get();
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    private static void installApp(Application app, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A subscribed calendar's event, which cannot be modified, opens its details. */
    @Test
    public void subscribedEventShowsItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "Football");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.hihonor.subscription.other");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Football");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        long start = LocalDateTime.of(2030, 6, 20, 20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Cup final");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 7200000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 7200000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        TextView calendarName = activity.findViewById(R.id.calendar_name);
        MainScreenTests.waitFor(() -> calendarName.length() > 0);
        assertEquals("Cup final", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    /** Forwarding an invitation opens the mail with the meeting's title and time in its body. */
    @Test
    public void forwardingAnInvitationWritesItIntoTheMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDateTime.of(2030, 6, 21, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long id = insertInvitation("Budget", start);
        Settings.System.putString(app.getContentResolver(), "hn_forward_popedom", "true");
        installApp(app, "com.android.email");
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        assertTrue(MainScreenTests.waitFor(() -> shadowOf(activity).getOptionsMenu() != null
                && shadowOf(activity).getOptionsMenu().findItem(R.id.info_meeting_toolbar_send).isEnabled()));
        shadowOf(activity).clickMenuItem(R.id.info_meeting_toolbar_send);
        Intent[] mail = new Intent[1];
        assertTrue(MainScreenTests.waitFor(() -> (mail[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(mail[0].getAction())));
        String body = mail[0].getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("FW: Budget", mail[0].getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(body, body.contains("<br><br>When: " + CalendarUtils.formatDateTimeRange(activity, start,
                start + 3600000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) + "<br>"));
    }

    /** An event with a reminder, shared from its details as a .vcs file, ends its alarm right after its trigger. */
    @Test
    public void eventSharedAsVcsFileHasNoBlankLineInItsAlarm() throws Exception {
        FileProviderCache.clear();
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDateTime.of(2030, 6, 18, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        MainScreenTests.deviceWithEvent("Dentist", start); // the device's only event, id 1
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, 1L);
        reminder.put(CalendarContract.Reminders.MINUTES, 30);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 1))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().visible().get();
        MainScreenTests.waitFor(() -> activity.findViewById(R.id.reminder_minutes_value) != null);

        shadowOf(activity).clickMenuItem(R.id.info_action_share);
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog options = ShadowDialog.getLatestDialog();
        View vcs = options.findViewById(R.id.vcs_option);
        int[] at = new int[2];
        vcs.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            options.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + vcs.getWidth() / 2f, at[1] + vcs.getHeight() / 2f, 0));
        }
        Intent[] chooser = new Intent[1];
        assertTrue("no share chooser was started", MainScreenTests.waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser[0] = started;
            }
            return chooser[0] != null;
        }));
        Uri file = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        String text = new String(Files.readAllBytes(new File(app.getCacheDir(),
                "sharing_files/" + file.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("END:VALARM"));
        String alarm = text.substring(text.indexOf("BEGIN:VALARM"), text.indexOf("END:VALARM"));
        assertFalse(alarm, alarm.contains("\r\n\r\n"));
    }
}
