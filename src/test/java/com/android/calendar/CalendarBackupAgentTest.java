package com.android.calendar;

import static org.junit.Assert.assertTrue;

import android.app.backup.BackupAgent;
import android.app.backup.BackupAgentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system's backup finds the app's agent in the manifest and starts it with its helper. */
@RunWith(RobolectricTestRunner.class)
public class CalendarBackupAgentTest {
    @Test
    public void manifestNamesTheAgentTheBackupStarts() throws Exception {
        String name = RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName;
        Class<? extends BackupAgent> agentClass = Class.forName(name).asSubclass(BackupAgent.class);

        BackupAgent agent = Robolectric.buildBackupAgent(agentClass).create().get();

        assertTrue(agent instanceof BackupAgentHelper);
    }
}
