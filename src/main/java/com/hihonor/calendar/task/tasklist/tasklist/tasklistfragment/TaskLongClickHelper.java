/*
 * Drives the multi-select edit bar shown over the task list while its adapter is in batch delete
 * state. showLongClickView builds the bar and routes its buttons to select-all, delete, move and
 * restore actions that work on the adapter's selected ids. updateSelect keeps the bar's title and
 * item states in step with the selection count. Delete asks for confirmation in an alert dialog
 * whose text depends on the group and the selection, and move loads folders in the background
 * before opening a folder picker. The activity, adapter and fragment reference are set before
 * showing, and destroy releases the dialogs, the bar and the activity and adapter references.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.thread.EventAsyncTask;
import com.hihonor.calendar.task.common.thread.ThreadManager;
import com.hihonor.calendar.task.common.util.CommonAlertDialogManager;
import com.hihonor.calendar.task.common.util.TaskLongClickViewManager;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.tasklist.foldermove.TaskFolderDialogFragment;
import com.hihonor.calendar.task.tasklist.foldermove.TaskFolderManager;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TaskLongClickHelper {
    private static final String TAG = TaskLongClickHelper.class.getSimpleName();
    /**
     * Context for the bar, dialogs and strings; destroy nulls it.
     */
    private Activity mActivity;
    /**
     * Source of the selection and the task data that every action reads; several methods return
     * early when it is null.
     */
    private TaskListAdapter mTaskListAdapter;
    private TaskLongClickViewManager mTaskLongClickViewManager;
    /**
     * Holds at most one delete confirmation dialog; building a new one closes the old one.
     */
    protected CommonAlertDialogManager mCommonAlertDialogManager;
    /**
     * Built on the first move and reused by later moves until destroy clears it.
     */
    protected TaskFolderManager mMoveToNewFolderManager;
    /**
     * Held weakly; every use checks both the reference and its target for null.
     */
    protected WeakReference<TaskListFragment> mFragmentWeakReference;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setFragmentWeakReference(WeakReference<TaskListFragment> fragmentWeakReference) {
        this.mFragmentWeakReference = fragmentWeakReference;
    }

    public void setTaskListAdapter(TaskListAdapter taskListAdapter) {
        this.mTaskListAdapter = taskListAdapter;
    }

    /**
     * The dialogs are closed before closeLongClickView, and the adapter is nulled only after it,
     * because closeLongClickView still needs the adapter to clear the selection.
     */
    public void destroy() {
        if (mCommonAlertDialogManager != null) {
            mCommonAlertDialogManager.close();
            mCommonAlertDialogManager = null;
        }
        if (mMoveToNewFolderManager != null) {
            mMoveToNewFolderManager.clear();
            mMoveToNewFolderManager = null;
        }
        closeLongClickView();
        mActivity = null;
        mTaskListAdapter = null;
    }

    public void showLongClickView() {
        if (mTaskListAdapter == null) {
            Log.e(TAG, " mToDoListAdapter:is null");
            return;
        }
        // 2 is the adapter's batch delete state
        if (mTaskListAdapter.getState() != 2) {
            Log.e(TAG, " mToDoListAdapter state :is not STATE_BATCH_DELETE");
            return;
        }
        // Closing first calls cancelSelectAllTodo and nulls the manager, so the check below always
        // builds a fresh bar.
        closeLongClickView();
        if (mTaskLongClickViewManager == null) {
            mTaskLongClickViewManager = new TaskLongClickViewManager(mActivity, mFragmentWeakReference);
        }
        // The first listener handles the bar's action buttons by view id; the second cancels edit
        // mode on the fragment if it still exists.
        mTaskLongClickViewManager.showLongClickView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.todo_edit_bar_select_all:
                        selectAllTask();
                        break;

                    case R.id.todo_edit_bar_delete_icon:
                        deleteTask();
                        // Delete and move are reported with codes 2 and 1; select-all and restore
                        // are not reported.
                        CalendarReporter.reportLongClickTaskListOP(2);
                        break;
                    case R.id.todo_edit_bar_move_icon:
                        moveToFolder();
                        CalendarReporter.reportLongClickTaskListOP(1);
                        break;
                    case R.id.todo_edit_bar_restore_icon:
                        restoreTask();
                        break;
                    default:
                        break;
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentWeakReference != null && mFragmentWeakReference.get() != null) {
                    mFragmentWeakReference.get().cancelEdit();
                }
            }
        });
        // Sets the new bar's title and item states from the adapter's current selection.
        updateSelect(false);
    }

    /**
     * Each part is skipped when already null, so repeated calls only clear the selection again.
     */
    public void closeLongClickView() {
        if (mTaskLongClickViewManager != null) {
            mTaskLongClickViewManager.close();
            mTaskLongClickViewManager = null;
        }
        if (mTaskListAdapter != null) {
            mTaskListAdapter.cancelSelectAllTodo();
        }
    }

    /**
     * selectAll is passed straight to the bar, while isAllSelect compares counts: 3 selected of 3
     * valid tasks gives true, 2 of 3 gives false. The adapter is read without a null check, so the
     * adapter must still be set while the bar exists.
     */
    public void updateSelect(boolean selectAll) {
        updateLongClickToolbarTitle();
        if (mTaskLongClickViewManager != null) {
            int selectSize = mTaskListAdapter.getSelectedIds().size();
            boolean isAllSelect = (selectSize == mTaskListAdapter.getValidTodoDataSize());
            mTaskLongClickViewManager.updateItemStatus(selectAll, isAllSelect, selectSize);
        }
    }

    /**
     * The title shows the number of selected ids; it is skipped when the adapter, its selection or
     * the bar is missing.
     */
    private void updateLongClickToolbarTitle() {
        if (mTaskListAdapter != null && mTaskListAdapter.getSelectedIds() != null) {
            if (mTaskLongClickViewManager != null) {
                mTaskLongClickViewManager.setLongCLickToolbarTitle(
                        mTaskListAdapter.getSelectedIds().size());
            }
        }
    }

    private void selectAllTask() {
        if (mTaskListAdapter == null) {
            return;
        }
        // The adapter's return value is inverted before it becomes updateSelect's selectAll flag.
        boolean selectAllTask = mTaskListAdapter.selectAllTask();
        updateSelect(!selectAllTask);
    }

    private void deleteTask() {
        boolean isRecentDelete = mFragmentWeakReference != null
                && mFragmentWeakReference.get() != null
                && mFragmentWeakReference.get().isRecentDeleteGroupType();
        // 1 when deleting from the recently deleted group, otherwise 0
        int deleteType = isRecentDelete ? 1 : 0;
        // Any earlier dialog is closed so that only one confirmation is on screen.
        if (mCommonAlertDialogManager != null) {
            mCommonAlertDialogManager.close();
            mCommonAlertDialogManager = null;
        }
        mCommonAlertDialogManager = new CommonAlertDialogManager(
                mActivity, (DialogInterface.OnClickListener) (dialog, which) -> {
            if (mTaskListAdapter == null) {
                return;
            }
            mTaskListAdapter.deleteAllSelectTodoList(deleteType);
            if (mFragmentWeakReference != null && mFragmentWeakReference.get() != null) {
                mFragmentWeakReference.get().cancelEdit();
            }
        }, (DialogInterface.OnClickListener) (dialog, which) -> {
        });
        // allSelect and the count choose the dialog text; for example, 3 of 3 selected outside
        // recently deleted gives the delete-all text.
        boolean allSelect = mTaskListAdapter.getSelectedIds().size()
                == mTaskListAdapter.getValidTodoDataSize();
        int seletedCount = mTaskListAdapter.getSelectedIds().size();
        boolean singleDeleteRecently = deleteType == 1;
        String contentText =
                showDeleteTips(mActivity, singleDeleteRecently, allSelect, seletedCount);
        mCommonAlertDialogManager.setContentText(contentText);
        mCommonAlertDialogManager.showDialog();
    }

    private void restoreTask() {
        if (mTaskListAdapter == null) {
            return;
        }
        // Restores the selected tasks and then leaves edit mode, with no confirmation step.
        mTaskListAdapter.restoreAllSelectTodoList();
        if (mFragmentWeakReference != null && mFragmentWeakReference.get() != null) {
            mFragmentWeakReference.get().cancelEdit();
        }
    }

    /**
     * A null or empty selection does nothing; otherwise folders are loaded and the picker opens
     * asynchronously.
     */
    private void moveToFolder() {
        if (mTaskListAdapter.getSelectedIds() == null
                || mTaskListAdapter.getSelectedIds().size() == 0) {
            return;
        }
        handleSelectTagColor();
    }

    /**
     * Receives the folder picker's callbacks and forwards them to the fragment while it still
     * exists.
     */
    class MyTagItemClickListener implements TaskFolderDialogFragment.TagItemClickListener {

        /**
         * Resets the adapter's swipe list before telling the fragment that the dialog closed.
         */
        @Override
        public void onDismiss(Activity activity) {
            if (mFragmentWeakReference == null || mFragmentWeakReference.get() == null) {
                return;
            }
            if (mTaskListAdapter != null) {
                mTaskListAdapter.resetSwipeList();
            }
            mFragmentWeakReference.get().dialogDismiss();
        }

        /**
         * Passes the selected ids and the chosen folder's uuid to the fragment's tagItemClick.
         */
        @Override
        public void onTagItemClick(ArrayList<String> ids, EntityFolder entityTag) {
            if (mFragmentWeakReference == null || mFragmentWeakReference.get() == null) {
                return;
            }
            mFragmentWeakReference.get().tagItemClick(ids, entityTag.uuid);
        }

        /**
         * Hides the keyboard for the helper's own activity rather than the one passed in, and
         * always returns true.
         */
        @Override
        public boolean onEditCompleted(Activity activity) {
            TaskUtils.hiddenImm(mActivity);
            return true;
        }
    }

    /**
     * Loads the default account's folders ordered by user_order on a background thread, then
     * builds the picker in onPostExecute.
     */
    protected void handleSelectTagColor() {
        ThreadManager.getInstance().enqueue(
                new EventAsyncTask<Void, Void, List<EntityFolder>>() {
                    @Override
                    protected List<EntityFolder> doInBackground(Void... objects) {
                        return FolderDataHelper.getEntityFolder(TaskContract.Folders.CONTENT_URI,
                                EntityFolder.PROJECTION, "account_uuid = ?",
                                new String[] {"default_account_uuid"},
                                "user_order ASC ");
                    }

                    @Override
                    protected void onPostExecute(List<EntityFolder> entityCategories) {
                        // Does nothing when the adapter is gone or the list holds no tasks.
                        if (!isTaskListEmpty()) {
                            List<String> entityTags = selectTagClick(
                                    mTaskListAdapter.getSelectedIds(),
                                    mTaskListAdapter.getData());
                            // The picker preselects a folder only when all selected tasks share
                            // one: tasks in folders A and A give A, while tasks in A and B give
                            // null.
                            String currentFolderId = null;
                            if (entityTags.size() == 1) {
                                currentFolderId = entityTags.get(0);
                            }
                            // Copies the selected ids into a new list, which is handed to the
                            // picker.
                            ArrayList<String> selectIds = new ArrayList<>();
                            if (mTaskListAdapter.getSelectedIds() != null
                                    && mTaskListAdapter.getSelectedIds().size() > 0) {
                                selectIds.addAll(mTaskListAdapter.getSelectedIds());
                            }
                            TaskFolderManager.Builder builder =
                                    new TaskFolderManager.Builder();
                            builder.setListTags(entityCategories)
                                    .setTitle(mActivity.getString(R.string.text_classified))
                                    .setSelectDataIds(selectIds)
                                    .setCurrentFolderId(currentFolderId);
                            // Only the first build is kept; later moves reuse that manager and
                            // pass the new builder to showWindows.
                            if (mMoveToNewFolderManager == null) {
                                mMoveToNewFolderManager = builder.build();
                            }
                            // A fast repeated click returns after the manager exists but before
                            // the picker is shown.
                            if (TaskUtils.isFastClick()) {
                                Log.i(TAG, "onClick: isFastClick");
                                return;
                            }
                            mMoveToNewFolderManager.showWindows(builder,
                                    mActivity, new MyTagItemClickListener());
                        }
                    }
                });
    }

    /**
     * Collects the distinct folder uuids of the selected tasks in first-seen order by scanning the
     * whole list for each selected id. Ids not found in the list add nothing, and a null input
     * gives an empty list.
     */
    private List<String> selectTagClick(Set<String> selectedTodoList, List<EntityTask> listData) {
        if (selectedTodoList == null || listData == null) {
            return new ArrayList<>(0);
        }
        int size = listData.size();
        ArrayList<String> selectId = new ArrayList<>();
        for (String uuid : selectedTodoList) {
            for (int j = 0; j < size; j++) {
                EntityTask entityToDo = listData.get(j);
                if (TextUtils.equals(entityToDo.uuid, uuid)) {
                    if (!selectId.contains(entityToDo.folderUuid)) {
                        selectId.add(entityToDo.folderUuid);
                    }
                }
            }
        }
        return selectId;
    }

    /**
     * A null adapter, null data and empty data all count as empty.
     */
    private boolean isTaskListEmpty() {
        return mTaskListAdapter == null || mTaskListAdapter.getData() == null
                || mTaskListAdapter.getData().size() == 0;
    }

    /**
     * Does nothing when no bar is shown.
     */
    public void updateToolbarParams() {
        if (mTaskLongClickViewManager != null) {
            mTaskLongClickViewManager.updateLongToolbarParams();
        }
    }

    /**
     * Chooses the confirmation text from two groups of messages, recently deleted or normal. It
     * starts from the single-item text, and a count above 1 switches to the all-tasks text when
     * everything is selected, or to a plural message carrying the count otherwise. For example,
     * with recently deleted and 3 of 5 selected, the plural for 3 is formatted into
     * dialog_recently_deleted_task_multi. A null context returns the empty string.
     */
    private static String showDeleteTips(Context context, boolean recentlyDeleted, boolean allSelect, int seletedCount) {
        String deleteItemText = "";
        if (context == null) {
            return deleteItemText;
        }
        if (recentlyDeleted) {
            deleteItemText = String.format(
                    context.getResources().getString(R.string.task_dialog_recently_deleted_single));
            if (allSelect) {
                // Selecting all of a single task keeps the single-item text.
                if (seletedCount > 1) {
                    deleteItemText = String.format(
                            context.getResources().getString(R.string.task_dialog_recently_deleted_all));
                }
            } else {
                if (seletedCount > 1) {
                    // The plural string is built first and then passed as the one format argument
                    // of the outer message.
                    Object[] objects = new Object[1];
                    objects[0] = context.getResources().
                            getQuantityString(R.plurals.dialog_task_multi_format,
                                    seletedCount, seletedCount);
                    deleteItemText = context.getResources().
                            getString(R.string.dialog_recently_deleted_task_multi, objects);
                }
            }
        } else {
            deleteItemText = String.format(
                    context.getResources().getString(R.string.dialog_delete_task));
            if (allSelect) {
                if (seletedCount > 1) {
                    deleteItemText = String.format(context.getResources().getString(R.string.dialog_delete_all_tasks));
                }
            } else {
                // Outside recently deleted, the plural string is the whole message.
                if (seletedCount > 1) {
                    deleteItemText = context.getResources().
                            getQuantityString(R.plurals.dialog_delete_selection_tasks,
                                    seletedCount, seletedCount);
                }
            }
        }
        return deleteItemText;
    }
}
