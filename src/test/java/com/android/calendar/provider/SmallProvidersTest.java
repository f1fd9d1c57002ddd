package com.android.calendar.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The small providers other apps call (region support check for settings search,
 * acknowledgement of the switch-report upload).
 */
@RunWith(RobolectricTestRunner.class)
public class SmallProvidersTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void settingsSearchHidesTheChineseWorkScheduleOutsideChina() {
        SettingProvider provider = Robolectric.setupContentProvider(SettingProvider.class,
                "com.android.calendar.provider.settingprovider");
        Context context = RuntimeEnvironment.getApplication();
        String workSchedule = context.getString(R.string.chinese_adjusted_work_schedule_for_holidays_item_title);

        assertFalse(provider.call("checkResIsSupportToSearch", workSchedule, null).getBoolean("IS_SUPPORT"));
        assertTrue(provider.call("checkResIsSupportToSearch", "Week starts on", null).getBoolean("IS_SUPPORT"));
        assertNull(provider.call("otherMethod", workSchedule, null));
    }

    @Test
    public void switchReportUploadIsAcknowledgedThroughTheResolver() {
        Robolectric.setupContentProvider(SwitchSettingReporterProvider.class,
                "com.android.calendar.provider.switchsettingreporterprovider");
        Context context = RuntimeEnvironment.getApplication();
        Bundle reply = context.getContentResolver().call(
                Uri.parse("content://com.android.calendar.provider.switchsettingreporterprovider"),
                "notifyUploadUEEvent", null, null);

        assertTrue(reply.getBoolean("IS_RECEIVED"));
    }
}
