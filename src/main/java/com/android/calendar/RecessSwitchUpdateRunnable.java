/*
 * Re-checks whether the recess setting is open and sets the switch to that state. It then
 * refreshes the failure summary from both the fresh state and the flag captured at construction.
 */
package com.android.calendar;

final class RecessSwitchUpdateRunnable implements Runnable {
    final GeneralPreferences owner;
    final boolean enabled;

    RecessSwitchUpdateRunnable(GeneralPreferences generalPreferences, boolean enabled) {
        this.owner = generalPreferences;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        GeneralPreferences generalPreferences = this.owner;
        boolean recessEnabled = GeneralPreferences.checkRecessOpen(generalPreferences);
        GeneralPreferences.updateRecessSwitch(generalPreferences, recessEnabled);
        GeneralPreferences.refreshRecessFailureSummary(generalPreferences, recessEnabled, this.enabled);
    }
}
