/*
 * Contract for an outdated-task bottom sheet: page indicators, paging, task completion with
 * optional animation, colors and creation time.
 */
package com.hihonor.calendar.myday.view;

public interface MyDayOutdatedTaskBottomSheetView {
    void setNumberIndicatorSize(int size);

    void setNumberIndicator(int position);

    void setPageTo(int position);

    void completeCurrentTask(int rowId, boolean isAnimator);

    void showAllTasksHandledView();

    void setMultiPageEffect();

    void updateTaskColor();

    long getCreateTime();
}
