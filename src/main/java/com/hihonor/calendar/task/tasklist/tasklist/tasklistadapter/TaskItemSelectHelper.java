package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.text.TextUtils;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.List;

/**
 * Tracks the focused task by uuid rather than by position, so the focus survives reordering and
 * insertions. An empty string means nothing is focused yet.
 */
public class TaskItemSelectHelper {
    private static final String TAG = "TaskItemSelectHelper";

    private String mSelectFocusItemId = "";

    public void clear() {
        this.mSelectFocusItemId = "";
    }

    /**
     * Picks the first non-header row lazily when nothing is focused. Returns an empty string if no
     * row could be chosen.
     */
    public String getSelectedFocusItemId(List<EntityTask> taskEntityList) {
        if (TextUtils.isEmpty(this.mSelectFocusItemId)) {
            EntityTask entityTask = getFirstEntityTask(taskEntityList);
            if (entityTask != null) {
                this.mSelectFocusItemId = entityTask.uuid;
            }
        }
        return this.mSelectFocusItemId;
    }

    public void setSelectedPosition(int selectPos, List<EntityTask> taskEntityList) {
        // Out-of-range positions are ignored, and the current focus is kept.
        if (taskEntityList == null || taskEntityList.size() <= 0 || selectPos >= taskEntityList.size()) {
            return;
        }
        EntityTask task = taskEntityList.get(selectPos);
        this.mSelectFocusItemId = task.uuid;
    }

    /**
     * Call this before the row at selectPos leaves the list, because the row is looked up by its
     * current position. Focus moves only when that row is the focused one.
     */
    public void selectNextItem(int selectPos, List<EntityTask> taskEntityList) {
        if (taskEntityList == null || taskEntityList.size() <= 0) {
            return;
        }
        if (selectPos >= taskEntityList.size()) {
            return;
        }
        EntityTask deleteTask = taskEntityList.get(selectPos);
        if (TextUtils.equals(deleteTask.uuid, this.mSelectFocusItemId)) {
            this.mSelectFocusItemId = getNextTaskEntity(deleteTask.uuid, taskEntityList);
        }
    }

    public EntityTask getSelectTask(List<EntityTask> taskEntityList) {
        return getSelectTaskEntity(taskEntityList);
    }

    private EntityTask getSelectTaskEntity(List<EntityTask> taskEntityList) {
        EntityTask entityTask = null;
        if (taskEntityList == null || taskEntityList.size() <= 0) {
            return entityTask;
        }
        // With no focus yet, the first non-header row becomes focused and is returned.
        if (TextUtils.isEmpty(this.mSelectFocusItemId)) {
            EntityTask entity = getFirstEntityTask(taskEntityList);
            if (entity != null) {
                this.mSelectFocusItemId = entity.uuid;
            }
            return entity;
        }

        for (int i = 0; i < taskEntityList.size(); i++) {
            entityTask = taskEntityList.get(i);
            if (isTaskUUIDEqual(this.mSelectFocusItemId, entityTask)) {
                break;
            }
            entityTask = null;
        }
        // The stored uuid no longer matches any row, so focus falls back to the first non-header
        // row.
        if (entityTask == null) {
            entityTask = getFirstEntityTask(taskEntityList);
            if (entityTask != null) {
                this.mSelectFocusItemId = entityTask.uuid;
            }
        }

        return entityTask;
    }


    private String getNextTaskEntity(String selectUuid, List<EntityTask> taskEntityList) {
        if (taskEntityList == null || taskEntityList.size() <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(selectUuid)) {
            return selectUuid;
        }
        for (int i = 0; i < taskEntityList.size(); i++) {
            EntityTask currEntityTask = taskEntityList.get(i);
            if (isTaskUUIDEqual(selectUuid, currEntityTask)) {
                return getNextTaskEntity(i, taskEntityList);
            }
        }
        return "";
    }

    private String getNextTaskEntity(int startIndex, List<EntityTask> taskEntityList) {
        String uuid = "";

        if (taskEntityList == null || taskEntityList.size() <= 0) {
            return uuid;
        }
        if (startIndex >= taskEntityList.size()) {
            return uuid;
        }
        // Scans forward from the row after startIndex, skipping header rows. Returns an empty
        // string when nothing follows, and getSelectTask then falls back to the first row.
        for (int i = startIndex + 1; i < taskEntityList.size(); i++) {
            EntityTask currTask = taskEntityList.get(i);
            if (currTask == null || currTask.viewType == 1) {
                continue;
            }
            uuid = currTask.uuid;
            break;
        }
        return uuid;
    }


    private boolean isTaskUUIDEqual(String selectUuid, EntityTask currEntityTask) {
        if (currEntityTask == null || TextUtils.isEmpty(selectUuid) || TextUtils.isEmpty(currEntityTask.uuid)) {
            return false;
        }
        // Header rows never match, even if they carry the same uuid.
        return TextUtils.equals(currEntityTask.uuid, selectUuid) && currEntityTask.viewType != 1;
    }

    private EntityTask getFirstEntityTask(List<EntityTask> taskEntityList) {
        EntityTask entityTask = null;
        for (int i = 0; i < taskEntityList.size(); i++) {
            entityTask = taskEntityList.get(i);
            if (entityTask.viewType != 1) {
                break;
            }
        }
        return entityTask;
    }

}
