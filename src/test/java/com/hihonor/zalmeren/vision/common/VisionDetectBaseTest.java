package com.hihonor.zalmeren.vision.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.android.calendar.MainScreenTests;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;
import com.hihonor.zalmeren.vision.internal.VisionManagerClient;
import com.hihonor.zalmeren.vision.internal.VisionManagerPlugin;
import com.hihonor.zalmeren.vision.visionkit.common.EngineConfig;

import norlalia.TextDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vision.detect.DetectOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisionDetectBaseTest {
    @Test
    public void scaleBitmapWithOnlyMaxWidthKeepsAspectRatio() {
        TextDetector detector = new TextDetector(new DetectOptions(new DetectOptions.Builder()));
        // The engine's ability bundle sets only a width limit.
        Bundle ability = new Bundle();
        ability.putInt("max_width", 1000);
        detector.ability = ability;

        Bitmap scaled = detector.scaleBitmap(
                ImageHolder.create(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)));

        assertEquals(1000, scaled.getWidth());
        assertEquals(500, scaled.getHeight());
    }

    @Test
    public void inProcessEngineCodeLoadsOnlyFromTheSystemEnginePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.hihonor.zalmeren";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        shadowOf(app.getPackageManager()).installPackage(engine);
        PluginService.Stub plugin = new PluginService.Stub() {
            {
                attachInterface(this, "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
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
                return "ocr";
            }

            @Override
            public String getPluginTag(int pluginId) {
                return "engine.OcrEngine";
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
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.zalmeren", "com.hihonor.zalmeren.plugin.PluginService"), plugin);
        // Package contexts asked for with the engine package's code, to run it in this process.
        List<String> codeLoads = new ArrayList<>();
        Context appContext = new ContextWrapper(app) {
            @Override
            public Context createPackageContext(String packageName, int flags)
                    throws PackageManager.NameNotFoundException {
                if ((flags & Context.CONTEXT_INCLUDE_CODE) != 0) {
                    codeLoads.add(packageName);
                }
                return super.createPackageContext(packageName, flags);
            }
        };
        VisionManagerClient client = new VisionManagerClient();
        client.connect(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return appContext;
            }
        }, null);
        assertTrue(MainScreenTests.waitFor(() -> VisionManagerPlugin.getInstance().getService() != null));
        VisionDetectBase inProcess = new VisionDetectBase() {
            @Override
            protected int getMode() {
                return 1;
            }

            @Override
            protected EngineConfig getConfiguration() {
                return new EngineConfig(new EngineConfig.Builder() { }) {
                    {
                        processMode = 0;
                    }
                };
            }
        };

        assertEquals(601, inProcess.prepare());
        assertEquals(0, codeLoads.size());

        // The preinstalled engine still gets its code loaded.
        engine.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(engine);
        inProcess.prepare();
        assertEquals(Collections.singletonList("com.hihonor.zalmeren"), codeLoads);
        client.disconnect();
    }
}
