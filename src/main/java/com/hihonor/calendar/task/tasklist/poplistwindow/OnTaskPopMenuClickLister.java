package com.hihonor.calendar.task.tasklist.poplistwindow;

/**
 * OnTaskPopMenuClickLister
 *
 */
public interface OnTaskPopMenuClickLister {
    /**
     * onTaskPopMenuDidSelected
     *
     * @param itemId itemId
     * @param model model
     */
    void onTaskPopMenuDidSelected(int itemId, PopMenuItemModel model);
}
