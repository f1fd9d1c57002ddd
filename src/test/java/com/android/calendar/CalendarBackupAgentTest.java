package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.backup.BackupAgent;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;

import com.hihonor.calendar.common.utils.CalendarHelper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The system's backup starts the agent the manifest names, and the agent backs up the file the app keeps its
 * settings in.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarBackupAgentTest {
    @Test
    public void backupCoversTheFileTheSettingsAreSavedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarHelper2.putBooleanPreference(app, "use_subscription_service", false);
        String name = app.getApplicationInfo().backupAgentName;
        BackupAgent agent = Robolectric.buildBackupAgent(Class.forName(name).asSubclass(BackupAgent.class))
                .create().get();

        Object dispatcher = BackupAgentHelper.class.getMethod("getDispatcher").invoke(agent);
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(dispatcher, "mHelpers");
        assertEquals(1, helpers.size());
        String[] files = ReflectionHelpers.getField(helpers.values().iterator().next(), "mPrefGroups");
        assertEquals(1, files.length);
        assertFalse(app.getSharedPreferences(files[0], 0).getBoolean("use_subscription_service", true));
    }
}
