package com.hihonor.calendar.widget.event.lyra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;

import hoststubs.CalendarProviderInstaller;
import hoststubs.WidgetHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LyraWidgetProviderTest {
    /**
     * The folding-phone widget shows today's first event; drawn at the smallest size its provider info allows and at
     * 170dp, with that event's place and conflict badge, its time stands on one line with the place after it, and every
     * text reads whole: no line breaks inside a word, none cut, but the place may end in "…".
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverWidgetShowsTodaysEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long now = System.currentTimeMillis();
        long step = (LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - now) / 4;
        String[][] events = {{"Dentist", "Room 4", "1"}, {"Review", null, "2"}};
        for (String[] row : events) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, row[0]);
            event.put(CalendarContract.Events.EVENT_LOCATION, row[1]);
            event.put(CalendarContract.Events.DTSTART, now + Long.parseLong(row[2]) * step);
            event.put(CalendarContract.Events.DTEND, now + 3 * step);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }

        SmallEventWidgetService.EventFactory.sModel = null;
        SmallEventWidgetService.EventFactory.viewState = SmallEventWidgetService.EventFactory.VIEW_STATE_NORMAL;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = 1;
        widgets.bindAppWidgetId(id, new ComponentName(app, LyraWidgetProvider.class));
        new LyraWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(SmallEventWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        MainScreenTests.waitFor(() -> widgets.getViewFor(id) != null
                && MainScreenTests.texts(widgets.getViewFor(id)).contains(app.getString(R.string.event_conflict)));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        TextView title = widget.findViewById(R.id.event_title);
        assertEquals("Dentist", title.getText().toString());

        // Drawn at the smallest size its provider info allows and at 170dp, with the time the provider formats for an
        // event at 9:15 AM - 12:25 PM (one stored then would have ended by the afternoon), the first event's row shows,
        // its time on one line and its place after it, apart; every text is whole: in full view, not ellipsized, its
        // lines broken only where a line may break, but the place may end in "…".
        int[] least = WidgetHost.leastSize(LyraWidgetProvider.class);
        long nine = LocalDate.now().atTime(9, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        TextView time = widget.findViewById(R.id.event_time_area);
        time.setText(CalendarUtils.getDateRangeText(app, nine, nine + 190 * 60000L, DateUtils.FORMAT_SHOW_TIME));
        TextView place = widget.findViewById(R.id.line_where);
        int dp170 = Math.round(170 * app.getResources().getDisplayMetrics().density);
        for (int[] size : new int[][] {least, {dp170, dp170}}) {
            WidgetHost.show(widget, size[0], size[1]);
            assertTrue(MainScreenTests.texts(widget).containsAll(
                    Arrays.asList("Dentist", "Room 4", app.getString(R.string.event_conflict))));
            assertEquals(size[0] + "px: " + time.getText(), 1, time.getLineCount());
            assertTrue(place.getLeft() - time.getRight() >= time.getPaint().measureText(" "));
            MainScreenTests.assertWhole(widget, size[0] + "x" + size[1] + "px: ", place);
        }
        // Reloads that the inserts started finish here, not in the next test.
        MainScreenTests.settle();
    }

}
