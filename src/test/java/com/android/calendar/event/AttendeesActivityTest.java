package com.android.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees handed over by the event details are listed on the screen, the convener first,
 * then each reply group.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesActivityTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listsConvenerThenAcceptedAttendee() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        ArrayList<CalendarEventModel.Attendee> attendees = new ArrayList<>();
        attendees.add(new CalendarEventModel.Attendee("Ann", "ann@example.com"));
        attendees.add(new CalendarEventModel.Attendee("Bob", "bob@example.com", 1, null, null));
        AttendeesHolder.setAttendees(attendees);

        AttendeesActivity activity = Robolectric.buildActivity(AttendeesActivity.class,
                new Intent(app, AttendeesActivity.class).putExtra("eventId", 1L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.attendees_activity_list);
        // Rows laid out on the screen: convener header, Ann, accepted header, Bob.
        assertEquals(List.of("Organizer", "Ann", "ann@example.com", "Accepted", "Bob", "bob@example.com"),
                MainScreenTests.texts(list));
        assertTrue(MainScreenTests.onScreen(MainScreenTests.shownText(list, "Bob")));
        assertTrue(MainScreenTests.onScreen(activity.findViewById(R.id.edit_vip_layout)));
    }
}
