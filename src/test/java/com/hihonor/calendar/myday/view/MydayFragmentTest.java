package com.hihonor.calendar.myday.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.myday.view.expandview.PTRLayoutView;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

import hoststubs.CalendarProviderInstaller;
import hoststubs.CityWeatherService;
import hoststubs.DeskClockProvider;
import hoststubs.DeskClockProviderInstaller;
import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/** The My Day tab shows today's events in its timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class MydayFragmentTest {

    @Test
    public void todaysEventAppearsInTheTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long now = System.currentTimeMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist visit");
        event.put(CalendarContract.Events.DTSTART, now);
        event.put(CalendarContract.Events.DTEND, now + 60000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        MainScreenTests.waitFor(() -> showsText(activity.findViewById(com.android.calendar.R.id.myday_schedule_view), "Dentist visit"));
        assertTrue(showsText(activity.findViewById(com.android.calendar.R.id.myday_schedule_view), "Dentist visit"));
    }

    /** The clock app's alarm for tonight shows in the timeline's night under its label and time, after the day's morning event. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void alarmShowsWithItsLabelAtItsTimeAmongTheDaysItems() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist visit",
                LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        DeskClockProviderInstaller.install();
        ContentValues alarm = new ContentValues();
        alarm.put("hour", 21);
        alarm.put("minutes", 30);
        alarm.put("message", "Evening run");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DeskClockProvider.ALARM_URI, alarm);

        AllInOneActivity activity = MainScreenTests.launch(new Intent());
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        List<String> texts = MainScreenTests.textsWith(activity.findViewById(com.android.calendar.R.id.myday_schedule_view),
                "Dentist visit", "Evening run");
        int event = texts.indexOf("Dentist visit");
        int label = texts.indexOf("Evening run");
        assertTrue(texts.toString(), event >= 0 && label > event && texts.subList(event, label).contains("Night")
                && "21:30".equals(texts.get(label - 1)));
    }

    /** With the calendar's home zone east of UTC+8 (Tokyo), today's birthday card counts no days left: it reads "Today". */
    @Test
    public void birthdayCardReadsTodayOnTheBirthdayInAHomeZoneEastOfBeijing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.android.calendar_preferences", 0).edit()
                .putBoolean("preferences_home_tz_enabled", true).commit();
        CalendarUtils.setHomeTimeZone(app, "Asia/Tokyo");
        try {
            MainScreenTests.deviceWithEvent("Dentist visit", System.currentTimeMillis());
            long birthday = LocalDate.now(ZoneId.of("Asia/Tokyo")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, "Ann");
            event.put(CalendarContract.Events.DTSTART, birthday);
            event.put(CalendarContract.Events.DTEND, birthday + 86400000L);
            event.put(CalendarContract.Events.ALL_DAY, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            event.put("cloudData2", "2"); // the birthday template
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

            AllInOneActivity activity = MainScreenTests.launch(new Intent());
            activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
            List<String> texts = MainScreenTests.textsWith(activity.getWindow().getDecorView(), "Ann's birthday");
            int card = texts.indexOf("Ann's birthday");
            assertTrue(texts.toString(), card >= 0 && "Today".equals(texts.get(card + 2)));
        } finally {
            app.getSharedPreferences("com.android.calendar_preferences", 0).edit()
                    .putBoolean("preferences_home_tz_enabled", false).commit();
            CalendarUtils.setHomeTimeZone(app, java.util.TimeZone.getDefault().getID());
        }
    }

    /**
     * Of two overlapping events, a card shows its calendar's name and, apart from it, the "Time conflict" badge with
     * its text inside its art. At rest the card hides the swipe actions under it; a finger dragging it aside shows each
     * action's icon on its own background and leaves My Day on the day. A tap on the "1 conflict" card highlights both
     * cards in a colour apart from a plain card's, inside a 1.5dp stroke that no text or badge is drawn over. The grey
     * "1 conflict" card fills its header row; on a day with five events after them, long enough to scroll, the tap
     * leaves the first conflicting card whole in view under the header, its title shown.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlappingEventsShowTheCalendarNameApartFromTheConflictBadge() throws Exception {
        AllInOneActivity activity = conflictDay(5);
        View timeline = activity.findViewById(com.android.calendar.R.id.myday_schedule_view);
        // A rebind inflates a new card, so the shown one is looked up until its badge is laid out.
        TextView[] row = new TextView[2];
        assertTrue("no conflict badge laid out on Standup's card", MainScreenTests.waitFor(() -> {
            View card = cardOf(timeline, "Standup");
            row[0] = card == null ? null : card.findViewById(com.hihonor.calendar.R.id.source_text_my_day_list_item);
            row[1] = card == null ? null : card.findViewById(com.hihonor.calendar.R.id.my_day_event_conflict_label);
            return card != null && MainScreenTests.onScreen(row[1]) && row[0].getLayout() != null && row[1].getLayout() != null;
        }));
        TextView source = row[0];
        TextView badge = row[1];
        int[] sourceAt = new int[2];
        int[] badgeAt = new int[2];
        source.getLocationInWindow(sourceAt);
        badge.getLocationInWindow(badgeAt);
        float nameEnd = sourceAt[0] + source.getTotalPaddingLeft() + source.getLayout().getLineRight(0);
        float badgeTextStart = badgeAt[0] + badge.getTotalPaddingLeft() + badge.getLayout().getLineLeft(0);
        String where = "My calendar ends at " + nameEnd + ", badge art " + badgeAt[0] + "-" + (badgeAt[0] + badge.getWidth())
                + ", its text from " + badgeTextStart;
        assertEquals("My calendar", source.getText().toString());
        assertTrue(where, badgeAt[0] > nameEnd && badgeTextStart > badgeAt[0]
                && badgeTextStart + badge.getLayout().getLineWidth(0) < badgeAt[0] + badge.getWidth());

        View swipe = source;
        while (!(swipe instanceof HnSwipeLayout)) {
            swipe = (View) swipe.getParent();
        }
        ViewGroup actions = swipe.findViewById(com.hihonor.calendar.R.id.swip_bottom);
        Bitmap atRest = picture(swipe);
        TextView day = activity.findViewById(com.android.calendar.R.id.myday_toolbar_subtitle);
        String shown = day.getText().toString();
        int[] at = new int[2];
        swipe.getLocationInWindow(at);
        MainScreenTests.finger(activity, at[0] + swipe.getWidth() - 20, at[1] + swipe.getHeight() / 2f, -330, 0, 11);
        assertEquals(shown, day.getText().toString());
        Bitmap swiped = picture(swipe);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            int x = actions.getLeft() + action.getLeft();
            int top = actions.getTop() + action.getTop();
            int centre = swiped.getPixel(x + action.getWidth() / 2, top + action.getHeight() / 2);
            assertEquals("action " + i + " at rest", atRest.getPixel(swipe.getWidth() - 1, swipe.getHeight() - 1),
                    atRest.getPixel(x + action.getWidth() / 2, top + action.getHeight() / 2));
            assertTrue("action " + i + " swiped: icon " + Integer.toHexString(centre),
                    centre != swiped.getPixel(x + 1, top + 1) && centre != atRest.getPixel(x + 1, top + 1));
        }

        tapTheConflictCard(activity);
        // The highlight's stroke is 1.5dp as its size's name says (rounded as a drawable rounds it), and nothing is drawn over it.
        View card = cardOf(timeline, "Review");
        Bitmap drawn = picture(card);
        int stroke = (int) (1.5f * card.getResources().getDisplayMetrics().density + 0.5f);
        int blue = card.getContext().getColor(com.hihonor.calendar.R.color.color_selected_item);
        int band = 0;
        while (band < drawn.getWidth() && drawn.getPixel(band, drawn.getHeight() / 2) == blue) {
            band++;
        }
        int covered = 0;
        for (int d = 0; d < stroke; d++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                covered += (drawn.getPixel(x, d) != blue ? 1 : 0) + (drawn.getPixel(x, drawn.getHeight() - 1 - d) != blue ? 1 : 0);
            }
            for (int y = 0; y < drawn.getHeight(); y++) {
                covered += (drawn.getPixel(d, y) != blue ? 1 : 0) + (drawn.getPixel(drawn.getWidth() - 1 - d, y) != blue ? 1 : 0);
            }
        }
        assertTrue("stroke " + band + " px wide, not " + stroke + "; " + covered + " px of it drawn over", band == stroke && covered == 0);
        assertEquals(shown, day.getText().toString());
        MainScreenTests.settle();
    }

    /** On a day of only the two overlapping events, too short to scroll, the "1 conflict" card's tap works as on a long day. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAShortDayTheConflictTapShowsTheFirstConflictingCardWhole() throws Exception {
        tapTheConflictCard(conflictDay(0));
    }

    /**
     * My Day, in a window in touch mode, on a day of Standup and Review overlapping all day and laterEvents
     * one-hour events every two hours from 9:00.
     */
    private static AllInOneActivity conflictDay(int laterEvents) throws Exception {
        // My Day flags overlaps among today's events that have not ended: both run until just before midnight.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1000L;
        MainScreenTests.deviceWithEvent("Standup", today);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTEND, end);
        resolver.update(CalendarContract.Events.CONTENT_URI, event, "title = ?", new String[] {"Standup"});
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Review");
        event.put(CalendarContract.Events.DTSTART, today);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        for (int hour = 9; hour < 9 + 2 * laterEvents; hour += 2) {
            event.put(CalendarContract.Events.TITLE, "Meeting at " + hour);
            event.put(CalendarContract.Events.DTSTART, today + hour * 3600000L);
            event.put(CalendarContract.Events.DTEND, today + (hour + 1) * 3600000L);
            resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        }
        // A finger puts a phone's window in touch mode, where a list keeps no selected row to scroll back to;
        // Robolectric's events skip that step, so the window starts in it.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);

        AllInOneActivity activity = MainScreenTests.launch(new Intent());
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        return activity;
    }

    /**
     * The grey "1 conflict" card fills its row under a 12dp gap, no page background below it; a finger's tap on it
     * highlights Standup's and Review's cards and leaves the first whole in view under the header, its title shown.
     */
    private static void tapTheConflictCard(AllInOneActivity activity) throws Exception {
        View timeline = activity.findViewById(com.android.calendar.R.id.myday_schedule_view);
        assertTrue("no \"1 conflict\" card over Standup's and Review's", MainScreenTests.waitFor(() ->
                MainScreenTests.shownText(activity.getWindow().getDecorView(), "1 conflict") != null
                        && cardOf(timeline, "Standup") != null && cardOf(timeline, "Review") != null));
        MainScreenTests.settle();
        View conflicts = MainScreenTests.shownText(activity.getWindow().getDecorView(), "1 conflict");
        while (!conflicts.hasOnClickListeners()) {
            conflicts = (View) conflicts.getParent();
        }
        View grey = conflicts.findViewById(com.hihonor.calendar.R.id.my_day_conflict_bg);
        View row = (View) conflicts.getParent();
        int[] greyAt = new int[2];
        int[] rowAt = new int[2];
        grey.getLocationInWindow(greyAt);
        row.getLocationInWindow(rowAt);
        int gap = activity.getResources().getDimensionPixelOffset(com.hihonor.calendar.R.dimen.dimen_12dp);
        assertTrue("grey conflict card at " + greyAt[1] + "-" + (greyAt[1] + grey.getHeight()) + " in its row at " + rowAt[1] + "-"
                        + (rowAt[1] + row.getHeight()) + ", " + gap + " px gap",
                Math.abs(greyAt[1] - rowAt[1] - gap) <= 1 && Math.abs(greyAt[1] + grey.getHeight() - rowAt[1] - row.getHeight()) <= 1);
        int plain = colourIn(cardOf(timeline, "Review"));
        int[] standupAt = new int[2];
        int[] reviewAt = new int[2];
        cardOf(timeline, "Standup").getLocationInWindow(standupAt);
        cardOf(timeline, "Review").getLocationInWindow(reviewAt);
        String first = standupAt[1] < reviewAt[1] ? "Standup" : "Review";
        MainScreenTests.tap(activity, conflicts);
        assertTrue("cards not highlighted", MainScreenTests.waitFor(() -> Stream.of("Standup", "Review").allMatch(title -> {
            View card = cardOf(timeline, title);
            return card != null && colourIn(card) != plain;
        })));
        // The highlight starts as the scroll ends; the first card is read once it holds still.
        ListView list = activity.findViewById(com.hihonor.calendar.R.id.myday_schedule_view_list);
        int[] cardAt = {0, Integer.MIN_VALUE};
        MainScreenTests.waitFor(() -> {
            int was = cardAt[1];
            View card = cardOf(timeline, first);
            if (card != null) {
                card.getLocationInWindow(cardAt);
            }
            return card != null && cardAt[1] == was;
        });
        View firstCard = cardOf(timeline, first);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        int above = list.getFirstVisiblePosition() == 0 ? listAt[1] + list.getChildAt(0).getBottom() : listAt[1];
        android.graphics.Rect shownTitle = new android.graphics.Rect();
        TextView titleView = firstCard.findViewById(com.hihonor.calendar.R.id.title_my_day_list_item_event);
        assertTrue(first + "'s card at " + cardAt[1] + "-" + (cardAt[1] + firstCard.getHeight()) + " in a list at " + listAt[1]
                        + "-" + (listAt[1] + list.getHeight()) + " under a header to " + above,
                cardAt[1] >= above && cardAt[1] + firstCard.getHeight() <= listAt[1] + list.getHeight()
                        && titleView.getGlobalVisibleRect(shownTitle) && shownTitle.height() == titleView.getHeight());
    }

    /**
     * With the weather app on the device, My Day asks to use its weather once; agreed, the day's card
     * shows the user's city and its temperature from the app.
     */
    @Test
    public void theWeatherAppsWeatherShowsOnTheDaysCard() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        PrivacyUtil.setShowPrivacyWelcome(RuntimeEnvironment.getApplication(), false);
        CityWeatherService weather = new CityWeatherService();
        weather.putCity("Shenzhen", 4, 22.54, 114.06);
        weather.putDay("Shenzhen", LocalDate.now(), 1, "Sunny", 23, 18, 27);
        weather.putAir("Shenzhen", LocalDate.now(), 42, "Good", "60%", 3, 2);
        MainScreenTests.weatherApp(weather);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        MainScreenTests.settle();
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = MainScreenTests.textsWith(activity.findViewById(com.android.calendar.R.id.myday_content_parent),
                "Shenzhen 23\u2103");
        assertTrue(texts.toString(), texts.contains("Shenzhen 23\u2103"));
    }

    /** My Day's overdue card opens the overdue sheet, which shows each overdue to-do on a card. */
    @Test
    public void overdueCardOpensTheSheetWithTheOverdueTodos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long yesterday = System.currentTimeMillis() - 86400000L;
        for (String title : new String[] {"Pay rent", "Return books"}) {
            ContentValues task = new ContentValues();
            task.put("title", title);
            task.put("uuid", title);
            task.put("due_date", yesterday);
            app.getContentResolver().insert(TasksContract.TASKS_URI, task);
        }

        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        MainScreenTests.waitFor(() -> findShown(activity.getWindow().getDecorView(), "2 overdue to-dos") != null);
        View card = findShown(activity.getWindow().getDecorView(), "2 overdue to-dos");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(OutdatedTaskBottomSheetActivity.class.getName(), sheet.getComponent().getClassName());

        OutdatedTaskBottomSheetActivity sheetActivity =
                Robolectric.buildActivity(OutdatedTaskBottomSheetActivity.class, sheet).setup().visible().get();
        View pager = sheetActivity.findViewById(com.hihonor.calendar.R.id.outdated_task_cards_viewpager);
        MainScreenTests.waitFor(() -> findShown(pager, "Pay rent") != null && findShown(pager, "Return books") != null);
        assertTrue(findShown(pager, "Pay rent") != null && findShown(pager, "Return books") != null);
        // the first card's title and due time are laid out on it
        View title = findShown(pager, "Pay rent");
        View taskCard = (View) title.getParent().getParent();
        assertEquals(com.hihonor.calendar.R.id.my_day_outdated_task_bottom_sheet_item_layout_root_view, taskCard.getId());
        assertTrue(title.getHeight() > 0
                && taskCard.findViewById(com.hihonor.calendar.R.id.time_my_day_outdated_task_item).getHeight() > 0);
    }

    /** A card reused for the next overdue to-do after a chip rescheduled the first shows the next one unscheduled. */
    @Test
    public void aReusedCardDoesNotKeepTheRescheduleChipOfTheLastTodo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        TaskProviderInstaller.install();
        java.util.ArrayList<String> uuids = new java.util.ArrayList<>();
        for (String title : new String[] {"Pay rent", "Return books"}) {
            ContentValues task = new ContentValues();
            task.put("title", title);
            task.put("uuid", title);
            task.put("due_date", System.currentTimeMillis() - 86400000L);
            app.getContentResolver().insert(TasksContract.TASKS_URI, task);
            uuids.add(title);
        }
        OutdatedTaskBottomSheetActivity sheet = Robolectric.buildActivity(OutdatedTaskBottomSheetActivity.class,
                new Intent().putStringArrayListExtra("outdated_tasks", uuids)).setup().visible().get();
        OutdatedTaskAdapter adapter = OutdatedTaskBottomSheetActivity.getAdapter(sheet);
        MainScreenTests.waitFor(() -> adapter.getItemCount() == 2);

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
                (ViewGroup) OutdatedTaskBottomSheetActivity.getViewPager(sheet).getChildAt(0), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(com.hihonor.calendar.R.id.quick_time_setter_for_tomorrow).performClick();
        MainScreenTests.settle();
        adapter.onBindViewHolder(holder, 1);
        assertTrue(!((Chip) holder.itemView.findViewById(com.hihonor.calendar.R.id.quick_time_setter_for_tomorrow)).isChecked()
                && holder.itemView.findViewById(com.hihonor.calendar.R.id.quick_time_setter_for_next_week).getVisibility() == View.VISIBLE
                && holder.itemView.findViewById(com.hihonor.calendar.R.id.checkbox_my_day_outdated_task_item).isClickable());
    }

    /** The tab's add button opens the editor on the shown day; the event saved there starts soon and lasts an hour. */
    @Test
    @Config(shadows = hoststubs.ShadowVendorTheme.class)
    public void addButtonCreatesAnEventOnTheShownDay() throws Exception {
        long now = System.currentTimeMillis();
        MainScreenTests.deviceWithEvent("Dentist", now);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AllInOneActivity activity = MainScreenTests.launch(new Intent());
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        MainScreenTests.settle();
        View content = activity.findViewById(com.android.calendar.R.id.myday_content_parent);
        while (content.findViewById(com.android.calendar.R.id.hnFAB) == null) {
            content = (View) content.getParent();
        }
        content.findViewById(com.android.calendar.R.id.hnFAB).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        while (!edit.getComponent().getClassName().equals(EditEventActivity.class.getName())) {
            edit = shadowOf(app).getNextStartedActivity();
        }

        EditEventActivity editor = Robolectric.buildActivity(EditEventActivity.class, edit).setup().get();
        MainScreenTests.settle();
        ((EditText) editor.findViewById(com.android.calendar.R.id.header_title)).setText("Haircut");
        editor.findViewById(android.R.id.icon2).performClick();
        long[] times = new long[2];
        MainScreenTests.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] {"dtstart", "dtend"}, "title = ?", new String[] {"Haircut"}, null)) {
                if (c.moveToFirst()) {
                    times[0] = c.getLong(0);
                    times[1] = c.getLong(1);
                }
                return c.getCount() > 0;
            }
        });
        assertTrue(times[0] >= now - 60000L && times[0] <= now + 1800000L);
        assertEquals(3600000L, times[1] - times[0]);
    }

    /**
     * A finger's tap on an event's card opens the event; a pull from below the list past the threshold moves My Day
     * to the previous day, and a pull up to the next.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOpensTheCardsEventAndOnlyAPullMovesTheDay() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist visit",
                LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        AllInOneActivity activity = MainScreenTests.launch(new Intent());
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        View timeline = activity.findViewById(com.android.calendar.R.id.myday_schedule_view);
        MainScreenTests.waitFor(() -> cardOf(timeline, "Dentist visit") != null);
        MainScreenTests.settle();
        TextView day = activity.findViewById(com.android.calendar.R.id.myday_toolbar_subtitle);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
        MainScreenTests.tap(activity, cardOf(timeline, "Dentist visit"));
        Intent[] opened = new Intent[1];
        MainScreenTests.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(EventInfoActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(LocalDate.now().format(format), day.getText().toString());

        // Pulls start below the list's last row, where the list drags its content.
        int[] at = new int[2];
        View foot = activity.findViewById(com.hihonor.calendar.R.id.myday_footView);
        foot.getLocationInWindow(at);
        MainScreenTests.finger(activity, at[0] + foot.getWidth() / 2f, at[1] + foot.getHeight() + 20, 0, PTRLayoutView.refreshThreshold + 40, 10);
        MainScreenTests.settle();
        assertEquals(LocalDate.now().minusDays(1).format(format), day.getText().toString());
        // A frame, which Robolectric does not draw by itself, eases the list back from the pull.
        picture(activity.getWindow().getDecorView());
        foot.getLocationInWindow(at);
        MainScreenTests.finger(activity, at[0] + foot.getWidth() / 2f, at[1] + foot.getHeight() + 20, 0, -PTRLayoutView.loadThreshold - 40, 10);
        MainScreenTests.settle();
        assertEquals(LocalDate.now().format(format), day.getText().toString());
    }

    /**
     * On a day with an event, a to-do and an alarm, each card's text starts 16dp inside its card's left edge and its
     * first line 16dp below its top, as on the event card, so the three kinds line up; every text stays whole.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eventToDoAndAlarmCardsKeepTheirTextTheSameInsetInside() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist visit",
                LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        ContentValues task = new ContentValues();
        task.put("uuid", "ferns");
        task.put("title", "Water the ferns");
        task.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        // Due all day today, so at any hour it stays a timeline card, never an overdue reminder.
        task.put("isAllDay", 1);
        task.put("due_date", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        RuntimeEnvironment.getApplication().getContentResolver().insert(TasksContract.TASKS_URI, task);
        DeskClockProviderInstaller.install();
        ContentValues alarm = new ContentValues();
        alarm.put("hour", 7);
        alarm.put("minutes", 15);
        alarm.put("message", "Wake for ferry");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DeskClockProvider.ALARM_URI, alarm);

        AllInOneActivity activity = MainScreenTests.launch(new Intent());
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        View timeline = activity.findViewById(com.android.calendar.R.id.myday_schedule_view);
        MainScreenTests.textsWith(timeline, "Dentist visit", "Water the ferns", "Wake for ferry");
        MainScreenTests.settle();
        int inset = Math.round(16 * timeline.getResources().getDisplayMetrics().density);
        StringBuilder insets = new StringBuilder();
        for (String title : new String[] {"Dentist visit", "Water the ferns", "Wake for ferry"}) {
            View card = MainScreenTests.shownText(timeline, title);
            while (card != null && card.getId() != com.hihonor.calendar.R.id.my_day_item_card_view_layout) {
                card = card.getParent() instanceof View ? (View) card.getParent() : null;
            }
            assertTrue(title + " is not on a timeline card", card != null);
            int[] at = new int[2];
            card.getLocationInWindow(at);
            int[] edges = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE}; // text starts (least, most), first line
            insetsOf(card, at, edges);
            insets.append(title).append(": text from ").append(edges[0]).append('-').append(edges[1])
                    .append(", first line at ").append(edges[2]).append("; ");
            assertTrue(insets.toString(), edges[0] == inset && edges[1] == inset && edges[2] == inset);
            MainScreenTests.assertWhole(card, title + ": ");
        }
    }

    /**
     * On a 360dp screen, an event's title too long for the two lines its card gives it shows its start and ends its
     * second line in "…", so the reader sees the rest is cut.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongEventTitleEndsItsLastShownLineInAnEllipsis() throws Exception {
        String title = "Dentist visit with Dr. Abernathy-Kowalczyk about the wisdom teeth";
        MainScreenTests.deviceWithEvent(title,
                LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        AllInOneActivity activity = MainScreenTests.launch(new Intent());
        activity.findViewById(com.android.calendar.R.id.tab_myday).performClick();
        View timeline = activity.findViewById(com.android.calendar.R.id.myday_schedule_view);
        TextView[] view = new TextView[1];
        assertTrue("title not laid out", MainScreenTests.waitFor(() -> (view[0] = MainScreenTests.shownText(timeline, title)) != null
                && view[0].getLayout() != null && view[0].getWidth() > 0));
        Layout layout = view[0].getLayout();
        int last = Math.min(layout.getLineCount(), view[0].getMaxLines()) - 1;
        // The layout's text is what it draws: an ellipsized line reads "…" where its cut text was.
        String shown = layout.getText().subSequence(0, layout.getLineEnd(last)).toString().replace("\uFEFF", "").trim();
        assertTrue("shows \"" + shown + "\" in " + (last + 1) + " of " + view[0].getMaxLines() + " lines",
                last == 1 && layout.getEllipsisCount(last) > 0 && shown.endsWith("\u2026") && shown.startsWith("Dentist visit with"));
    }

    /** Into edges, how far right of the card's left edge (at) each shown text starts, and how far below its top the first line lies. */
    private static void insetsOf(View view, int[] at, int[] edges) {
        if (!view.isShown()) {
            return;
        }
        int[] in = new int[2];
        view.getLocationInWindow(in);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                insetsOf(((ViewGroup) view).getChildAt(i), at, edges);
            }
        } else if (view.getHeight() > 0) {
            edges[2] = Math.min(edges[2], in[1] - at[1]);
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            int start = in[0] + text.getTotalPaddingLeft() + Math.round(text.getLayout().getLineLeft(0)) - at[0];
            edges[0] = Math.min(edges[0], start);
            edges[1] = Math.max(edges[1], start);
        }
    }

    /** The shown event card whose title is title, or null. */
    private static View cardOf(View timeline, String title) {
        View card = MainScreenTests.shownText(timeline, title);
        while (card != null && card.getId() != com.hihonor.calendar.R.id.content_container_my_day_list_item_event) {
            card = (View) card.getParent();
        }
        return card;
    }

    /** What view draws, on a bitmap of its size. */
    private static Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour the window draws inside view, near the right end of its middle. */
    private static int colourIn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return picture(view.getRootView()).getPixel(at[0] + view.getWidth() - 20, at[1] + view.getHeight() / 2);
    }

    private static View findShown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown() ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
