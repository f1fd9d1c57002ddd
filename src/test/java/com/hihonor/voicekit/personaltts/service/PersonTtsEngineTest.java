package com.hihonor.voicekit.personaltts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import app.queue.WorkQueue;

import com.android.calendar.MainScreenTests;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speech.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PersonTtsEngineTest {
    /** A personal tts service that reports its own init result, as the one-argument engine expects. */
    private static final class ReportingTts extends Binder implements PersonTtsInterface {
        final AtomicInteger initCalls = new AtomicInteger();

        ReportingTts() {
            attachInterface(this, "com.hihonor.voicekit.personaltts.service.IPersonTts");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void init(Map map, ResultListenerStub resultListenerStub) {
            initCalls.incrementAndGet();
            resultListenerStub.notifySuccess();
        }

        @Override
        public void destroyEngine() {
        }

        @Override
        public void loadCacheAudio(Bundle bundle, SynthesisListenerStub synthesisListenerStub) {
        }

        @Override
        public void startSynthesis(String str, String str2, String str3, SynthesisListenerStub synthesisListenerStub) {
        }

        @Override
        public void stopSynthesis(String str) {
        }

        @Override
        public void synthesize(Bundle bundle, SynthesisListenerStub synthesisListenerStub) {
        }
    }

    private static final class Plugin extends PluginService.Stub {
        private final IBinder tts;

        Plugin(IBinder tts) {
            this.tts = tts;
            attachInterface(this, "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IBinder getBinder(String name) {
            return "personaltts_binder".equals(name) ? tts : null;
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
    public void loadingResourcesReportsOnlyTheServiceInitResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportingTts tts = new ReportingTts();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.PluginService"),
                new Plugin(tts));
        AtomicInteger successes = new AtomicInteger();
        AtomicInteger errors = new AtomicInteger();
        PersonTtsEngine engine = new PersonTtsEngine(app, true);
        engine.init(new HashMap<>(), new ResultCallback() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onError(int errorCode, String message) {
                errors.incrementAndGet();
            }
        });

        assertTrue(MainScreenTests.waitFor(() -> tts.initCalls.get() == 1));
        // The connect task runs on the queue worker; a task posted after it runs once it is done.
        CountDownLatch drained = new CountDownLatch(1);
        WorkQueue.getQueue().post(new WorkQueue.NamedTask("drained") {
            @Override
            public void run() {
                drained.countDown();
            }
        });
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        assertEquals(1, successes.get());
        assertEquals(0, errors.get());
        engine.destroy();
    }
}
