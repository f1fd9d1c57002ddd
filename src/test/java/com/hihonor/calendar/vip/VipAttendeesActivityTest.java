package com.hihonor.calendar.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.EventInfoActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.vip.eventvip.EventVipActivity;
import com.hihonor.calendar.vip.select.VipSelectActivity;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The VIP contacts kept by the calendar provider are listed on the VIP screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAttendeesActivityTest {
    @Test
    public void listsTheStoredVipContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues vip = new ContentValues();
        vip.put("vipAttendeeName", "Carol");
        vip.put("vipAttendeeEmail", "carol@example.com");
        app.getContentResolver().insert(VipAttendeesHelper.VIP_ATTENDEES_URI, vip);

        VipAttendeesActivity activity = Robolectric.buildActivity(VipAttendeesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.vip_list);
        MainScreenTests.waitFor(() -> list.getAdapter().getItemCount() != 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            collectTexts(row.itemView, texts);
        }
        assertTrue(texts.toString(), texts.contains("Carol"));
        // The row is drawn on the screen, not only held by the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> shown = new ArrayList<>();
        collectTexts(list, shown);
        assertTrue(shown.toString(), shown.contains("Carol"));
    }

    /**
     * An event whose attendee is a VIP shows the VIP line on its details; tapping it lists that
     * attendee on the event's important-contacts screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eventDetailsVipLineListsTheEventsVipAttendee() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues vip = new ContentValues();
        vip.put("vipAttendeeName", "Boss");
        vip.put("vipAttendeeEmail", "boss@example.com");
        app.getContentResolver().insert(VipAttendeesHelper.VIP_ATTENDEES_URI, vip);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        long start = 1_900_000_000_000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Offsite");
        event.put(CalendarContract.Events.ORGANIZER, "boss@example.com");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3_600_000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        String[][] people = {{"Boss", "boss@example.com", "2"}, {"Ann", "ann@example.com", "1"}, {"Me", "me@example.com", "1"}};
        for (String[] person : people) {
            ContentValues attendee = new ContentValues();
            attendee.put(CalendarContract.Attendees.EVENT_ID, id);
            attendee.put(CalendarContract.Attendees.ATTENDEE_NAME, person[0]);
            attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, person[1]);
            attendee.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, Integer.parseInt(person[2]));
            app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);
        }
        Intent details = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class).putExtra("beginTime", start).putExtra("endTime", start + 3_600_000L);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, details).setup().get();
        View vipLine = info.findViewById(R.id.vip_attendees);
        MainScreenTests.waitFor(vipLine::isShown);
        assertEquals("Boss", ((TextView) info.findViewById(R.id.vip_contact)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainScreenTests.onScreen(info.findViewById(R.id.vip_contact)));
        vipLine.performClick();
        EventVipActivity activity = Robolectric.buildActivity(EventVipActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.vip_list);
        List<String> shown = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            shown.clear();
            collectTexts(list, shown);
            return shown.contains("Boss");
        });
        assertTrue(shown.toString(), shown.contains("boss@example.com") && !shown.contains("Ann"));
    }

    /** On the VIP picker, a name typed in lower case still finds the person whose name is capitalised. */
    @Test
    public void pickerSearchFindsTheNameTypedInLowerCase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "Review");
        event.put(CalendarContract.Events.DTSTART, 1_900_000_000_000L);
        event.put(CalendarContract.Events.DTEND, 1_900_003_600_000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.EVENT_ID, id);
        attendee.put(CalendarContract.Attendees.ATTENDEE_NAME, "Carol");
        attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "c.wu@example.com");
        app.getContentResolver().insert(CalendarContract.Attendees.CONTENT_URI, attendee);

        VipSelectActivity picker = Robolectric.buildActivity(VipSelectActivity.class).setup().visible().get();
        View list = picker.findViewById(R.id.vip_select_list);
        assertTrue(MainScreenTests.waitFor(() -> MainScreenTests.texts(list).contains("Carol")));
        ((EditText) picker.findViewById(R.id.search_view)).setText("carol");
        View empty = picker.findViewById(R.id.list_empty_layout);
        assertTrue(MainScreenTests.texts(list).toString(), MainScreenTests.waitFor(
                () -> !empty.isShown() && MainScreenTests.texts(list).contains("Carol")));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
