package com.hihonor.calendar.task.taskcreate;

/**
 * Clean Chip Callback
 */
public interface IcleanChipCallback {
    /**
     * clean chip
     */
    void cleanChip();
}
