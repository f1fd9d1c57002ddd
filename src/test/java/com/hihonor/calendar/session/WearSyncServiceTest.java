package com.hihonor.calendar.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.calendar.session.model.WearConsultSync;
import com.hihonor.calendar.session.util.TlvUtils;

import hoststubs.DataBusService;
import hoststubs.ShadowDeviceServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceServiceManager.class)
public class WearSyncServiceTest {
    /**
     * The watch service creates its session servers on the device bus; the watch's consult packet
     * reaches the sync handler, which keeps the watch's id and answers that today's events are
     * not shared before the user agrees.
     */
    @Test
    public void watchConsultReachesTheSyncHandlerAndIsAnswered() throws Exception {
        DataBusService bus = new DataBusService();
        bus.publish();
        Robolectric.buildService(WearSyncService.class).create();
        assertTrue(bus.hasServer("com.dorbebex.calendar"));
        assertTrue(bus.hasServer("com.dorbebex.calendar.file"));

        long channel = bus.openFromPeer("com.dorbebex.calendar", "watch-7");
        WearConsultSync consult = new WearConsultSync();
        consult.transId = 41;
        CalendarSyncManager.getInstance().setType(57857);
        assertEquals(0, bus.deliverFromPeer(channel, CalendarSyncManager.getInstance().encodePacket(consult)));

        assertEquals("watch-7", SessionServerManager.getInstance().getDeviceId());
        assertEquals(1, bus.receivedByPeer().size());
        byte[] reply = bus.receivedByPeer().get(0);
        assertEquals(57857, ((reply[0] & 0xFF) << 8) | (reply[1] & 0xFF));
        WearConsultSync answer = TlvUtils.tlvDecode(Arrays.copyOfRange(reply, 2, reply.length), WearConsultSync.class);
        assertEquals(41, answer.transId);
        assertEquals(2, answer.myEventToday);
    }
}
