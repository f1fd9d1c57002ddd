package com.hihonor.voicekit.nlg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.android.calendar.MainScreenTests;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NlgServiceConnectorTest {
    private static final class Nlg extends Binder implements NlgService {
        Nlg() {
            attachInterface(this, "com.hihonor.voicekit.nlg.service.INLGService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String executeFileRequest(String serviceName, ParcelFileDescriptor fileDescriptor, String callerPackage,
                                         HashMap params, NlgResultListener nlgResultListener) {
            return "";
        }

        @Override
        public String executeRequest(String serviceName, String request, String callerPackage, HashMap params,
                                     NlgResultListener nlgResultListener) {
            return "";
        }
    }

    private static final class Plugin extends PluginService.Stub {
        private final IBinder nlg;

        Plugin(IBinder nlg) {
            this.nlg = nlg;
            attachInterface(this, "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IBinder getBinder(String name) {
            return "nlg_binder".equals(name) ? nlg : null;
        }

        @Override
        public IBinder getServiceBinder(int inquiryBody) {
            return null;
        }

        @Override
        public IBinder getCallbackBinder() {
            return null;
        }

        @Override
        public String getPluginPath(int inquiryBody) {
            return null;
        }

        @Override
        public String getPluginTag(int pluginId) {
            return null;
        }

        @Override
        public IBinder getSubService(String name) {
            return null;
        }
    }

    @Test
    public void failingConnectCallbackDoesNotBlockLaterClients() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.NlgPluginService"),
                new Plugin(new Nlg()));
        AtomicInteger connects = new AtomicInteger();
        NlgClient first = new NlgClient();
        first.connect(app, (code, message) -> {
            connects.incrementAndGet();
            throw new IllegalStateException("client setup failed");
        });
        assertTrue(MainScreenTests.waitFor(() -> connects.get() == 1));

        AtomicInteger secondCodes = new AtomicInteger(-1);
        NlgClient second = new NlgClient();
        Thread later = new Thread(() -> {
            second.connect(app, (code, message) -> secondCodes.set(code));
            second.disconnect();
            first.disconnect();
        });
        later.setDaemon(true);
        later.start();
        later.join(10_000);
        assertFalse(later.isAlive());
        assertEquals(0, secondCodes.get());
    }
}
