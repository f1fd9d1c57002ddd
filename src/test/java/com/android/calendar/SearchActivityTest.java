package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.android.calendar.agenda.AgendaListAdapter;
import com.android.calendar.agenda.SubHeaderListView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.HighlightTextView;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowDeviceSearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A search for events lists the matching event; the search box offers the query again later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceSearchManager.class)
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
        View results = activity.getFragmentManager().findFragmentByTag("search_result").getView();
        AgendaListAdapter adapter = (AgendaListAdapter) ((SubHeaderListView)
                results.findViewById(R.id.agenda_events_list)).getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        MainScreenTests.waitFor(() -> {
            titles.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getEventInfoOrEmpty(i) != null && adapter.getEventInfoOrEmpty(i).getId() > 0) {
                    titles.add(adapter.getEventInfoOrEmpty(i).getTitle());
                }
            }
            return !titles.isEmpty();
        });
        assertEquals(List.of("Dentist"), titles);

        // On the search screen opened again, the start of the query brings the kept query up
        // under the search box
        activity.finish();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().visible().windowFocusChanged(true).get();
        // The device's window manager shows the screen's window (Robolectric leaves it hidden),
        // and the suggestions are asked for a shown search box only
        ReflectionHelpers.callInstanceMethod(again.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView box = again.findViewById(R.id.search_query)
                .findViewById(app.getResources().getIdentifier("search_src_text", "id", "android"));
        box.setText("De");
        MainScreenTests.waitFor(box::isPopupShowing);
        assertTrue(box.isPopupShowing());
        View row = box.getAdapter().getView(0, null, (ViewGroup) box.getParent());
        assertEquals("Dentist", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aResultRowWhoseTitleLacksTheQueryKeepsItsTitle() {
        // A recycled result row's title still holds the query of the row it showed before; the
        // event it shows now matched on another field, so its title has no match to colour.
        HighlightTextView title = new HighlightTextView(RuntimeEnvironment.getApplication());
        title.setRegex("Dentist");
        title.setText("Lunch");
        title.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
        assertEquals("Lunch", title.getText().toString());
    }

    private static void insertEvent(Application app, String title) {
        long start = java.time.LocalDate.now().plusDays(1).atTime(10, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }
}
