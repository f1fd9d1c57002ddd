package com.android.calendar.alerts;

/**
 * Customisation point for event and to-do reminder notifications; HwCustUtils makes a customised
 * subclass when a build ships one. The plain build has no customised snooze time.
 */
public class HwCustNotificationUtility {
    public boolean isSnoozeTimeEnabled() {
        return false;
    }
}
