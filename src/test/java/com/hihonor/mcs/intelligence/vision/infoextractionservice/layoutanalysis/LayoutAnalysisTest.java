package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;

import com.android.calendar.MainScreenTests;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;
import com.hihonor.zalmeren.vision.internal.VisionManagerPlugin;

import app.image.ImageHolder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutAnalysisTest {
    private LayoutAnalysis client;

    /** Binds the plugin service (which has no layout engine) and opens a client on it. */
    private LayoutAnalysis connect() throws Exception {
        PluginService.Stub plugin = new PluginService.Stub() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return this;
            }

            @Override
            public IBinder asBinder() {
                return this;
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
            public IBinder getBinder(String name) {
                return null;
            }

            @Override
            public IBinder getSubService(String name) {
                return null;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.zalmeren", "com.hihonor.zalmeren.plugin.PluginService"), plugin);
        CompletableFuture<LayoutAnalysis> open = CompletableFuture.supplyAsync(() -> LayoutAnalysisManager.getClient(app, null));
        assertTrue(MainScreenTests.waitFor(() -> open.isDone() && VisionManagerPlugin.getInstance().getService() != null));
        client = open.get();
        return client;
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.close();
            MainScreenTests.settle();
        }
    }

    @Test
    public void syncAnalysisReachesTheEngineOnceTheServiceConnects() throws Exception {
        LayoutAnalysis analysis = connect();
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        CompletableFuture<VisionResult<LayoutAnalysisInfo>> run =
                CompletableFuture.supplyAsync(() -> analysis.layoutAnalysisCategorySync(ImageHolder.wrap(image)));
        assertTrue(MainScreenTests.waitFor(run::isDone));

        // The service is bound but has no layout engine binder: 601, not the 500 of "not connected".
        assertEquals(601, run.get().getResultCode());
    }

    @Test
    public void asyncAnalysisCompletesAfterDetection() throws Exception {
        LayoutAnalysis analysis = connect();
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        AtomicBoolean completed = new AtomicBoolean();
        CompletableFuture<Void> run = CompletableFuture.runAsync(
                () -> analysis.layoutAnalysisCategoryAsync(ImageHolder.wrap(image), () -> completed.set(true)));
        assertTrue(MainScreenTests.waitFor(run::isDone));

        assertTrue(completed.get());
    }
}
