package com.android.calendar.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees handed over by the event details are listed, the convener first, then
 * each reply group.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesActivityTest {
    @Test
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
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Type 1 is a group header row.
            if (adapter.getItemViewType(i) != 1) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                names.add(((TextView) row.itemView.findViewById(R.id.attendees_name)).getText().toString());
            }
        }
        // Rows: convener header, Ann, accepted header, Bob.
        assertEquals(4, adapter.getItemCount());
        assertEquals(List.of("Ann", "Bob"), names);
    }
}
