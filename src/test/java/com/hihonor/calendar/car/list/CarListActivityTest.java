package com.hihonor.calendar.car.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.car.info.DescriptionActivityForCar;
import com.hihonor.calendar.car.info.EventInfoForCarActivity;

import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.ZoneId;

/** The car screen lists today's events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class CarListActivityTest {

    /** Today's event is listed; tomorrow evening's to-do shows its time on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void todaysEventIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long now = System.currentTimeMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Pick up Anna");
        event.put(CalendarContract.Events.DTSTART, now);
        event.put(CalendarContract.Events.DTEND, now + 60000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        ContentValues todo = new ContentValues();
        todo.put("uuid", "Wash the car");
        todo.put("title", "Wash the car");
        todo.put("due_date", LocalDate.now().plusDays(1).atTime(22, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        app.getContentResolver().insert(TasksContract.TASKS_URI, todo);

        CarListActivity activity = Robolectric.buildActivity(CarListActivity.class).setup().visible().get();
        View list = activity.findViewById(R.id.events_list);
        MainScreenTests.waitFor(() -> findText(list, "Wash the car") != null && showsText(list, "Pick up Anna"));
        assertTrue(showsText(list, "Pick up Anna"));
        TextView time = ((View) findText(list, "Wash the car").getParent()).findViewById(R.id.time);
        assertEquals("10:30\u202fPM", time.getText().toString());
        assertEquals(1, time.getLayout().getLineCount());
    }

    /** Tomorrow's to-dos at 9 and 10 are listed before its events at 11 and 12. */
    @Test
    @Config(qualifiers = "w640dp-h800dp-xhdpi")
    public void todosAndEventsAreListedByTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        String[] titles = {"Buy flowers", "Fill the tank", "Dentist", "Lunch with Bo"};
        for (int i = 0; i < titles.length; i++) {
            long start = LocalDate.now().plusDays(1).atTime(9 + i, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            ContentValues row = new ContentValues();
            if (i < 2) {
                row.put("uuid", titles[i]);
                row.put("title", titles[i]);
                row.put("due_date", start);
                app.getContentResolver().insert(TasksContract.TASKS_URI, row);
            } else {
                row.put(CalendarContract.Events.CALENDAR_ID, 1L);
                row.put(CalendarContract.Events.TITLE, titles[i]);
                row.put(CalendarContract.Events.DTSTART, start);
                row.put(CalendarContract.Events.DTEND, start + 1800000L);
                row.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
                app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, row);
            }
        }

        CarListActivity activity = Robolectric.buildActivity(CarListActivity.class).setup().visible().get();
        View list = activity.findViewById(R.id.events_list);
        MainScreenTests.waitFor(() -> java.util.Arrays.stream(titles).allMatch(title -> findText(list, title) != null));
        int[] at = new int[2];
        int previous = Integer.MIN_VALUE;
        for (String title : titles) {
            findText(list, title).getLocationOnScreen(at);
            assertTrue(title + " is listed out of time order", at[1] > previous);
            previous = at[1];
        }
    }

    /** Tapping a listed event opens its car details; a finger's tap on the "Show more" row opens the whole description. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void tappedEventOpensItsDetailsAndDescription() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long now = System.currentTimeMillis();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Tyre change");
        event.put(CalendarContract.Events.DESCRIPTION, "Winter tyres are in the boot" + "\nBring the lock key".repeat(12));
        event.put(CalendarContract.Events.DTSTART, now);
        event.put(CalendarContract.Events.DTEND, now + 60000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        CarListActivity list = Robolectric.buildActivity(CarListActivity.class).setup().visible().get();
        assertTrue("the car list does not show Tyre change",
                MainScreenTests.waitFor(() -> findText(list.findViewById(R.id.events_list), "Tyre change") != null));
        MainScreenTests.tap(list, findText(list.findViewById(R.id.events_list), "Tyre change"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(EventInfoForCarActivity.class.getName(), details.getComponent().getClassName());

        EventInfoForCarActivity info = Robolectric.buildActivity(EventInfoForCarActivity.class, details).setup().visible().get();
        // The title lands with the event query, the description with the next query of the chain; its expand row
        // takes its click only at the layout after that.
        View screen = info.getWindow().getDecorView();
        View expand = info.findViewById(R.id.expand_collapse_container);
        MainScreenTests.waitFor(() -> MainScreenTests.shownText(screen, "Tyre change") != null
                && MainScreenTests.onScreen(MainScreenTests.shownText(screen, "Tyre change"))
                && expand.isShown() && expand.hasOnClickListeners());
        TextView title = MainScreenTests.shownText(screen, "Tyre change");
        assertTrue("the title Tyre change is not on the car details screen", title != null && MainScreenTests.onScreen(title));

        TextView more = MainScreenTests.shownText(expand, "Show more");
        assertTrue("the long description shows no \"Show more\" row: " + expand.getWidth() + "x" + expand.getHeight(),
                more != null && MainScreenTests.onScreen(more));
        MainScreenTests.tap(info, expand);
        Intent description = shadowOf(app).getNextStartedActivity();
        assertTrue("a tap on the expand row opens no description page",
                description != null && DescriptionActivityForCar.class.getName().equals(description.getComponent().getClassName()));
        DescriptionActivityForCar page = Robolectric.buildActivity(DescriptionActivityForCar.class, description).setup().get();
        String whole = ((TextView) page.findViewById(R.id.description)).getText().toString();
        assertTrue(whole, whole.startsWith("Winter tyres are in the boot") && whole.endsWith("Bring the lock key")
                && whole.split("\n").length == 13);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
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
