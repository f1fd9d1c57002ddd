package com.hihonor.calendar.widget.month.medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.event.small.SmallEventWidgetService;
import com.hihonor.calendar.widget.month.small.MonthDateWidgetProvider;
import com.hihonor.calendar.widget.month.small.SmallMonthBodyView;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MediumMonthWidgetProviderTest {
    /**
     * The 2x4 month widget marks the days that have events and lists today's event; at the least size its provider
     * info allows and on a phone's 340x170 cell, the grid's day numbers stand whole, each row below the one above and
     * each number apart from the one before it, today's circle holding today's number and reaching no other, each event
     * dot on no number and today's within today's circle, and its texts and the event's title stay whole; the date
     * widget shows today, each text whole and within the widget at its 110dp minimum and on a phone's 170dp cell.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthGridMarksTodayAndListShowsTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() - 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Design review Oda");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        SmallEventWidgetService.EventFactory.sModel = null;
        SmallEventWidgetService.EventFactory.viewState = SmallEventWidgetService.EventFactory.VIEW_STATE_NORMAL;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MediumMonthWidgetProvider.class, R.layout.medium_month_widget);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(MediumMonthWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        MainScreenTests.waitFor(() -> SmallEventWidgetService.EventFactory.sModel != null);
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Design review Oda", ((TextView) row.findViewById(R.id.event_title)).getText().toString());
        Field flags = SmallMonthBodyView.class.getDeclaredField("eventFlags");
        flags.setAccessible(true);
        boolean[] marked = (boolean[]) flags.get(widgets.getViewFor(id).findViewById(R.id.small_month_body));
        int cells = 0;
        for (boolean flag : marked) {
            cells += flag ? 1 : 0;
        }
        assertTrue(cells >= 1);
        int[] allowed = hoststubs.WidgetHost.leastSize(MediumMonthWidgetProvider.class);
        for (int[] size : new int[][] {allowed, {340, 170}}) {
            String at = size[0] + "x" + size[1] + "px: ";
            View shown = hoststubs.WidgetHost.show(widgets.getViewFor(id), size[0], size[1]);
            MainScreenTests.assertMonthGridApart(shown.findViewById(R.id.small_month_body), at);
            for (int text : new int[] {R.id.medium_left_month_widget_date, R.id.medium_left_month_widget_week,
                    R.id.small_widget_month}) {
                MainScreenTests.assertWhole(shown.findViewById(text), at);
            }
            View list = shown.findViewById(R.id.today_events_list);
            hoststubs.WidgetHost.show(row, list.getWidth(), list.getHeight());
            MainScreenTests.assertWhole(row.findViewById(R.id.event_title), at);
        }
        int date = widgets.createWidget(MonthDateWidgetProvider.class, R.layout.month_date_widget);
        TextView day = widgets.getViewFor(date).findViewById(R.id.month_date_widget_date);
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), day.getText().toString());
        for (int size : new int[] {110, 170}) {
            View cell = hoststubs.WidgetHost.show(widgets.getViewFor(date), size, size);
            for (int text : new int[] {R.id.month_date_widget_month, R.id.month_date_widget_week,
                    R.id.month_date_widget_date, R.id.month_date_widget_lunar}) {
                MainScreenTests.assertWhole(cell.findViewById(text), size + "px: ");
            }
        }
        // Reloads that the inserts started finish here, not in the next test.
        MainScreenTests.settle();
    }

    /**
     * Each update broadcast reaches a new provider instance, as the home screen sends it; repeated updates of the 2x4
     * month widget do not each leave one more event loader thread running.
     */
    @Test
    public void repeatedUpdatesStartNoFurtherLoaderThreads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MediumMonthWidgetProvider.class,
                R.layout.medium_month_widget);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        new MediumMonthWidgetProvider().onReceive(app, update);
        MainScreenTests.settle();
        long loaders = loaderThreads();
        for (int i = 0; i < 3; i++) {
            new MediumMonthWidgetProvider().onReceive(app, update);
        }
        MainScreenTests.settle();
        assertEquals(loaders, loaderThreads());
    }

    private static long loaderThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getName().endsWith("EventLoader$LoaderThread"))
                .count();
    }
}
