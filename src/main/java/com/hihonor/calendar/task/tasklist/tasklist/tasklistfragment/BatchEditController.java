/*
 * Drives the multi-select edit bar of the task list. showEditBar builds the bar only when the
 * adapter is in select mode 2, and wires its delete, move, restore and select-all buttons to
 * static helpers that act on the adapter's selected UUIDs. Delete opens a confirmation dialog
 * whose wording depends on the selection size and on the recently-deleted view, and confirming it
 * passes a mode to the adapter. Move queues a background folder query whose result opens the
 * folder dialog. The fragment is held through a WeakReference, so callbacks check it first, and
 * release drops the dialogs, edit bar, activity and adapter.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.DeleteTaskDialogManager;
import com.hihonor.calendar.task.common.util.EditModeController;
import com.hihonor.calendar.task.tasklist.foldermove.FolderMoveDialogHelper;
import com.hihonor.calendar.task.tasklist.foldermove.TaskFolderDialogFragment;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;

import app.threads.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Batch edit mode: edit bar and its dialogs.
 * 批量编辑任务模式
 */
public final class BatchEditController {

    /**
     * Mode passed to the adapter when the fragment is not showing recently deleted tasks;
     * showDeleteDialog uses 1 for the other case.
     */
    public static final int NO_STATE = 0;

    private Activity activity;

    private EditModeController editBar;

    /**
     * Replaced on each delete tap, and released and cleared in release().
     */
    protected DeleteTaskDialogManager confirmDialog;

    /**
     * Created on first use by LoadMoveFoldersTask, which reads and sets this field directly;
     * dismissed and cleared in release().
     */
    protected FolderMoveDialogHelper folderMoveHelper;

    private TaskListAdapter adapter;

    /**
     * Held weakly so this controller does not keep the fragment alive; each use in this class
     * checks both the reference and its target for null.
     */
    protected WeakReference<TaskListFragment> fragment;

    /**
     * 实现TaskFolderDialogFragment.OnFolderSelectListener
     * */
    class FolderPickerCallback implements TaskFolderDialogFragment.OnFolderSelectListener {
        /**
         * Forwards the chosen folder's uuid and the moved task UUIDs to the fragment, and does
         * nothing once the fragment is gone.
         */
        @Override
        public void onFolderSelected(ArrayList<String> taskUuids, EntityFolder selectFolder) {
            if (fragment == null || fragment.get() == null) {
                return;
            }

            fragment.get().onSearchResult(selectFolder.uuid, taskUuids);
        }

