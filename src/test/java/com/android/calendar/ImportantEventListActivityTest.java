package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The important-events list, below its toolbar, shows the events marked important and leaves out the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantEventListActivityTest {
    @Test
    public void listsOnlyTheImportantEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() + 3 * 86400000L;
        insertEvent(app, "Anniversary", start, "1");
        insertEvent(app, "Groceries", start, null);

        ImportantEventListActivity activity = Robolectric.buildActivity(ImportantEventListActivity.class)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.event_list);
        MainScreenTests.waitFor(() -> list.getAdapter().getItemCount() != 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.hntoolbar).getBottom() <= list.getTop());
        TextView title = list.getChildAt(0).findViewById(R.id.item_title);
        assertEquals("Anniversary", title.getText().toString());
    }

    /**
     * An important day reads "Important day" with the days left, and an event of the birthday
     * template reads as that person's birthday.
     */
    @Test
    public void rowsNameTheirKindAndTheDaysLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        insertEvent(app, "Anniversary", midnight + 4 * 86400000L + 36000000L, "1");
        insertEvent(app, "Ann", midnight + 9 * 86400000L + 36000000L, "2");

        ImportantEventListActivity activity = Robolectric.buildActivity(ImportantEventListActivity.class)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.event_list);
        MainScreenTests.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        View important = list.getChildAt(0);
        assertTrue(((TextView) important.findViewById(R.id.item_template_text)).getText().toString()
                .startsWith("Important day \u00b7 "));
        assertEquals("In 4 days", ((TextView) important.findViewById(R.id.count_day_text)).getText().toString());
        View birthday = list.getChildAt(1);
        assertEquals("Ann's birthday", ((TextView) birthday.findViewById(R.id.item_title)).getText().toString());
        assertTrue(((TextView) birthday.findViewById(R.id.item_template_text)).getText().toString()
                .startsWith("Birthday \u00b7 "));
    }

    private static void insertEvent(Application app, String title, long start, String priority) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put("cloudData2", priority);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }
}
