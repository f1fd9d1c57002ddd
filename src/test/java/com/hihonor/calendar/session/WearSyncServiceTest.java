package com.hihonor.calendar.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.session.model.WearConsultSync;
import com.hihonor.calendar.session.model.WearQueryRequest;
import com.hihonor.calendar.session.model.WearSyncRequest;
import com.hihonor.calendar.session.util.TlvUtils;

import hoststubs.DataBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WearSyncServiceTest {
    /**
     * With events today and tomorrow, the watch service creates its session servers on the device bus. Before the user
     * agrees, the watch's consult reaches the sync handler, which keeps the watch's id and answers that today's events
     * are not shared. Once the user has agreed, the watch's query and its sync request for today and tomorrow are
     * answered: both event files reach the watch over the file session the app opens to it, each with its day's event.
     */
    @Test
    public void watchGetsTodaysAndTomorrowsEventFilesOnceTheUserAgreed() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist",
                LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        long tomorrow = LocalDate.now().plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Flight");
        event.put(CalendarContract.Events.DTSTART, tomorrow);
        event.put(CalendarContract.Events.DTEND, tomorrow + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        PrivacyUtil.setUserAgreed(false);
        DataBusService bus = new DataBusService();
        bus.publish();
        Robolectric.buildService(WearSyncService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The sync helper's loaders start on the main thread once it is made, which an earlier test's app may have done.
        WearIcsHelper.initLoaders(WearIcsHelper.getInstance(RuntimeEnvironment.getApplication()));
        MainScreenTests.waitFor(() -> bus.hasServer("com.dorbebex.calendar") && bus.hasServer("com.dorbebex.calendar.file"));
        assertTrue(bus.hasServer("com.dorbebex.calendar"));
        assertTrue(bus.hasServer("com.dorbebex.calendar.file"));
        long channel = bus.openFromPeer("com.dorbebex.calendar", "watch-7");
        CalendarSyncManager sync = CalendarSyncManager.getInstance();
        WearConsultSync consult = new WearConsultSync();
        consult.transId = 41;
        sync.setType(57857);
        assertEquals(0, bus.deliverFromPeer(channel, sync.encodePacket(consult)));
        assertEquals("watch-7", SessionServerManager.getInstance().getDeviceId());
        assertEquals(1, bus.receivedByPeer().size());
        byte[] reply = bus.receivedByPeer().get(0);
        assertEquals(57857, ((reply[0] & 0xFF) << 8) | (reply[1] & 0xFF));
        WearConsultSync answer = TlvUtils.tlvDecode(Arrays.copyOfRange(reply, 2, reply.length), WearConsultSync.class);
        assertEquals(41, answer.transId);
        assertEquals(2, answer.myEventToday);

        PrivacyUtil.setUserAgreed(true);
        WearQueryRequest query = new WearQueryRequest();
        query.systemTimestamp = System.currentTimeMillis() / 1000;
        sync.setType(57858);
        bus.deliverFromPeer(channel, sync.encodePacket(query));
        MainScreenTests.waitFor(() -> bus.receivedByPeer().size() >= 2);
        WearSyncRequest request = new WearSyncRequest();
        request.todayFileReq = 1;
        request.tomorrowFileReq = 1;
        sync.setType(57860);
        bus.deliverFromPeer(channel, sync.encodePacket(request));
        MainScreenTests.waitFor(() -> bus.filesReceivedByPeer().size() >= 2);

        String todayFile = new String(bus.filesReceivedByPeer().get("today.ics"), StandardCharsets.UTF_8);
        String tomorrowFile = new String(bus.filesReceivedByPeer().get("tomorrow.ics"), StandardCharsets.UTF_8);
        assertTrue(todayFile, todayFile.contains("SUMMARY:Dentist") && !todayFile.contains("Flight"));
        assertTrue(tomorrowFile, tomorrowFile.contains("SUMMARY:Flight") && !tomorrowFile.contains("Dentist"));
    }
}
