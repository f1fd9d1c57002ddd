/*
 * Toggles a group header's checked state in the shared cache and turns its arrow button to match.
 * It reads the flag for the fragment's folder grouping, toggles it and reads it again. It then
 * rotates the arrow 180 degrees over 100 ms in the direction of the change, and the fragment
 * reloads its folders and tasks when the rotation ends. If the fragment is null or its container
 * is not ready, nothing is toggled and only an error is logged.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

/**
 * 头部箭头旋转动画工具类
 */
public final class HeaderArrowAnimator {

    /**
     * 执行头部箭头旋转动画
     * @param fragment TaskListFragment 用于重新加载
     * @param groupHeaderTitle 头部标题
     * @param showListButton 箭头按钮
     */
    public static void animateHeaderArrow(TaskListFragment fragment, String groupHeaderTitle,
        HwImageButton showListButton) {
        if (fragment != null && fragment.isContainerReady()) {
            // Reading the flag before and after the toggle lets the code pick the rotation from
            // the actual transition. If the flag comes back unchanged, neither branch runs, so
            // there is no animation and no reload.
            boolean isCheckedBeforeToggle =
                TaskListCacheHelper.isTaskChecked(fragment.getFolderGroupType(), groupHeaderTitle);
            TaskListCacheHelper.toggleChecked(fragment.getFolderGroupType(), groupHeaderTitle);
            boolean isChecked =
                TaskListCacheHelper.isTaskChecked(fragment.getFolderGroupType(), groupHeaderTitle);
            if (isCheckedBeforeToggle && !isChecked) {
                // 从0度旋转到180度
                ObjectAnimator rotationAnimator =
                    ObjectAnimator.ofFloat(showListButton, "rotation", 0.0f, 180.0f);
                rotationAnimator.setDuration(100);
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The reload waits until the arrow has finished turning. Under Android's
                        // Animator contract, a cancelled animation also reaches onAnimationEnd, so
                        // the list is rebuilt in that case too.
                        if (fragment != null) {
                            fragment.reloadFolderAndTasks();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                rotationAnimator.start();
            } else if (!isCheckedBeforeToggle && isChecked) {
                // 从180度旋转到0度
                ObjectAnimator rotationAnimator =
                    ObjectAnimator.ofFloat(showListButton, "rotation", 180.0f, 0.0f);
                rotationAnimator.setDuration(100);
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Same end-of-rotation reload as the other branch, here after the turn
                        // from 180 back to 0 degrees.
                        if (fragment != null) {
                            fragment.reloadFolderAndTasks();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                rotationAnimator.start();
            }
        } else {
            // Only the header title is logged, not why the fragment was unusable.
            CalendarLog.logError("k", "headerTitle:" + groupHeaderTitle);
        }
    }
}
