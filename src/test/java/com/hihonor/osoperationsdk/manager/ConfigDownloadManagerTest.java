package com.hihonor.osoperationsdk.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloadManagerTest {

    /** Each area is held to its own daily show limit, whichever area is asked about first. */
    @Test
    public void frequencyControlUsesTheLimitOfEachArea() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_file_name_hosex", Context.MODE_PRIVATE).edit()
                .putString("areaList", "[{\"areaCode\":\"MONTH\",\"opActions\":[{\"actionName\":\"Trips\","
                        + "\"specInfo\":{\"dailyMaxExposureTimes\":1}}]},"
                        + "{\"areaCode\":\"AGENDA\",\"opActions\":[{\"actionName\":\"Films\","
                        + "\"specInfo\":{\"dailyMaxExposureTimes\":5}}]}]")
                .putInt("exposureTimes", 2)
                .commit();
        // The manager is one per process: start afresh.
        ReflectionHelpers.setStaticField(ConfigDownloadManager.class, "instance", null);
        ConfigDownloadManager manager = ConfigDownloadManager.getInstance();

        assertFalse(manager.frequencyControl(app, "MONTH"));
        assertTrue(manager.frequencyControl(app, "AGENDA"));
    }
}
