package com.hihonor.calendar.desktopcard.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.assistant.cardmgrsdk.model.CardClickPendingIntent;
import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestMultiArgs;
import com.hihonor.assistant.cardmgrsdk.model.RemoteViewsDescriptor;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;

import hoststubs.AssistantCardProvider;
import hoststubs.AssistantInstaller;
import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DesktopCardReceiverTest {
    /**
     * On a device with the assistant's cards, the user's events of today and tomorrow go onto its card stack, in each
     * size; asked in the afternoon, the tomorrow card holds tomorrow's morning events.
     */
    @Test
    public void todayAndTomorrowCardsAreSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's time classes keep the zone they start in: they start in the device's own zone, as before a zone change.
        new CalendarTime();
        // The device's clock is set to read 15:xx: its time zone becomes one where it is now that hour.
        app.getSystemService(AlarmManager.class).setTimeZone(Arrays.stream(TimeZone.getAvailableIDs())
                .filter(id -> id.startsWith("Etc/GMT") && LocalTime.now(ZoneId.of(id)).getHour() == 15).findFirst().get());
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AssistantCardProvider cards = AssistantInstaller.install();
        CalendarProviderInstaller.install();
        long now = System.currentTimeMillis();
        // The tomorrow card shows from its notify time on (21:00 unless the assistant set an earlier one): it has passed.
        app.getSharedPreferences("current_show_work", 0).edit().putLong("notify_milltime", now - 60000L).commit();
        LocalDate today = LocalDate.now();
        String[] titles = {"Dentist", "Flight", "Lunch"};
        LocalDateTime[] starts = {today.atTime(17, 0), today.plusDays(1).atTime(8, 0), today.plusDays(1).atTime(11, 0)};
        for (int i = 0; i < titles.length; i++) {
            long start = starts[i].atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, titles[i]);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start + 3600000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        AssistantInstaller.switchCardsOn(cards, "1001", "1002");
        for (String size : new String[] {"normal", "normal_2x2", "normal_1x2"}) {
            assertTrue(size, shows(app, cards.getCards().get("1001"), size, "Dentist"));
            assertTrue(size, shows(app, cards.getCards().get("1002"), size, "Flight"));
        }
        assertTrue(shows(app, cards.getCards().get("1002"), "normal", "Lunch"));
        // Timed events of today and tomorrow show their times, not the all-day label.
        assertFalse(shows(app, cards.getCards().get("1001"), "normal", app.getString(R.string.all_day)));
        assertFalse(shows(app, cards.getCards().get("1002"), "normal", app.getString(R.string.all_day)));
    }

    /** The today card holds today's all-day event and not tomorrow's; tapped, the event's details name its day. */
    @Test
    public void todayCardHoldsOnlyTodaysAllDayEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AssistantCardProvider cards = AssistantInstaller.install();
        CalendarProviderInstaller.install();
        String[] titles = {"Holiday", "Trip"};
        for (int i = 0; i < titles.length; i++) {
            // All-day events are kept from midnight UTC of their date
            long start = LocalDate.now().plusDays(i).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, titles[i]);
            event.put(CalendarContract.Events.ALL_DAY, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start + 86400000L);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        AssistantInstaller.switchCardsOn(cards, "1001");
        assertTrue(shows(app, cards.getCards().get("1001"), "normal", "Holiday"));
        assertFalse(shows(app, cards.getCards().get("1001"), "normal", "Trip"));
        // Tapped, its row opens the event's details on its day.
        Intent tap = cards.getCards().get("1001").getClickPendingIntents().stream().map(CardClickPendingIntent::getIntent)
                .filter(intent -> intent.getComponent() != null
                        && EventInfoActivity.class.getName().equals(intent.getComponent().getClassName())).findFirst().get();
        EventInfoActivity details = Robolectric.buildActivity(EventInfoActivity.class, tap).setup().get();
        MainScreenTests.waitFor(() -> details.findViewById(R.id.when_datetime) != null
                && details.<TextView>findViewById(R.id.when_datetime).length() > 0);
        long today = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        assertEquals(app.getString(R.string.all_day) + "    " + DateUtils.formatDateTime(app, today, DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_UTC),
                details.<TextView>findViewById(R.id.when_datetime).getText().toString());
    }

    /**
     * East of UTC an all-day event's stored midnight UTC falls in today's morning, after an event begun before it: each
     * row of the today card still shows its own event, the coming one first, then the one under way, then the all-day one.
     */
    @Test
    public void todayCardRowsShowTheirOwnEventsEastOfUtc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's time classes start in the device's own zone, as before a zone change.
        new CalendarTime();
        // The device's zone becomes one east of UTC where it is now between 06:00 and 17:59.
        app.getSystemService(AlarmManager.class).setTimeZone(Arrays.stream(TimeZone.getAvailableIDs())
                .filter(id -> id.startsWith("Etc/GMT-") && TimeZone.getTimeZone(id).getRawOffset() > 0
                        && LocalTime.now(ZoneId.of(id)).getHour() >= 6 && LocalTime.now(ZoneId.of(id)).getHour() < 18)
                .findFirst().get());
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AssistantCardProvider cards = AssistantInstaller.install();
        CalendarProviderInstaller.install();
        LocalDate today = LocalDate.now();
        // The all-day event is kept from midnight UTC, that is in the morning here, after the hackathon's 00:30 start.
        String[] titles = {"Office closed", "Hackathon", "Evening class"};
        long[] starts = {today.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                today.atTime(0, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                today.atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()};
        long[] lengths = {86400000L, 66600000L, 3600000L};
        for (int i = 0; i < titles.length; i++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, titles[i]);
            event.put(CalendarContract.Events.ALL_DAY, i == 0 ? 1 : 0);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, i == 0 ? "UTC" : TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.DTSTART, starts[i]);
            event.put(CalendarContract.Events.DTEND, starts[i] + lengths[i]);
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        AssistantInstaller.switchCardsOn(cards, "1001");
        List<String> firstTwo = Arrays.asList("Evening class", "Hackathon");
        Map<String, List<String>> rows = Map.of("normal", Arrays.asList("Evening class", "Hackathon", "Office closed"),
                "normal_2x2", firstTwo, "large_2x2", firstTwo, "normal_1x2", firstTwo.subList(0, 1));
        // The card may be posted again by an update still running, so the rows are awaited.
        MainScreenTests.waitFor(() -> cards.getCards().get("1001").getCardRemoteViewsList().stream().allMatch(views -> {
            List<String> shown = MainScreenTests.texts(views.getRemoteViews().apply(app, new FrameLayout(app)));
            shown.retainAll(Arrays.asList(titles));
            return shown.equals(rows.get(views.getSizeType()));
        }));
        for (RemoteViewsDescriptor views : cards.getCards().get("1001").getCardRemoteViewsList()) {
            List<String> shown = MainScreenTests.texts(views.getRemoteViews().apply(app, new FrameLayout(app)));
            shown.retainAll(Arrays.asList(titles));
            assertEquals(views.getSizeType(), rows.get(views.getSizeType()), shown);
        }
    }

    /** Two of this evening's events overlap, the later one ending at midnight: the today card marks both as in conflict. */
    @Test
    public void todayCardMarksAnEventEndingAtMidnightAsConflicting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CalendarTime();
        // The device's clock is set to read 15:xx, before both events.
        app.getSystemService(AlarmManager.class).setTimeZone(Arrays.stream(TimeZone.getAvailableIDs())
                .filter(id -> id.startsWith("Etc/GMT") && LocalTime.now(ZoneId.of(id)).getHour() == 15).findFirst().get());
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AssistantCardProvider cards = AssistantInstaller.install();
        CalendarProviderInstaller.install();
        LocalDate today = LocalDate.now();
        String[] titles = {"Call", "Late show"};
        LocalDateTime[] starts = {today.atTime(22, 0), today.atTime(23, 0)};
        LocalDateTime[] ends = {today.atTime(23, 30), today.plusDays(1).atStartOfDay()};
        for (int i = 0; i < titles.length; i++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, titles[i]);
            event.put(CalendarContract.Events.DTSTART, starts[i].atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            event.put(CalendarContract.Events.DTEND, ends[i].atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        AssistantInstaller.switchCardsOn(cards, "1001");
        View shown = cards.getCards().get("1001").getCardRemoteViewsList().stream()
                .filter(views -> "normal".equals(views.getSizeType())).findFirst().get()
                .getRemoteViews().apply(app, new FrameLayout(app));
        List<String> rows = MainScreenTests.texts(shown);
        rows.retainAll(Arrays.asList(titles));
        assertEquals(Arrays.asList(titles), rows);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.line_agenda_conflict_text).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.line_agenda_conflict_text2).getVisibility());
    }

    /** Asked in the afternoon, the tomorrow card's car view tells when tomorrow's only event starts. */
    @Test
    public void tomorrowCarCardTellsWhenTheEventStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CalendarTime();
        app.getSystemService(AlarmManager.class).setTimeZone(Arrays.stream(TimeZone.getAvailableIDs())
                .filter(id -> id.startsWith("Etc/GMT") && LocalTime.now(ZoneId.of(id)).getHour() == 15).findFirst().get());
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AssistantCardProvider cards = AssistantInstaller.install();
        CalendarProviderInstaller.install();
        app.getSharedPreferences("current_show_work", 0).edit()
                .putLong("notify_milltime", System.currentTimeMillis() - 60000L).commit();
        long start = LocalDate.now().plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Flight");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        AssistantInstaller.switchCardsOn(cards, "1002");
        View car = cards.getCards().get("1002").getCardRemoteViewsList().stream()
                .filter(views -> "normal_1x2".equals(views.getSizeType())).findFirst().get()
                .getRemoteViews().apply(app, new FrameLayout(app));
        assertTrue(MainScreenTests.texts(car).toString(), MainScreenTests.texts(car).contains(
                app.getString(R.string.tomorrow_event_start, CalendarUtils.getDateRangeText(app, start, start, 1))));
    }

    /** In New York the tomorrow card holds tomorrow's all-day event, not today's or the next day's. */
    @Test
    public void tomorrowCardHoldsOnlyTomorrowsAllDayEvent() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // West of UTC an all-day event's stored midnight UTC falls on the evening before its day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            PrivacyUtil.setUserAgreed(true);
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            AssistantCardProvider cards = AssistantInstaller.install();
            CalendarProviderInstaller.install();
            app.getSharedPreferences("current_show_work", 0).edit()
                    .putLong("notify_milltime", System.currentTimeMillis() - 60000L).commit();
            String[] titles = {"Holiday", "Trip", "Fair"};
            for (int i = 0; i < titles.length; i++) {
                long start = LocalDate.now().plusDays(i).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, 1L);
                event.put(CalendarContract.Events.TITLE, titles[i]);
                event.put(CalendarContract.Events.ALL_DAY, 1);
                event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
                event.put(CalendarContract.Events.DTSTART, start);
                event.put(CalendarContract.Events.DTEND, start + 86400000L);
                app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            }
            AssistantInstaller.switchCardsOn(cards, "1002");
            assertTrue(shows(app, cards.getCards().get("1002"), "normal", "Trip"));
            assertFalse(shows(app, cards.getCards().get("1002"), "normal", "Holiday"));
            assertFalse(shows(app, cards.getCards().get("1002"), "normal", "Fair"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Whether the card's view of that size, as the assistant draws it, shows the text. */
    private static boolean shows(Application app, CardDisplayRequestMultiArgs card, String size, String text) {
        for (RemoteViewsDescriptor views : card.getCardRemoteViewsList()) {
            if (size.equals(views.getSizeType()) && showsText(views.getRemoteViews().apply(app, new FrameLayout(app)), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
