package com.hihonor.calendar.hivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.CalendarContract;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A voice assistant's requests: create stores the event and is answered; read-out speaks the day's events. */
@RunWith(RobolectricTestRunner.class)
public class HiVoiceInteractionServiceTest {
    @Test
    public void createRequestStoresTheEventAndReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger channel = new Messenger(service.onBind(new Intent(app, HiVoiceInteractionService.class)));
        List<Message> replies = new ArrayList<>();
        Messenger assistant = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));

        Message request = Message.obtain(null, 7);
        Bundle data = new Bundle();
        data.putString("callParamsType", "json");
        data.putString("callParams", "{\"command\":\"schedule.create\",\"event\":\"Team lunch\",\"startTime\":\""
                + LocalDate.now().plusDays(1) + "T12:00:00\",\"response\":[{\"resultCode\":0,\"displayText\":\"Added\"}]}");
        request.setData(data);
        request.replyTo = assistant;
        channel.send(request);

        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    "title = ? AND allDay = 0", new String[] {"Team lunch"}, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0 && !replies.isEmpty();
        });
        assertEquals(1, count[0]);
        assertEquals(7, replies.get(0).what);
        JSONObject reply = new JSONObject(replies.get(0).getData().getString("serviceReply"));
        assertEquals("Added", reply.getString("responseText"));
        assertTrue(reply.getString("cardParams").contains("Team lunch"));
    }

    /** Reading out two days one after the other names each day's event once, and not the other day's. */
    @Test
    public void readOutOfADayNamesOnlyThatDaysEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        LocalDate first = LocalDate.now().plusDays(1);
        addEvent(app, "Dentist", first);
        addEvent(app, "Piano lesson", first.plusDays(1));
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger channel = new Messenger(service.onBind(new Intent(app, HiVoiceInteractionService.class)));
        List<Message> replies = new ArrayList<>();
        Messenger assistant = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));

        String firstDay = readOut(channel, assistant, replies, first);
        String secondDay = readOut(channel, assistant, replies, first.plusDays(1));

        assertTrue(firstDay.contains("Dentist"));
        assertTrue(secondDay.contains("Piano lesson"));
        assertFalse(secondDay.contains("Dentist"));
    }

    /** A view request whose time cannot be read is still answered, with the caller's text for that case. */
    @Test
    public void viewRequestWithoutAUsableTimeIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        HiVoiceInteractionService service = Robolectric.buildService(HiVoiceInteractionService.class).create().get();
        Messenger channel = new Messenger(service.onBind(new Intent(app, HiVoiceInteractionService.class)));
        List<Message> replies = new ArrayList<>();
        Messenger assistant = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));

        Message request = Message.obtain(null, 7);
        Bundle data = new Bundle();
        data.putString("callParamsType", "json");
        data.putString("callParams", "{\"command\":\"schedule.view\",\"startTime\":\"tomorrow\","
                + "\"response\":[{\"resultCode\":3,\"displayText\":\"Which day?\"}]}");
        request.setData(data);
        request.replyTo = assistant;
        channel.send(request);

        assertTrue("no reply", MainScreenTests.waitFor(() -> !replies.isEmpty()));
        assertEquals("Which day?", new JSONObject(replies.get(0).getData().getString("serviceReply"))
                .getString("responseText"));
    }

    private static void addEvent(Application app, String title, LocalDate day) {
        long start = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, ZoneId.systemDefault().getId());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** Asks to read out the day's schedule and returns the spoken text. */
    private static String readOut(Messenger channel, Messenger assistant, List<Message> replies, LocalDate day)
            throws Exception {
        int before = replies.size();
        Message request = Message.obtain(null, 7);
        Bundle data = new Bundle();
        data.putString("callParamsType", "json");
        data.putString("callParams", "{\"command\":\"schedule.read\",\"startTime\":\"" + day
                + "\",\"response\":[{\"resultCode\":1,\"ttsText\":\"One event:\"}]}");
        request.setData(data);
        request.replyTo = assistant;
        channel.send(request);
        MainScreenTests.waitFor(() -> replies.size() != before);
        return new JSONObject(replies.get(before).getData().getString("serviceReply")).getString("ttsText");
    }
}
