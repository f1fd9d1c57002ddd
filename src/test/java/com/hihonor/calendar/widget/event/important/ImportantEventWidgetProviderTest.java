package com.hihonor.calendar.widget.event.important;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ImportantEventWidgetProviderTest {
    /** A card without a chosen event counts down to the next important day, and the home screen shows the count. */
    @Test
    public void cardCountsDownToTheNextImportantDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() + 5 * 86400000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Anniversary");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        event.put("cloudData2", "1");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ImportantEventWidgetProvider.class, R.layout.countdown_event_widget_left);
        TextView title = widgets.getViewFor(id).findViewById(R.id.event_title);
        MainScreenTests.waitFor(() -> title.getText().length() != 0);

        assertEquals("Anniversary", title.getText().toString());
        TextView days = widgets.getViewFor(id).findViewById(R.id.event_count_time);
        assertEquals("5", days.getText().toString());
        // On the home screen the count shows.
        hoststubs.WidgetHost.show(widgets.getViewFor(id), 340, 340);
        assertTrue(days.isShown());
    }
}
