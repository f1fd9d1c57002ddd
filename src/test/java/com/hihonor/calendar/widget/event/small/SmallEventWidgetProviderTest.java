package com.hihonor.calendar.widget.event.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.android.calendar.widget.CalendarAppWidgetProvider;
import com.hihonor.calendar.widget.event.CalendarAppWidgetService;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetProvider;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetService;
import com.hihonor.calendar.widget.month.medium.MediumMonthWidgetService;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SmallEventWidgetProviderTest {
    /**
     * Today's only event shows as the single card of the 2x2 and the medium widget; on the medium widget, drawn at its
     * least size and a phone's cell, and on the folding-phone widget, its time stands whole on one line and its place
     * reads apart after it, as do the folding widget's day and weekday.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singleEventShowsOnTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() - 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.EVENT_LOCATION, "Phone");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        SmallEventWidgetService.EventFactory.sModel = null;
        SmallEventWidgetService.EventFactory.viewState = SmallEventWidgetService.EventFactory.VIEW_STATE_NORMAL;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmallEventWidgetProvider.class, R.layout.small_event_widget);
        int medium = widgets.createWidget(MediumEventWidgetProvider.class, R.layout.medium_event_widget);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(SmallEventWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        MainScreenTests.waitFor(() -> SmallEventWidgetService.EventFactory.sModel != null);
        factory.getViewAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = widgets.getViewFor(id).findViewById(R.id.single_event_title);
        TextView mediumTitle = widgets.getViewFor(medium).findViewById(R.id.event_title);
        assertEquals("Dentist", title.getText().toString());
        assertEquals("Dentist", mediumTitle.getText().toString());
        int fold = widgets.createWidget(LyraWidgetProvider.class, R.layout.inward_fold_widget_layout);
        MainScreenTests.waitFor(() -> MainScreenTests.texts(widgets.getViewFor(fold)).contains("Phone"));
        // The medium widget, with the time the provider formats for 12:05 - 2:35 PM, at the least size its provider
        // info allows and at a phone's cell, and the folding widget at a phone's cell: the time stands on one line and
        // the place after it, apart; every text is whole, but the place may end in "…".
        long noon = LocalDate.now().atTime(12, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ((TextView) widgets.getViewFor(medium).findViewById(R.id.event_time_area)).setText(
                CalendarUtils.getDateRangeText(app, noon, noon + 150 * 60000L, DateUtils.FORMAT_SHOW_TIME));
        int[] least = WidgetHost.leastSize(MediumEventWidgetProvider.class);
        for (int[] cell : new int[][] {{medium, least[0], least[1]}, {medium, 680, 340}, {fold, 340, 340}}) {
            View card = WidgetHost.show(widgets.getViewFor(cell[0]), cell[1], cell[2]);
            TextView time = card.findViewById(R.id.event_time_area);
            View place = MainScreenTests.shownText(card, "Phone");
            assertEquals(cell[1] + "px: " + time.getText(), 1, time.getLineCount());
            assertTrue(place.getLeft() - time.getRight() >= time.getPaint().measureText(" "));
            MainScreenTests.assertWhole(card, cell[1] + "x" + cell[2] + "px: ", place);
        }
        View day = widgets.getViewFor(fold).findViewById(R.id.agenda_title_date_num);
        TextView weekday = widgets.getViewFor(fold).findViewById(R.id.agenda_title_weekday_horizontal);
        assertTrue(((View) weekday.getParent()).getLeft() - day.getRight() >= weekday.getPaint().measureText(" "));
        // Reloads that the inserts started finish here, not in the next test.
        MainScreenTests.settle();
    }

    /**
     * Today's events, stored out of order, are listed by time on the 2x2, medium and 2x4 month widgets and the classic
     * list widget (which then leaves its loading text); the cover-screen widget counts the ones after the first.
     */
    @Test
    public void todaysEventsAreListedByTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long now = System.currentTimeMillis();
        long step = (LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - now) / 4;
        String[] titles = {"Dinner", "Coffee", "Lunch"};
        int[] slots = {3, 1, 2};
        for (int i = 0; i < titles.length; i++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, titles[i]);
            event.put(CalendarContract.Events.DTSTART, now + slots[i] * step);
            event.put(CalendarContract.Events.DTEND, now + slots[i] * step + 60000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        List<String> inTimeOrder = Arrays.asList("Coffee", "Lunch", "Dinner");

        SmallEventWidgetService.EventFactory.sModel = null;
        SmallEventWidgetService.EventFactory.viewState = SmallEventWidgetService.EventFactory.VIEW_STATE_NORMAL;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmallEventWidgetProvider.class, R.layout.small_event_widget);
        RemoteViewsService.RemoteViewsFactory small = Robolectric.setupService(SmallEventWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        small.onCreate();
        MainScreenTests.waitFor(() -> SmallEventWidgetService.EventFactory.sModel != null);
        assertEquals(inTimeOrder, titles(app, small, R.id.event_title));
        assertEquals(inTimeOrder, titles(app, Robolectric.setupService(MediumEventWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)), R.id.event_title));
        assertEquals(inTimeOrder, titles(app, Robolectric.setupService(MediumMonthWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)), R.id.event_title));

        int cover = 7;
        widgets.bindAppWidgetId(cover, new ComponentName(app, LyraWidgetProvider.class));
        new LyraWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] {cover});
        MainScreenTests.waitFor(() -> widgets.getViewFor(cover) != null);
        assertEquals("Coffee", ((TextView) widgets.getViewFor(cover).findViewById(R.id.event_title)).getText().toString());
        assertEquals(app.getResources().getQuantityString(R.plurals.today_event_more, 2, 2),
                ((TextView) widgets.getViewFor(cover).findViewById(R.id.today_event_no_more_views)).getText().toString());

        int list = widgets.createWidget(CalendarAppWidgetProvider.class, R.layout.appwidget);
        RemoteViewsService.RemoteViewsFactory classic = Robolectric.setupService(CalendarAppWidgetService.class)
                .onGetViewFactory(new Intent().putExtra("appWidgetId", list));
        assertEquals(inTimeOrder, titles(app, classic, R.id.title));
        assertEquals(View.GONE, widgets.getViewFor(list).findViewById(R.id.widget_no_events).getVisibility());
        // Reloads that the inserts started finish here, not in the next test.
        MainScreenTests.settle();
    }

    /** Two of today's events that overlap each carry the "Time conflict" badge on the 2x2 widget, readable on its art. */
    @Test
    public void overlappingEventsCarryAReadableConflictBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long now = System.currentTimeMillis();
        long step = (LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - now) / 4;
        for (String title : new String[] {"Standup", "Review"}) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DTSTART, now + step);
            event.put(CalendarContract.Events.DTEND, now + 2 * step);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }

        SmallEventWidgetService.EventFactory.sModel = null;
        SmallEventWidgetService.EventFactory.viewState = SmallEventWidgetService.EventFactory.VIEW_STATE_NORMAL;
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SmallEventWidgetProvider.class,
                R.layout.small_event_widget);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(SmallEventWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        MainScreenTests.waitFor(() -> SmallEventWidgetService.EventFactory.sModel != null);
        factory.onDataSetChanged();
        TextView badge = factory.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.line_agenda_conflict_text);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(app.getString(R.string.event_conflict), badge.getText().toString());
        // The badge's art as drawn, on a white card, and its text colour over that.
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        badge.getBackground().setBounds(0, 0, 4, 4);
        badge.getBackground().draw(new Canvas(drawn));
        int art = ColorUtils.compositeColors(drawn.getPixel(2, 2), Color.WHITE);
        assertTrue(ColorUtils.calculateContrast(badge.getCurrentTextColor(), art) >= 4.5);
        MainScreenTests.settle();
    }

    /** The 2x2 widget's "+" opens the editor; the event saved there starts on the next half hour and lasts an hour. */
    @Test
    @Config(shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void plusSavesAnEventOnTheNextHalfHourForAnHour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long now = System.currentTimeMillis();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmallEventWidgetProvider.class, R.layout.small_event_widget);
        widgets.getViewFor(id).findViewById(R.id.add_event_fab).performClick();
        Intent plus = shadowOf(app).getNextStartedActivity();

        EditEventActivity editor = Robolectric.buildActivity(EditEventActivity.class, plus).setup().get();
        MainScreenTests.settle();
        ((EditText) editor.findViewById(R.id.header_title)).setText("Call Bea");
        editor.findViewById(android.R.id.icon2).performClick();
        long[] times = new long[2];
        MainScreenTests.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {"dtstart", "dtend"}, "title = ?", new String[] {"Call Bea"}, null)) {
                if (c.moveToFirst()) {
                    times[0] = c.getLong(0);
                    times[1] = c.getLong(1);
                }
                return c.getCount() > 0;
            }
        });
        assertEquals(0, (times[0] + TimeZone.getDefault().getOffset(times[0])) % 1800000L);
        assertTrue(times[0] > now - 60000L && times[0] <= now + 1800000L);
        assertEquals(3600000L, times[1] - times[0]);
    }

    /** The titles of the rows the host gets from a widget's list service, as it asks for them. */
    private static List<String> titles(Application app, RemoteViewsService.RemoteViewsFactory factory, int titleId) {
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            TextView title = row == null ? null : row.apply(app, new FrameLayout(app)).findViewById(titleId);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
