package com.hihonor.calendar.event.reminder;

/**
 * new create Interface for updating reminderView
 *
 */
public interface IReminderModified {
    /**
     * api for update reminderView
     */
    void updateReminderView();
}
