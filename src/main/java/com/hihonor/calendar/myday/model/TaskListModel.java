/*
 * Holds the task list shown by an OutdatedTaskPresenter, together with pending edits keyed by list
 * position. updateTask and setTaskComplete record a TaskChange for a position, getEffectiveTask
 * returns that edit in place of the stored task, and removeTask shifts the keys so they keep
 * matching positions. Folder colors come from a folder map that loadTaskFolders fills
 * asynchronously, after which the presenter is told to refresh. setTasks must run before any call
 * that indexes the list.
 */
package com.hihonor.calendar.myday.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.FolderCacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskListModel {
    private List<EntityTask> tasks;
    /**
     * Maps folder uuid to EntityFolder. It is null until the folder cache reports back, and
     * getTaskColor returns -1 while it is missing.
     */
    private ConcurrentHashMap folderMap;
    /**
     * Keys are list positions, so they must be shifted whenever a task is removed.
     */
    HashMap<Integer, TaskChange> changes = new HashMap<>();

    private final OutdatedTaskPresenter presenter;

    public TaskListModel(OutdatedTaskPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * An edit whose due date, completion and all-day flag all equal the original is removed
     * instead of stored, so changing a task back undoes the change; both tasks must be non-null.
     */
    public final void putChange(int key, TaskChange change) {
        EntityTask originTask = change.getOrigTask();
        EntityTask newTask = change.getNewTask();

        if (newTask.getDueDate() == originTask.getDueDate() &&
                newTask.getIsComplete() == originTask.getIsComplete() &&
                newTask.isAllDay() == originTask.isAllDay()) {
            changes.remove(key);
        } else {
            changes.put(key, change);
        }
    }

    public final int getTaskCount() {
        return tasks == null ? 0 : tasks.size();
    }

    public final EntityTask getTask(int position) {
        return tasks.get(position);
    }

    /**
     * A recorded edit takes priority over the list entry, so callers see the pending value.
     */
    public final EntityTask getEffectiveTask(int position) {
        if (changes.containsKey(position)) {
            return changes.get(position).getNewTask();
        } else {
            return tasks.get(position);
        }
    }

    public final int getTaskColor(Context context, String folderUuid) {
        if (context == null) {
            CalendarLog.logErrorDetail("g", "Fail to get task color. Context is null.");
            return -1;
        }

        if (folderMap == null || folderMap.isEmpty() || folderUuid == null) {
            CalendarLog.logErrorDetail("g", "Fail to get task color. No folder info.");
            return -1;
        }

        @ColorRes int color;
        // A uuid that is not in the map falls back to magic_color_12 instead of failing.
        if (folderMap.containsKey(folderUuid)) {
            color = CalendarClipUtils.getFolderColorRes((EntityFolder) folderMap.get(folderUuid));
        } else {
            color = R.color.magic_color_12;
        }

        return ContextCompat.getColor(context, color);
    }

    /**
     * Example: with edits at positions 1, 3 and 5, removing 3 drops its edit and leaves keys 1 and
     * 4, so each key still points at the same task.
     */
    public final void removeTask(int position) {
        changes.remove(position);
        tasks.remove(position);
        HashMap<Integer, TaskChange> shifted = new HashMap<>();
        for (Map.Entry<Integer, TaskChange> entry : changes.entrySet()) {
            int key = entry.getKey();
            shifted.put(key > position ? key - 1 : key, entry.getValue());
        }
        changes = shifted;
    }

    public final void setTasks(List<EntityTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * 用新任务替换指定位置的任务并记录变化；内容没有变化或参数无效时返回 false
     */
    public final boolean updateTask(int position, EntityTask task) {
        if (tasks == null) {
            return false;
        }

        if (position < 0 || position >= getTaskCount()) {
            return false;
        }

        if (task == null) {
            return false;
        }
        // Compares against the effective task, so repeating the same edit returns false and
        // records nothing.
        EntityTask currTask = getEffectiveTask(position);

        if (TextUtils.equals(currTask.title, task.title) &&
                currTask.dueDate == task.dueDate &&
                currTask.isAllDay == task.isAllDay &&
                currTask.complete == task.complete &&
                TextUtils.equals(currTask.getFolderUuid(), task.getFolderUuid()) &&
                TextUtils.equals(currTask.getRrule(), task.getRrule()) &&
                TextUtils.equals(currTask.htmlContent, task.htmlContent) &&
                TextUtils.equals(currTask.getFolderUuid(), task.getFolderUuid())) {
            return false;
        }

        // Recomputes startDay from the new due date, so the task's day matches its due date.
        CalendarTime time = new CalendarTime();
        time.set(task.getDueDate());
        task.setStartDay(time.getJulianDay());

        // Only a change in overdue state reaches the presenter: becoming current removes the
        // position from pending, and becoming overdue adds it and schedules a scroll.
        if (presenter.isOverdue(currTask) && !presenter.isOverdue(task)) {
            // 过期变成未过期
            presenter.removePending(position);
        } else if (!presenter.isOverdue(currTask) && presenter.isOverdue(task)) {
            // 未过期变过期
            presenter.addPending(position);
            presenter.scrollToNextDelayed(position);
        }

        // Read before tasks.set, so the change's original is the task the list held just before
        // this update, which may itself be an earlier edit.
        EntityTask origTask = getTask(position);
        tasks.set(position, task);
        changes.put(position, new TaskChange(origTask, task));
        return true;
    }

    public final void setTaskComplete(int position, boolean completed) {
        EntityTask origTask = tasks.get(position);
        // Edits a clone so the list entry stays untouched; unlike putChange, this records the
        // change even when completion does not change.
        EntityTask newTask = origTask.clone();
        newTask.setComplete(completed ? 1 : 0);
        changes.put(position, new TaskChange(origTask, newTask));
    }

    public void loadTaskFolders(Context context) {
        if (context == null) {
            return;
        }
        FolderCacheManager manager = FolderCacheManager.getInstance();
        // The listener is set before loadFolders, so it is in place when loading reports its
        // result.
        manager.setLoadCompleteListener((map) -> {
            this.folderMap = map;
            this.presenter.notifyDataChanged();
        });
        manager.loadFolders();
    }
}
