package com.android.calendar.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowWearDataLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWearDataLayer.class)
public class CalendarWearableListenerServiceTest {
    /** The watch asks for the calendar and is sent the events, each with its time zone. */
    @Test
    public void watchRequestIsAnsweredWithTheEvents() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, 1_700_000_000_000L);
        event.put(CalendarContract.Events.DTEND, 1_700_003_600_000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Paris");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        CalendarWearableListenerService service = Robolectric.setupService(CalendarWearableListenerService.class);
        service.onMessageReceived(new MessageEvent() {
            public int getRequestId() {
                return 1;
            }

            public String getPath() {
                return "/get_calendar_events";
            }

            public byte[] getData() {
                return new byte[0];
            }

            public String getSourceNodeId() {
                return "watch";
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(1, ShadowWearDataLayer.getPutItems().size());
        PutDataRequest item = ShadowWearDataLayer.getPutItems().get(0);
        String sent = new String(item.getAssets().values().iterator().next().zza(), StandardCharsets.UTF_8);
        assertTrue(item.getUri().getPath().startsWith("/send_calendar_events-"));
        assertTrue(sent, sent.contains("TZ:Europe/Paris\n") && sent.contains("DTSTART:1700000000000\n")
                && sent.contains("ENCODING=QUOTED-PRINTABLE:Dentist\n"));
    }

    /** A title of two lines reaches the watch escaped on the one summary line it declares. */
    @Test
    public void titleWithLineBreakStaysOnItsLine() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        CalendarProviderInstaller.install();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist\nRoom 4");
        event.put(CalendarContract.Events.DTSTART, 1_700_000_000_000L);
        event.put(CalendarContract.Events.DTEND, 1_700_003_600_000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Paris");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        CalendarWearableListenerService service = Robolectric.setupService(CalendarWearableListenerService.class);
        service.onMessageReceived(new MessageEvent() {
            public int getRequestId() {
                return 1;
            }

            public String getPath() {
                return "/get_calendar_events";
            }

            public byte[] getData() {
                return new byte[0];
            }

            public String getSourceNodeId() {
                return "watch";
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        List<PutDataRequest> items = ShadowWearDataLayer.getPutItems();
        PutDataRequest item = items.get(items.size() - 1);
        String sent = new String(item.getAssets().values().iterator().next().zza(), StandardCharsets.UTF_8);
        // the stand-in keeps its items past the test
        items.clear();
        assertTrue(sent, sent.contains("ENCODING=QUOTED-PRINTABLE:Dentist=0ARoom 4\n"));
    }
}