        /**
         * When the dialog closes, this closes any open swipe rows and redraws the header, but only
         * while the fragment is still alive.
         */
        @Override
        public void onDismiss() {
            if (fragment != null && fragment.get() != null) {
                if (adapter != null) {
                    adapter.clearOpenSwipeLayouts();
                }
                fragment.get().refreshHeader();

            }
        }
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTaskListAdapter(TaskListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Release all sub-dialogs and sub-components.
     * 释放全部子弹窗和子组件
     */
    public final void release() {
        // Each helper is released and then set to null, so a second call to release() finds
        // nothing left to free.
        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
        if (folderMoveHelper != null) {
            folderMoveHelper.dismissDialog();
            folderMoveHelper = null;
        }
        // clearEditBar runs before adapter is set to null, so the adapter's selection is cleared
        // as well.
        clearEditBar();
        activity = null;
        adapter = null;
    }

    // --- Edit bar ---

    /**
     * showEditBar
     * */
    public final void showEditBar() {
        // Logs and returns when there is no adapter or the adapter is not in select mode 2, so the
        // bar is only built for batch selection.
        if (adapter == null) {
            CalendarLog.logError("n", " mToDoListAdapter:is null");
            return;
        }
        // 2: batch delete state
        if (adapter.getSelectMode() != 2) {
            CalendarLog.logError("n", " mToDoListAdapter state :is not STATE_BATCH_DELETE");
            return;
        }
        // clearEditBar releases any existing bar and clears the adapter's selection, so editBar is
        // always null here and a fresh bar is built each time with an empty selection.
        clearEditBar();
        if (editBar == null) {
            editBar = new EditModeController(activity, fragment);
        }

        // Routes each bar button by view id to a static helper; delete and move also report
        // operation 394, with 2 for delete and 1 for move.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // 删除
                    case R.id.todo_edit_bar_delete_icon:
                        showDeleteDialog(BatchEditController.this);
                        CalendarReporter.reportOperate394(2);
                        break;
                    // 移出
                    case R.id.todo_edit_bar_move_icon:
                        loadFoldersForMove(BatchEditController.this);
                        CalendarReporter.reportOperate394(1);
                        break;
                    // 恢复
                    case R.id.todo_edit_bar_restore_icon:
                        restoreSelected(BatchEditController.this);
                        break;
                    // 全选
                    case R.id.todo_edit_bar_select_all:
                        toggleSelectAll(BatchEditController.this);
                        break;
                    default:
                        break;
                }
            }
        };
        // Cancel leaves long-click mode on the fragment, if it is still alive.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null && fragment.get() != null) {
                    fragment.get().exitLongClickMode();
                }
            }
        };
        editBar.enterEditMode(listener, cancelListener);
        // Shows the starting count, which is 0 after the clear above, with the select-all flag
        // off.
        refreshEditBar(false);
    }

    /** refreshEditBar
     * */
    public final void refreshEditBar(boolean selectAll) {
        // Pushes the selected count to the bar, then the bottom bar state. selectedAll is true
        // when the selected count equals the adapter's completed count: 3 selected out of 3 gives
        // true, and 2 out of 3 gives false. selectAll is the caller's flag, passed through
        // unchanged.
        if (adapter != null) {
            if (adapter.getSelectedUuids() != null && editBar != null) {
                editBar.updateSelectedCount(adapter.getSelectedUuids().size());
            }
        }

        if (editBar != null) {
            int total = adapter.getSelectedUuids().size();
            boolean selectedAll = total == adapter.getCompletedCount();
            editBar.updateBottomBar(total, selectAll, selectedAll);
        }
    }

    /**
     * clearEditBar
     * */
    public final void clearEditBar() {
        // Releases the bar and clears the adapter's selection; showEditBar and release both rely
        // on this reset.
        if (editBar != null) {
            editBar.release();
            editBar = null;
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * After the toolbar was laid out again: the edit bar follows its padding.
     */
    public final void updateEditBarLayout() {
        // Re-applies the toolbar padding by delegating to dismissEditBar.
        dismissEditBar();
    }

    /**
     * dismissEditBar 取消编辑
     * */
    public final void dismissEditBar() {
        // Only updates the bar's toolbar padding; it neither releases the bar nor clears the
        // selection.
        if (editBar != null) {
            editBar.updateToolbarPadding();
        }
    }

    // --- Restore, Delete, Select All ---

    static void restoreSelected(BatchEditController controller) {
        // Calls the adapter's deleteSelectedTasks and then leaves long-click mode; without an
        // adapter nothing happens.
        if (controller.adapter == null) {
            return;
        }
        controller.adapter.deleteSelectedTasks();
        if (controller.fragment != null && controller.fragment.get() != null) {
            controller.fragment.get().exitLongClickMode();
        }
    }

    static void showDeleteDialog(BatchEditController controller) {
        // Mode is 1 when the live fragment reports recently deleted, and NO_STATE otherwise,
        // including when the fragment reference is cleared. DeleteConfirmListener carries this
        // mode to applyAdapterMode.
        int mode = controller.fragment != null && controller.fragment.get() != null
                && controller.fragment.get().isRecentlyDeleted() ? 1 : NO_STATE;

        // Any earlier dialog is released first, so each controller holds at most one confirmation
        // dialog.
        if (controller.confirmDialog != null) {
            controller.confirmDialog.release();
            controller.confirmDialog = null;
        }

        controller.confirmDialog = new DeleteTaskDialogManager(
                controller.activity,
                new DeleteConfirmListener(controller, mode),
                new NoOpClickListener());

        // In both views the single-task string is the default. With more than one task selected,
        // selecting everything (count equal to completed count) uses the all-tasks string, and
        // otherwise a plural carrying the count. Example: 4 of 10 selected gives the plural for 4,
        // while 1 of 1 keeps the single string because the size must exceed 1.
        int selectedSize = controller.adapter.getSelectedUuids().size();
        boolean isSelectAll = selectedSize == controller.adapter.getCompletedCount();
        boolean isRecent = mode == 1;

        Context context = controller.activity;
        String text = "";

        // Without an activity the confirm text stays empty.
        if (context == null) {
            text = "";
        } else if (isRecent) {
            text = String.format(context.getResources().getString(R.string.task_dialog_recently_deleted_single));
            if (isSelectAll) {
                if (selectedSize > 1) {
                    text = String.format(context.getResources().getString(R.string.task_dialog_recently_deleted_all));
                }
            } else {
                if (selectedSize > 1) {
                    String countText = context.getResources().getQuantityString(R.plurals.dialog_task_multi_format, selectedSize, selectedSize);
                    text = context.getResources().getString(R.string.dialog_recently_deleted_task_multi, countText);
                }
            }
        } else {
            text = String.format(context.getResources().getString(R.string.dialog_delete_task));
            if (isSelectAll) {
                if (selectedSize > 1) {
                    text = String.format(context.getResources().getString(R.string.dialog_delete_all_tasks));
                }
            } else {
                if (selectedSize > 1) {
                    text = context.getResources().getQuantityString(R.plurals.dialog_delete_selection_tasks, selectedSize, selectedSize);
                }
            }
        }

        controller.confirmDialog.setConfirmText(text);
        controller.confirmDialog.show();
    }

    /**
     * toggleSelectAll
     * 全部选择
     * */
    static void toggleSelectAll(BatchEditController controller) {
        // The adapter's toggleSelectAll result is inverted and passed to refreshEditBar as the
        // select-all flag; refreshEditBar then redraws the count and the bottom bar.
        if (controller.adapter == null) {
            return;
        }
        boolean isSelectAll = !controller.adapter.toggleSelectAll();
        controller.refreshEditBar(isSelectAll);
    }

    /**
     * 模式设置
     */
    public static void applyAdapterMode(BatchEditController controller, int mode) {
        // Runs when delete is confirmed: hands the mode to the adapter's batchUpdateSelected, then
        // leaves long-click mode. It is skipped entirely when the adapter is gone.
        if (controller.adapter != null) {
            controller.adapter.batchUpdateSelected(mode);
            if (controller.fragment != null && controller.fragment.get() != null) {
                controller.fragment.get().exitLongClickMode();
            }
        }
    }

    // --- Folder move ---

    static Activity getActivity(BatchEditController controller) {
        // Accessor for LoadMoveFoldersTask, which uses the activity to read a string and to host
        // the dialog.
        return controller.activity;
    }

    /**
     * loadFoldersForMove
     * 加载可移动文件夹
     * */
    static void loadFoldersForMove(BatchEditController controller) {
        // Assumes a non-null adapter; nothing is queued when no task is selected.
        if (controller.adapter.getSelectedUuids() == null
                || controller.adapter.getSelectedUuids().size() == 0) {
            return;
        }
        // The folder query runs on ThreadManager's queue, and the dialog is opened from
        // LoadMoveFoldersTask.onPostExecute.
        ThreadManager.getInstance().enqueueJob(new LoadMoveFoldersTask(controller));
    }

    /**
     * isAdapterEmpty
     * 获取任务列表是否为空
     * */
    static boolean isAdapterEmpty(BatchEditController controller) {
        // A missing adapter, a null task list and an empty list all count as empty;
        // LoadMoveFoldersTask uses this to skip the dialog.
        if (controller.adapter == null || controller.adapter.getTasks() == null
                || controller.adapter.getTasks().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * getAdapter
     * @param controller controller
     * @return toDoListAdapter
     */
    static TaskListAdapter getAdapter(BatchEditController controller) {
        return controller.adapter;
    }
}
