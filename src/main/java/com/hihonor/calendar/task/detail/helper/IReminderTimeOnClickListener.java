package com.hihonor.calendar.task.detail.helper;

/**
 * reminder interface
 *
 */
public interface IReminderTimeOnClickListener {
    /**
     * Method called after the reminder time is changed
     *
     * @param vibrate vibrate
     */
    void reminderTimeDidChange(boolean vibrate);
}
