/*
 * Holds one mutable value whose kind is set by type. With type 2 the value is a trace id used to
 * start, restore and record trace points; otherwise it is a task UUID string marking the current
 * selection in a task list. When the stored UUID is empty or no longer matches, the selection
 * methods fall back to the first task whose viewType is not 1 and store its UUID. Each method
 * casts value to one kind, so callers must use only the methods that match the type.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.text.TextUtils;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.List;

/**
 * 根据 type 保存任务 UUID（字符串）或 HiTraceId，提供任务选择和追踪相关方法
 */
public final class LorlaRioConfig {
    /**
     * 2 means value holds a HiTraceId. Any other value means it holds a String.
     */
    public final int type;

    /**
     * Starts as a trace id or a String depending on the constructor; clear and the selection
     * methods store Strings.
     */
    private Object value;

    public LorlaRioConfig(int type) {
        this.type = type;
        switch (type) {
            case 2:
                // Captures whatever trace id is current at construction time.
                this.value = HiTrace.getId();
                return;
            default:
                // An empty string means no task is selected yet.
                this.value = "";
                return;
        }
    }

    /**
     * 找到任务列表中第一个非空且 viewType 不为 1 的任务，找不到时返回最后一个元素
     */
    private static EntityTask findFirstTask(List<EntityTask> tasks) {
        EntityTask task = null;
        int index = 0;
        while (index < tasks.size()) {
            task = (EntityTask) tasks.get(index);
            // Example: for the list [null, an entry with viewType 1], the loop finishes on the
            // viewType 1 entry and returns it.
            if (task == null || task.viewType == 1) {
                index++;
            } else {
                return task;
            }
        }
        return task;
    }

    /**
     * 检查任务是否匹配给定的 UUID
     */
    private static boolean matchesUuid(String uuid, EntityTask task) {
        // Empty UUIDs never match, so two tasks with blank UUIDs are not treated as the same task.
        if (task == null || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(task.uuid) || !TextUtils.equals(task.uuid, uuid)
            || task.viewType == 1) {
            return false;
        }
        return true;
    }

    public LorlaRioConfig(byte[] traceIdBytes) {
        super();
        // Building from bytes always gives type 2.
        this.type = 2;
        this.value = new HiTraceId(traceIdBytes);
    }

    public void startTrace() {
        HiTraceId hiTraceId = (HiTraceId) this.value;
        // A valid current id gets a child span; otherwise a new trace is begun with flags 0.
        if (hiTraceId.isValid()) {
            this.value = HiTrace.createSpan();
        } else {
            this.value = HiTrace.begin("MagicLink", 0);
        }
    }

    public void clear() {
        this.value = "";
    }

    public LorlaRioConfig(int i, String value) {
        super();
        // Always type 1, whatever int is passed in.
        this.type = 1;
        this.value = value;
    }

    public String getValue() {
        return (String) this.value;
    }

    public EntityTask selectTask(List<EntityTask> list) {
        // A null or empty list returns null and leaves the stored value unchanged.
        if (list == null || list.size() <= 0) {
            return null;
        }
        EntityTask task;
        // With no selection yet, the first valid task becomes the selection and its UUID is
        // stored.
        if (TextUtils.isEmpty((String) this.value)) {
            task = findFirstTask(list);
            if (task == null) {
                return null;
            }
            this.value = task.uuid;
            return task;
        }
        int i = 0;
        while (i < list.size()) {
            task = (EntityTask) list.get(i);
            if (matchesUuid((String) this.value, task)) {
                return task;
            }
            i++;
        }
        // The stored UUID matched no entry, for example because that task is gone, so the
        // selection falls back to the first valid task.
        task = findFirstTask(list);
        if (task == null) {
            return null;
        }
        this.value = task.uuid;
        return task;
    }

    public String ensureSelected(List<EntityTask> list) {
        // Returns the stored UUID, which stays empty when findFirstTask yields null.
        if (TextUtils.isEmpty((String) this.value)) {
            EntityTask firstTask = findFirstTask(list);
            if (firstTask != null) {
                this.value = firstTask.uuid;
            }
        }
        return (String) this.value;
    }

    /**
     * Moves the selection forward only when the entry at index i is the selected one. The new
     * selection is the UUID of the first non-null, non-viewType-1 entry after the matching task,
     * or empty if none follows. Example: with [A, B with viewType 1, C], A selected and i = 0, the
     * selection becomes C.
     */
    public void advanceAfterRemoval(int i, List<EntityTask> list) {
        if (list != null && list.size() > 0 && i < list.size()) {
            EntityTask entityTask = (EntityTask) list.get(i);
            if (TextUtils.equals(entityTask.uuid, (String) this.value)) {
                String selected = entityTask.uuid;
                String next = "";
                if (list.size() > 0) {
                    if (!TextUtils.isEmpty(selected)) {
                        for (int j = 0; j < list.size(); j++) {
                            if (matchesUuid(selected, (EntityTask) list.get(j))) {
                                // 取匹配项之后第一个有效任务的 UUID
                                for (int k = j + 1; k < list.size(); k++) {
                                    EntityTask candidate = (EntityTask) list.get(k);
                                    if (candidate != null && candidate.viewType != 1) {
                                        next = candidate.uuid;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        selected = next;
                    }
                } else {
                    selected = next;
                }
                this.value = selected;
            }
        }
    }

    public void setFromIndex(int i, List<EntityTask> list) {
        if (list != null && list.size() > 0 && i < list.size()) {
            // An index past the end is ignored and the old selection kept. This path does not
            // check viewType, so any entry's UUID can be stored.
            this.value = ((EntityTask) list.get(i)).uuid;
        }
    }

    public void restoreTrace() {
        // Makes the stored id the current thread's trace id.
        HiTrace.setId((HiTraceId) this.value);
    }

    public void tracePoint(int type, String message, Object... args) {
        HiTrace.tracePoint(type, (HiTraceId) this.value, message, args);
    }

    @Override
    public String toString() {
        // Only trace configs print their id; string configs fall back to Object's identity text.
        switch (this.type) {
            case 2:
                return ((HiTraceId) this.value).toString();
            default:
                return super.toString();
        }
    }
}
