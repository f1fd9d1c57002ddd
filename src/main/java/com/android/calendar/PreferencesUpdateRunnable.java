/*
 * Asks the recess helper to update Chinese recess data, then, holding the shared recess lock,
 * resets the holiday-downloading state. When the update reports true, it posts CallbackRunnable
 * with code 2 to the main thread.
 */
package com.android.calendar;

import app.threads.ThreadManager;

final class PreferencesUpdateRunnable implements Runnable {
    final GeneralPreferences preferences;

    PreferencesUpdateRunnable(GeneralPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        boolean doUpdateChineseRecess = GeneralPreferences.getRecessHelper(preferences).doUpdateChineseRecess(true);
        // The reset and the callback happen under the recess lock, so they run as one step with
        // respect to other code holding that lock.
        synchronized (GeneralPreferences.getRecessLock()) {
            GeneralPreferences.resetHolidayDownloading(preferences);
            if (doUpdateChineseRecess) {
                ThreadManager.getInstance().runOnMainThread(new CallbackRunnable(this, 2));
            }
        }
    }
}
