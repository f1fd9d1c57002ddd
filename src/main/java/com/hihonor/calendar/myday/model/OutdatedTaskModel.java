/*
 * Holds the outdated task list shown by an adapter, the pending edits keyed by adapter position,
 * and the folder map used to color tasks. getTask returns a pending edit's new task before it
 * falls back to the list entry. setTask, setTaskComplete and commitTaskTransaction record edits,
 * and remove deletes a row and renumbers the edit keys. setTask also reports changes in handled
 * state to the presenter. loadTaskFolders fills the folder map through a callback and asks the
 * presenter to recolor, and getTaskColor returns -1 until that map exists.
 */
package com.hihonor.calendar.myday.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.myday.presenter.OutdatedTasksPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.TaskFolderLoader;
import com.hihonor.calendar.task.common.util.TaskUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutdatedTaskModel {
    private static final String TAG = OutdatedTaskModel.class.getSimpleName();

    /**
     * An instance of {@link OutdatedTasksPresenter}
     */
    private final OutdatedTasksPresenter mPresenter;

    /**
     * Outdated tasks list.
     */
    private List<EntityTask> mOutdatedTaskList;

    /**
     * Folder map. folder id as the key and folder as the value.
     */
    private Map<String, EntityFolder> mFolderMap;

    /**
     * Pending edits keyed by adapter position. A key here shadows the list entry in getTask, so
     * the keys must be renumbered whenever a row is removed, as remove does.
     */
    Map<Integer, TaskTransactionItem> taskTransactionMap = new HashMap<>();

    public OutdatedTaskModel(OutdatedTasksPresenter presenter) {
        mPresenter = presenter;
    }

    public void setOutdatedTaskList(List<EntityTask> outdatedTaskList) {
        mOutdatedTaskList = outdatedTaskList;
    }

    public List<EntityTask> getOutdatedTaskList() {
        return mOutdatedTaskList;
    }

    public EntityTask getTask(int adapterPosition) {

        //find transactionTask in map
        if (taskTransactionMap.containsKey(adapterPosition)) {
            return taskTransactionMap.get(adapterPosition).getNewTask();
        } else {
            return mOutdatedTaskList.get(adapterPosition);
        }
    }

    /**
     * Drops any pending edit first. Keys of later positions move down by one.
     */
    public void remove(int adapterPosition) {
        taskTransactionMap.remove(adapterPosition);
        // List.remove shifts the later elements left, and the renumbering below keeps each edit
        // lined up with its row.
        mOutdatedTaskList.remove(adapterPosition);
        // Example: with edits at 1, 3 and 5, remove(3) drops key 3 and leaves keys 1 and 4.
        Map<Integer, TaskTransactionItem> shifted = new HashMap<>();
        for (Map.Entry<Integer, TaskTransactionItem> entry : taskTransactionMap.entrySet()) {
            int key = entry.getKey();
            shifted.put(key > adapterPosition ? key - 1 : key, entry.getValue());
        }
        taskTransactionMap = shifted;
    }

    public void setTaskComplete(int position, boolean isComplete) {
        // Reads the list entry rather than any pending edit, so an earlier edit at this position
        // is replaced. Only the clone gets the new completion flag, as 1 or 0.
        EntityTask task = mOutdatedTaskList.get(position);
        EntityTask taskCopy = task.clone();
        taskCopy.setComplete(isComplete ? 1 : 0);
        taskTransactionMap.put(position, new TaskTransactionItem(TaskTransactionItem.OPERATION_CODE_UPDATE, task, taskCopy));
    }

    /**
     * Set value for the task being edited.
     *
     * @param adapterPosition Location of the task in the adapter.
     * @param task            New task.
     * @return The task has changed or not.
     */
    public boolean setTask(int adapterPosition, EntityTask task) {
        // A null list, an out-of-range position or a null task returns false with no side effects.
        if (mOutdatedTaskList == null || adapterPosition < 0 || adapterPosition >= getItemCount() || task == null) {
            return false;
        }

        boolean hasChanged = false;
        // Compares against the pending edit's task when there is one, otherwise against the list
        // entry.
        EntityTask oldTask = getTask(adapterPosition);

        // A change means any difference in title, due date, all-day flag, completion, folder uuid,
        // recurrence rule or HTML content. Other fields are not compared.
        if (!TextUtils.equals(oldTask.title, task.title)
                || oldTask.dueDate != task.dueDate
                || oldTask.isAllDay != task.isAllDay
                || oldTask.complete != task.complete
                || !TextUtils.equals(oldTask.getFolderUuid(), task.getFolderUuid())
                || !TextUtils.equals(oldTask.getRrule(), task.getRrule())
                || !TextUtils.equals(oldTask.htmlContent, task.htmlContent)
                || !TextUtils.equals(oldTask.getFolderUuid(), task.getFolderUuid())) {

            // Sets the start day from the new due date on the task passed in, which mutates the
            // caller's object.
            CustTime custTime = new CustTime();
            custTime.set(task.getDueDate());
            task.setStartDay(custTime.getJulianDay());

            // Presenter counts change only when the handled state flips, and a task that becomes
            // handled also triggers moveToNextPage.
            if (mPresenter.isHandled(oldTask) && !mPresenter.isHandled(task)) {
                mPresenter.decreaseHandledTasks(adapterPosition);
            } else if (!mPresenter.isHandled(oldTask) && mPresenter.isHandled(task)) {
                mPresenter.increaseHandledTasks(adapterPosition);
                mPresenter.moveToNextPage(adapterPosition);
            }

            // Read before the set below, so the edit records whatever the list held before this
            // call. After the set, the list entry and the edit's new task are the same object.
            EntityTask origTask = getOrigTask(adapterPosition);
            mOutdatedTaskList.set(adapterPosition, task);

            //update task model
            taskTransactionMap.put(adapterPosition, new TaskTransactionItem(TaskTransactionItem.OPERATION_CODE_UPDATE, origTask, task));
            hasChanged = true;
        }
        return hasChanged;
    }

    public void commitTaskTransaction(int adapterPosition, TaskTransactionItem transactionItem) {
        EntityTask origTask = transactionItem.getOrigTask();
        EntityTask newTask = transactionItem.getNewTask();

        // iff just modify completeState,undo means remove
        if (newTask.getDueDate() == origTask.getDueDate() && newTask.getIsComplete() != origTask.getIsComplete()) {
            taskTransactionMap.remove(adapterPosition);
        } else {
            taskTransactionMap.put(adapterPosition, transactionItem); // can override
        }
    }

    public int getItemCount() {
        return mOutdatedTaskList == null ? 0 : mOutdatedTaskList.size();
    }

    /**
     * Returns the list entry, which after setTask is already the edited task.
     */
    public EntityTask getOrigTask(int adapterPosition) {
        return mOutdatedTaskList.get(adapterPosition);
    }

    /**
     * Load task folders into folder map.
     *
     * @param context {@link Context}
     */
    public void loadTaskFolders(final Context context) {
        if (context == null) {
            return;
        }

        // The listener is registered on the shared loader before the load starts. Its callback
        // swaps in the folder map and asks the presenter to refresh task colors.
        TaskFolderLoader folderLoader = TaskFolderLoader.getInstance();
        folderLoader.setLoadCompleteListener(new TaskFolderLoader.FolderLoadCompleteListener() {
            @Override
            public void onFolderQueryComplete(Map<String, EntityFolder> folderMap) {
                mFolderMap = folderMap;
                mPresenter.updateTaskColor();
            }
        });
        folderLoader.loadFolders();
    }

    /**
     * Get task color.
     *
     * @param context    {@link Context}
     * @param folderUuid Parent folder uuid of current task.
     * @return Task color.
     */
    public int getTaskColor(Context context, String folderUuid) {
        // -1 signals failure for a null context, a missing or empty folder map, or a null folder
        // uuid.
        if (context == null) {
            Log.error(TAG, "Fail to get task color. Context is null.");
            return -1;
        }
        if (mFolderMap == null || mFolderMap.isEmpty() || folderUuid == null) {
            Log.error(TAG, "Fail to get task color. No folder info.");
            return -1;
        }

        // A folder uuid that is not in the map keeps this default resource. A known folder takes
        // its color from TaskUtils.getFolderColor.
        int resId = R.color.magic_color_12;
        if (mFolderMap.containsKey(folderUuid)) {
            EntityFolder folder = mFolderMap.get(folderUuid);
            resId = TaskUtils.getFolderColor(folder);
        }
        return ContextCompat.getColor(context, resId);
    }

    public void onActivityDestroy() {
        // Detaches the listener that loadTaskFolders registered on the shared loader instance.
        TaskFolderLoader folderLoader = TaskFolderLoader.getInstance();
        folderLoader.clearLoadCompleteListener();
    }
}
