/*
 * Toggles a task list header's stored expand state, animates its arrow button to match, then
 * refreshes the fragment. The state is read from TaskHeaderDataService before and after the
 * toggle. A change from expanded to collapsed rotates the arrow from 0 to 180 degrees, and the
 * reverse rotates it from 180 to 0. These are the same static angles that TaskListHeaderHolder
 * sets when it binds a header.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.tasklist.services.TaskHeaderDataService;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

public class TaskListHeaderAnimatorHelper  {
    private static final String TAG = TaskListHeaderAnimatorHelper.class.getSimpleName();

    public void startHeaderShowAnimator(final TaskListFragment taskListFragment, final String headerTitle,
                                        HwImageButton showHeaderBtn) {

        // When the fragment is null or isAdd() is false, the toggle is skipped entirely, so the
        // stored state stays unchanged.
        if (taskListFragment == null || !taskListFragment.isAdd()) {
            Log.e(TAG, "headerTitle:" + headerTitle);
            return;
        }
        boolean isExpand = TaskHeaderDataService.isHeaderExpand(headerTitle, taskListFragment.getCurFolderGroupType());
        TaskHeaderDataService.updateHeaderExpandState(headerTitle, taskListFragment.getCurFolderGroupType());
        boolean isColla = TaskHeaderDataService.isHeaderExpand(headerTitle, taskListFragment.getCurFolderGroupType());
        // If the update left the state as it was, neither branch runs: no animation plays and the
        // list is not refreshed.
        if (isExpand && !isColla) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(showHeaderBtn, "rotation", 0f, 180f);
            objectAnimator.setDuration(100);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The refresh runs when the 100 ms animation ends, so the list is rebuilt
                    // after the arrow finishes turning, and the rebind lands on the same angle.
                    if (taskListFragment != null) {
                        taskListFragment.refresh();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.start();
        } else if (!isExpand && isColla) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(showHeaderBtn, "rotation", 180f, 0f);
            objectAnimator.setDuration(100);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (taskListFragment != null) {
                        taskListFragment.refresh();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.start();
        }
    }
}
