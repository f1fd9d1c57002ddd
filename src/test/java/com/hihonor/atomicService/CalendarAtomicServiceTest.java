package com.hihonor.atomicService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.MotionEvent;

import com.android.calendar.EventInfoActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.android.appclip.AppClipHolderService;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CalendarAtomicServiceTest {
    /** Asked to check the schedule, the app clip answers with today's event. */
    @Test
    public void checkScheduleAnswersTodaysEvent() {
        long id = insertTodaysEvent();
        Bundle request = checkTodayRequest();
        request.putBoolean("isNewInteract", true);
        PerformResult result = bindClip().getAppClip().onPerform(request, 0, reply -> { });

        String card = null;
        String eventId = null;
        for (PerformResult.ItemInfo item : result.itemInfos) {
            if ("structuredDataCalendar".equals(item.parameterName)) {
                card = item.title;
            } else if ("event_id".equals(item.parameterName)) {
                eventId = item.itemId;
            }
        }
        assertTrue(card, card.contains("Dentist"));
        assertEquals(String.valueOf(id), eventId);
    }

    /** Asked for today's events as a card, the app clip draws the event's row; a tap on it opens the event. */
    @Test
    public void eventsCardRowOpensTheEvent() throws Exception {
        long id = insertTodaysEvent();
        AppClipHolderService.ClipBinder binder = bindClip();
        Bundle request = checkTodayRequest();
        request.putInt("embeddedview_width", 720);
        AtomicReference<PerformResult> card = new AtomicReference<>();
        AtomicReference<PerformResult> opened = new AtomicReference<>();
        // The clip builds its card on the host's binder thread, hosting it on the main thread.
        Thread binderThread = new Thread(() -> card.set(binder.getAppClip().onPerform(request, 0, opened::set)));
        binderThread.start();
        MainScreenTests.waitFor(() -> !binderThread.isAlive());
        assertNotNull(card.get().embeddedView);

        // The host forwards a tap on the event's row (under the icon and the day's heading).
        float dp = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            Bundle touch = new Bundle();
            touch.putParcelable("key_touch_event", MotionEvent.obtain(0, 0, action, 100 * dp, 84 * dp, 0));
            binder.getAppClip().onPerform(touch, 0, reply -> { });
        }
        MainScreenTests.waitFor(() -> opened.get() != null);
        Intent event = shadowOf(opened.get().actionIntent).getSavedIntent();
        assertEquals(EventInfoActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), event.getData());
    }

    /** Two events asked for at once keep each its own repeat: a monthly one and a one-off. */
    @Test
    public void createdEventsKeepEachTheirOwnRepeat() {
        insertTodaysEvent();
        String day = LocalDate.now().plusDays(1).toString();
        Bundle request = createRequest(list("Yoga", "Swim"), list(day + "T10:00:00", day + "T14:00:00"),
                list(day + "T11:00:00", day + "T15:00:00"), list("M15", ""));
        bindClip().getAppClip().onPerform(request, 0, reply -> { });

        String yoga = rruleOf("Yoga");
        assertTrue("Yoga: " + yoga, yoga != null && yoga.startsWith("FREQ=MONTHLY"));
        assertNull(rruleOf("Swim"));
    }

    /** A weekly repeat without its day ("W") is no repeat: the event is still created, once. */
    @Test
    public void weeklyRepeatWithoutADayCreatesAOneOff() {
        insertTodaysEvent();
        String day = LocalDate.now().plusDays(1).toString();
        Bundle request = createRequest(list("Run"), list(day + "T07:00:00"), list(day + "T08:00:00"), list("W"));
        bindClip().getAppClip().onPerform(request, 0, reply -> { });

        assertNull(rruleOf("Run"));
    }

    /** A yearly repeat on a day February lacks, at a bare clock time, gets an answer instead of a search without end. */
    @Test
    public void yearlyRepeatOnAMissingDayIsAnswered() throws Exception {
        insertTodaysEvent();
        AppClipHolderService.ClipBinder binder = bindClip();
        Bundle request = createRequest(list("Party"), list("T10:00:00"), list(""), list("Y2.30"));
        AtomicReference<PerformResult> reply = new AtomicReference<>();
        Thread binderThread = new Thread(() -> reply.set(binder.getAppClip().onPerform(request, 0, r -> { })));
        binderThread.start();

        assertTrue("no answer in 30 s", MainScreenTests.waitFor(() -> !binderThread.isAlive()));
        assertEquals("请问要定在什么时候？", reply.get().noticeTip);
    }

    private static long insertTodaysEvent() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() - 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 1800000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
    }

    private static AppClipHolderService.ClipBinder bindClip() {
        Intent bind = new Intent().putExtra(AppClipHolderService.EXTRA_APP_CLIP_ID, "calendar");
        return (AppClipHolderService.ClipBinder) Robolectric.setupService(CalendarAtomicService.class).onBind(bind);
    }

    private static Bundle createRequest(ArrayList<String> titles, ArrayList<String> starts, ArrayList<String> ends,
            ArrayList<String> repeats) {
        Bundle request = new Bundle();
        request.putString("sub_action", "com.hihonor.intent.utilities.schedule.CREATE");
        request.putStringArrayList("event", titles);
        request.putStringArrayList("start_date", starts);
        request.putStringArrayList("end_date", ends);
        request.putStringArrayList("repeat", repeats);
        request.putStringArrayList("location", new ArrayList<>(Collections.nCopies(titles.size(), "")));
        request.putBoolean("isNewInteract", true);
        return request;
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static String rruleOf(String title) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.RRULE}, "title = ?", new String[] {title}, null)) {
            assertTrue(title, c.moveToFirst());
            return c.getString(0);
        }
    }

    private static Bundle checkTodayRequest() {
        Bundle request = new Bundle();
        request.putString("sub_action", "com.hihonor.intent.utilities.schedule.CHECK");
        ArrayList<ParameterValue> slots = new ArrayList<>();
        slots.add(new ParameterValue("start_date", LocalDate.now().toString()));
        request.putParcelableArrayList("listParameters", slots);
        return request;
    }
}
