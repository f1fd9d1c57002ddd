/*
 * On each global layout pass, measures how much of the window is covered at the bottom, by the
 * keyboard for example, and lifts the activity's bottom to-do layout by the part that overlaps it.
 * It acts only while the activity is paused or its editor is unfocused, and not after a successful
 * add or while the bottom layout is absent. A new covered height above 100 px is stored on the
 * activity and triggers a content-margin update.
 */
package com.hihonor.calendar.task.taskcreate;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.calendar.common.utils.MultiWindowUtil;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TaskCreateActivity activity;

    /**
     * Reused on every layout pass instead of allocating a new Rect each time.
     */
    private Rect visibleFrame;

    KeyboardLayoutListener(TaskCreateActivity activity) {
        this.activity = activity;
        this.visibleFrame = new Rect();
    }

    @Override
    public final void onGlobalLayout() {
        TaskCreateActivity taskCreateActivity = this.activity;
        if (TaskCreateActivity.isPaused(taskCreateActivity) || !TaskCreateActivity.isEditorFocused(taskCreateActivity)) {
            if (TaskCreateActivity.isAddSucceeded(taskCreateActivity)) {
                return;
            }
            if (TaskCreateActivity.getBottomTodoLayout(taskCreateActivity) == null) {
                return;
            }
            View decorView = taskCreateActivity.getWindow().getDecorView();
            if (MultiWindowUtil.isSplitScreenMode(taskCreateActivity)) {
                TaskCreateActivity.refreshBottomPadding(taskCreateActivity);
            }
            decorView.getWindowVisibleDisplayFrame(this.visibleFrame);
            int rootHeight = decorView.getRootView().getHeight();
            // Example: root height 2400 and visible frame bottom 1500 give a covered height of
            // 900.
            int keyboardHeight = rootHeight - this.visibleFrame.bottom;
            // Changes of 100 px or less are ignored as not being a keyboard; the stored value is
            // updated only when it differs.
            if (keyboardHeight > 100 && TaskCreateActivity.getStatusBarHeight(taskCreateActivity) != keyboardHeight) {
                TaskCreateActivity.setStatusBarHeight(taskCreateActivity, keyboardHeight);
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
                TaskCreateActivity.updateContentMargin(taskCreateActivity, taskCreateActivity.getResources().getConfiguration().orientation == 2);
            }
            if (TaskCreateActivity.getBottomTodoLayout(taskCreateActivity) != null) {
                int bottomNavHeight = rootHeight - TaskCreateActivity.getBottomTodoLayout(taskCreateActivity).getBottom();
                // Subtracts the space below the layout and its bottom padding. Example: 900
                // covered, layout bottom at 2300 of 2400 and padding 20 gives 900 - (100 + 20) =
                // 780.
                keyboardHeight -= bottomNavHeight + TaskCreateActivity.getBottomTodoLayout(taskCreateActivity).getPaddingBottom();
            }
            // A covered height of zero or less puts the layout back at its resting position.
            if (keyboardHeight > 0) {
                TaskCreateActivity.getBottomTodoLayout(taskCreateActivity).setTranslationY(-keyboardHeight);
            } else {
                TaskCreateActivity.getBottomTodoLayout(taskCreateActivity).setTranslationY(0.0f);
            }
        }
    }
}
