package com.hihonor.hwddmp.sessionservice;

import static org.junit.Assert.assertSame;

import com.hihonor.hwddmp.servicebus.SheerChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/**
 * A channel opened for a session server that has no callback still becomes a session.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbySessionBridgeTest {
    @Test
    public void sheerChannelForServerWithoutCallbackBecomesSession() throws Exception {
        Constructor<NearbySessionBridge> constructor = NearbySessionBridge.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NearbySessionBridge bridge = constructor.newInstance();
        NearbySessionBridge.ChannelListener listener =
                bridge.new ChannelListener(RuntimeEnvironment.getApplication(), "calendar.session", null, null);
        SheerChannel channel = new SheerChannel();
        channel.setChannelId(9137L);

        listener.bindSheerChannel(9137L, channel);

        assertSame(channel, SessionManager.getInstance().getSessionById(9137L).getChannel());
    }
}
