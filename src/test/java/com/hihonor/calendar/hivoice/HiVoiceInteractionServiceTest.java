package com.hihonor.calendar.hivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.CalendarContract;

import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A voice assistant's create request stores the event and is answered. */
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

        int count = 0;
        for (int i = 0; i < 100 && (count == 0 || replies.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    "title = ? AND allDay = 0", new String[] {"Team lunch"}, null)) {
                count = cursor.getCount();
            }
        }
        assertEquals(1, count);
        assertEquals(7, replies.get(0).what);
        JSONObject reply = new JSONObject(replies.get(0).getData().getString("serviceReply"));
        assertEquals("Added", reply.getString("responseText"));
        assertTrue(reply.getString("cardParams").contains("Team lunch"));
    }
}
