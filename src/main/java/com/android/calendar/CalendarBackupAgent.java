/*
 * Backup agent that registers one shared-preferences helper under the key "shared_pref", so the
 * named preferences file is saved and restored by the platform backup service.
 */
package com.android.calendar;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class CalendarBackupAgent extends BackupAgentHelper {

    @Override  //BackupAgent
    public final void onCreate() {
        SharedPreferencesBackupHelper sharedPreferencesBackupHelper =
                new SharedPreferencesBackupHelper(this, "com.android.calendar_preferences");
        addHelper("shared_pref", sharedPreferencesBackupHelper);
    }
}
