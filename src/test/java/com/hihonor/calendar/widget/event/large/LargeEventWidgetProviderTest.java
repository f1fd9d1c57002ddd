package com.hihonor.calendar.widget.event.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.icu.text.BreakIterator;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.MainScreenTests;
import com.android.calendar.widget.CalendarAppWidgetProvider;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LargeEventWidgetProviderTest {
    /**
     * The 4x4 event widget lists the week's events, an event's row shows its title (a one-day
     * all-day event's row its one date), and once rows are served the 4x4 and classic widgets
     * drop their empty text; both headers read the date and the weekday apart and break no word.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsTheComingEvent() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() + 3600000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 1800000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        // All-day events are kept from midnight UTC of their date
        LocalDate day = LocalDate.now().plusDays(2);
        ContentValues allDay = new ContentValues();
        allDay.put(CalendarContract.Events.CALENDAR_ID, 1L);
        allDay.put(CalendarContract.Events.TITLE, "Holiday");
        allDay.put(CalendarContract.Events.ALL_DAY, 1);
        allDay.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        allDay.put(CalendarContract.Events.DTSTART, day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        allDay.put(CalendarContract.Events.DTEND, day.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, allDay);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(LargeEventWidgetProvider.class, R.layout.large_event_widget);
        int classic = widgets.createWidget(CalendarAppWidgetProvider.class, R.layout.appwidget);
        Intent intent = new Intent(app, LargeEventWidgetService.class).putExtra("appWidgetId", id);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(LargeEventWidgetService.class).onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        List<String> holiday = null;
        for (int i = 0; i < factory.getCount(); i++) {
            View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
            TextView title = row.findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
            if (MainScreenTests.texts(row).contains("Holiday")) {
                holiday = MainScreenTests.texts(row);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(titles.toString(), titles.contains("Dentist"));
        long shownDay = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(List.of("Holiday", DateUtils.formatDateTime(app, shownDay, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH)), holiday);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.no_events_layout).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(classic).findViewById(R.id.widget_no_events).getVisibility());
        // The longest header, a Wednesday in September, as the providers format it, in English and
        // Chinese, drawn at the 250dp minimum width and at a phone's full width
        LocalDate wednesday = LocalDate.of(LocalDate.now().getYear(), 9, 30)
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.WEDNESDAY));
        long noon = wednesday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Locale device = Locale.getDefault();
        try {
            for (Locale locale : new Locale[] {Locale.US, Locale.SIMPLIFIED_CHINESE}) {
                Locale.setDefault(locale);
                for (int widget : new int[] {id, classic}) {
                    View header = widgets.getViewFor(widget);
                    TextView date = header.findViewById(R.id.agenda_title);
                    date.setText(CalendarUtils.getDateRangeText(app, noon, noon, DateUtils.FORMAT_SHOW_DATE));
                    String weekdayText = CalendarUtils.getDateRangeText(app, noon, noon, DateUtils.FORMAT_SHOW_WEEKDAY);
                    ((TextView) header.findViewById(R.id.agenda_title_weekday_horizontal)).setText(weekdayText);
                    ((TextView) header.findViewById(R.id.agenda_title_weekday_vertical)).setText(weekdayText);
                    for (int width : new int[] {250, 340}) {
                        hoststubs.WidgetHost.show(header, width, width);
                        TextView weekday = header.findViewById(R.id.agenda_title_weekday_horizontal);
                        if (!weekday.isShown()) {
                            weekday = header.findViewById(R.id.agenda_title_weekday_vertical);
                        }
                        assertTrue(weekday.isShown() && !Rect.intersects(bounds(date), bounds(weekday)));
                        for (TextView text : new TextView[] {date, weekday}) {
                            BreakIterator words = BreakIterator.getWordInstance(locale);
                            words.setText(text.getText().toString());
                            for (int line = 0; line < text.getLineCount() - 1; line++) {
                                assertTrue(width + " " + text.getText(),
                                        words.isBoundary(text.getLayout().getLineEnd(line)));
                            }
                        }
                    }
                }
            }
        } finally {
            Locale.setDefault(device);
        }
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
