package com.hihonor.calendar.car.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.car.list.CarListActivity;

import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The car event details page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class EventInfoForCarActivityTest {

    /** An invitee who declined, then accepted, can decline again: the last answer is the one stored. */
    @Test
    @Config(qualifiers = "w640dp-h1000dp-xhdpi")
    public void secondChangeOfTheAnswerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's first event (id 1), moved below into the invitee's exchange calendar.
        MainScreenTests.deviceWithEvent("Budget review", System.currentTimeMillis() + 3600000L);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@corp.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@corp.com");
        String calendarId = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.ORGANIZER, "boss@corp.com");
        event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        app.getContentResolver().update(CalendarContract.Events.CONTENT_URI, event, "title = 'Budget review'", null);
        for (String who : new String[] {"boss@corp.com", "me@corp.com"}) {
            ContentValues attendee = new ContentValues();
            attendee.put(CalendarContract.Attendees.EVENT_ID, 1L);
            attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, who);
            attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, who.startsWith("boss") ? 2 : 1);
            attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, who.startsWith("boss") ? 1 : 2);
            app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        }

        CarListActivity list = Robolectric.buildActivity(CarListActivity.class).setup().visible().get();
        View events = list.findViewById(R.id.events_list);
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(events, "Budget review") != null);
        MainScreenTests.tap(list, MainScreenTests.shownText(events, "Budget review"));
        EventInfoForCarActivity info = Robolectric.buildActivity(EventInfoForCarActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        View yes = info.findViewById(R.id.response_yes);
        View no = info.findViewById(R.id.response_no);
        assertTrue("no answer buttons", MainScreenTests.waitFor(() -> MainScreenTests.onScreen(yes)));
        MainScreenTests.tap(info, yes);
        assertTrue("the acceptance is not stored", MainScreenTests.waitFor(() -> myAnswer(app) == 1));
        MainScreenTests.tap(info, no);
        assertTrue("the second decline is not stored", MainScreenTests.waitFor(() -> myAnswer(app) == 2));
    }

    private static int myAnswer(Application app) {
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                new String[] {CalendarContract.Attendees.ATTENDEE_STATUS}, "attendeeEmail = 'me@corp.com'", null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** Once loaded, the page drops the loading message and the rows the car leaves out, and a screen reader hears the event. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void loadedPageHidesCarRowsAndAnnouncesTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long now = System.currentTimeMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Tyre change");
        event.put(CalendarContract.Events.EVENT_LOCATION, "Riverside Garage");
        event.put(CalendarContract.Events.DESCRIPTION, "Winter tyres are in the boot");
        event.put(CalendarContract.Events.DTSTART, now);
        event.put(CalendarContract.Events.DTEND, now + 60000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        CarListActivity list = Robolectric.buildActivity(CarListActivity.class).setup().visible().get();
        View events = list.findViewById(R.id.events_list);
        assertTrue("the car list does not show Tyre change",
                MainScreenTests.waitFor(() -> MainScreenTests.shownText(events, "Tyre change") != null));
        MainScreenTests.tap(list, MainScreenTests.shownText(events, "Tyre change"));
        Intent details = shadowOf(app).getNextStartedActivity();
        AccessibilityManager screenReader = app.getSystemService(AccessibilityManager.class);
        shadowOf(screenReader).setEnabled(true);

        EventInfoForCarActivity info = Robolectric.buildActivity(EventInfoForCarActivity.class, details).setup().visible().get();
        assertTrue("the loading message is never removed", MainScreenTests.waitFor(
                () -> info.findViewById(R.id.event_info_loading_msg).getVisibility() == View.GONE));
        for (int id : new int[] {R.id.repeat_container, R.id.calendar_container, R.id.map_weather_container}) {
            View row = info.findViewById(id);
            assertTrue(info.getResources().getResourceEntryName(id) + " is shown on the car page", row == null || !row.isShown());
        }
        assertTrue("no announcement holds the title, place and description: " + shadowOf(screenReader).getSentAccessibilityEvents(),
                shadowOf(screenReader).getSentAccessibilityEvents().stream().map(e -> e.getText().toString()).anyMatch(
                        said -> said.contains("Tyre change") && said.contains("Riverside Garage")
                                && said.contains("Winter tyres are in the boot")));
    }
}
