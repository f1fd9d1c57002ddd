package com.android.calendar.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.MainScreenTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {hoststubs.ShadowVendorAnimationUtils.class, hoststubs.ShadowVendorTheme.class})
public class AgendaFragmentTest {
    /**
     * The main screen opened on AGENDA lists the coming event; a day's header row shows the date alone; an
     * evening event's start time reads on one line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agendaListsTheComingEvent() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 3600000L);
        MainScreenTests.deviceWithEvent("Concert", LocalDate.now().plusDays(1).atTime(22, 30)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "AGENDA"));

        List<String> texts = MainScreenTests.textsWith(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent), "Dentist");
        assertTrue(texts.toString(), texts.contains("Dentist"));
        ViewGroup list = activity.findViewById(com.hihonor.calendar.R.id.agenda_list);
        int headers = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View header = row.findViewById(com.hihonor.calendar.R.id.date_header);
            if (header != null && header.getVisibility() == View.VISIBLE) {
                headers++;
                assertEquals(View.GONE, row.findViewById(com.hihonor.calendar.R.id.content).getVisibility());
            }
        }
        assertTrue(headers > 0);
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(list, "Concert") != null);
        View concert = MainScreenTests.shownText(list, "Concert");
        while (concert.getParent() != list) {
            concert = (View) concert.getParent();
        }
        TextView begin = concert.findViewById(com.hihonor.calendar.R.id.begin);
        assertEquals("10:30\u202fPM", begin.getText().toString());
        assertEquals(1, begin.getLayout().getLineCount());
    }

    /**
     * In New York, where its midnight-UTC start falls on the evening before, an all-day event repeating on the third
     * Tuesday of the month says so on its agenda row.
     */
    @Test
    public void allDayMonthlyRepeatNamesItsWeekdayInNewYork() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 3600000L);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, "Club");
            event.put(CalendarContract.Events.ALL_DAY, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            event.put(CalendarContract.Events.DTSTART, LocalDate.of(2026, 12, 15).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            event.put(CalendarContract.Events.DURATION, "P1D");
            event.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;BYDAY=3TU");
            RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "AGENDA"));

            View list = activity.findViewById(com.hihonor.calendar.R.id.agenda_list);
            assertTrue(MainScreenTests.textsWith(list, "Club").contains("Monthly (on the third Tuesday)"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * On a tablet laid out in columns (the column flags the app sets for such a screen), a tapped event opens in
     * the details pane beside the list, whose bar shares it.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void tappedEventOpensInThePaneWhoseBarSharesIt() throws Exception {
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        CalendarApplication.setOneColumnSupported(true);
        CalendarApplication.setOneColumnView(true);
        try {
            showsThePaneAndShares();
        } finally {
            CalendarApplication.setOneColumnSupported(false);
            CalendarApplication.setOneColumnView(false);
        }
    }

    private static void showsThePaneAndShares() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 3600000L);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "AGENDA"));
        ListView list = activity.findViewById(com.hihonor.calendar.R.id.agenda_list);
        MainScreenTests.textsWith(list, "Dentist");
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "Dentist", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        MainScreenTests.settle();

        TextView share = activity.findViewById(com.hihonor.calendar.R.id.info_toolbar_share);
        View title = ((View) share.getParent().getParent()).findViewById(com.hihonor.calendar.R.id.title);
        MainScreenTests.waitFor(() -> "Dentist".contentEquals(((TextView) title).getText()));
        assertEquals("Dentist", ((TextView) title).getText().toString());
        assertTrue(share.isShown() && share.getHeight() > 0 && "Share".contentEquals(share.getText()));
        share.performClick();
        MainScreenTests.settle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing() && options.findViewById(com.hihonor.calendar.R.id.text_option) != null);
    }
}
