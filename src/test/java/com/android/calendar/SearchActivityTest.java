package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.android.calendar.agenda.AgendaListAdapter;
import com.android.calendar.agenda.SubHeaderListView;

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
 * A search for events lists the matching event and is kept in the recent suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void searchListsTheMatchAndKeepsTheQuery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        insertEvent(app, "Dentist");
        insertEvent(app, "Lunch");

        Intent intent = new Intent(app, SearchActivity.class).putExtra(SearchManager.QUERY, "Dentist");
        // Not made visible: the agenda's rows are laid out by the agenda view.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Uri suggestions = Uri.parse("content://" + CalendarUtils.getSearchAuthority(app) + "/suggestions");
        try (Cursor c = app.getContentResolver().query(suggestions, new String[] {"query"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Dentist", c.getString(0));
        }
        View results = activity.getFragmentManager().findFragmentByTag("search_result").getView();
        AgendaListAdapter adapter = (AgendaListAdapter) ((SubHeaderListView)
                results.findViewById(R.id.agenda_events_list)).getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getEventInfoOrEmpty(i) != null && adapter.getEventInfoOrEmpty(i).getId() > 0) {
                titles.add(adapter.getEventInfoOrEmpty(i).getTitle());
            }
        }
        assertEquals(List.of("Dentist"), titles);
    }

    private static void insertEvent(Application app, String title) {
        long start = System.currentTimeMillis() + 86400000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }
}
