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
     * 2 means packageName holds a HiTraceId. Any other value means it holds a String.
     */
    public final int type;

    /**
     * The String methods and the trace methods each cast this field, so each works only for its
     * matching type. clear() stores a String even for type 2.
     */
    private Object packageName;

    public LorlaRioConfig(int i) {
        this.type = i;
        switch (i) {
            case 2:
                this.packageName = HiTrace.getId();
                return;
            default:
                this.packageName = "";
                return;
        }
    }

    /**
     * 找到任务列表中第一个非空且 viewType 不为 1 的任务，找不到时返回最后一个元素
     */
    private static EntityTask findFirstTask(List<EntityTask> tasks) {
        EntityTask task = null;
        int size = 0;
        while (size < tasks.size()) {
            task = (EntityTask) tasks.get(size);
            if (task == null || task.viewType == ((long) 1)) {
                size++;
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
        if (task == null || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(task.uuid) || !TextUtils.equals(task.uuid, uuid)
            || task.viewType == ((long) 1)) {
            return false;
        }
        return true;
    }

    public LorlaRioConfig(byte[] bArr) {
        super();
        this.type = 2;
        this.packageName = new HiTraceId(bArr);
    }

    /**
     * A valid current id gets a child span; otherwise a new trace named "MagicLink" is begun.
     * Either result replaces the held id.
     */
    public void startTrace() {
        HiTraceId hiTraceId = (HiTraceId) this.packageName;
        if (hiTraceId.isValid()) {
            this.packageName = HiTrace.createSpan();
        } else {
            this.packageName = HiTrace.begin("MagicLink", 0);
        }
    }

    public void clear() {
        this.packageName = "";
    }

    /**
     * The int argument is ignored, so this always builds a type 1 holder.
     */
    public LorlaRioConfig(int i, String attribution_tag) {
        super();
        this.type = 1;
        this.packageName = attribution_tag;
    }

    public String getValue() {
        return (String) this.packageName;
    }

    /**
     * Returns null for a null or empty list. Keeps the selected task while its uuid still matches.
     * Otherwise it falls back to findFirstTask and stores that task's uuid.
     */
    public EntityTask selectTask(List<EntityTask> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        EntityTask task;
        if (TextUtils.isEmpty((String) this.packageName)) {
            task = findFirstTask(list);
            if (task == null) {
                return null;
            }
            this.packageName = task.uuid;
            return task;
        }
        int i = 0;
        while (i < list.size()) {
            task = (EntityTask) list.get(i);
            if (matchesUuid((String) this.packageName, task)) {
                return task;
            }
            i++;
        }
        task = findFirstTask(list);
        if (task == null) {
            return null;
        }
        this.packageName = task.uuid;
        return task;
    }

    /**
     * Only fills an empty selection. A non-empty uuid is returned unchanged even if no task in the
     * list has it.
     */
    public String ensureSelected(List<EntityTask> list) {
        if (TextUtils.isEmpty((String) this.packageName)) {
            EntityTask findFirstTask = findFirstTask(list);
            if (findFirstTask != null) {
                this.packageName = findFirstTask.uuid;
            }
        }
        return (String) this.packageName;
    }

    /**
     * The selection moves only when the task at index i is the selected one. It goes to the next
     * non-null task that is not viewType 1, or to "" if there is none. Example: [A, a viewType 1
     * row, B] with A selected and i 0 selects B.
     */
    public void advanceAfterRemoval(int i, List<EntityTask> list) {
        if (list != null && list.size() > 0 && i < list.size()) {
            EntityTask entityTask = (EntityTask) list.get(i);
            if (TextUtils.equals(entityTask.uuid, (String) this.packageName)) {
                String str = entityTask.uuid;
                String next = "";
                if (list.size() > 0) {
                    if (!TextUtils.isEmpty(str)) {
                        for (int i2 = 0; i2 < list.size(); i2++) {
                            if (matchesUuid(str, (EntityTask) list.get(i2))) {
                                // 取匹配项之后第一个有效任务的 UUID
                                for (int i3 = i2 + 1; i3 < list.size(); i3++) {
                                    EntityTask entityTask2 = (EntityTask) list.get(i3);
                                    if (entityTask2 != null && entityTask2.viewType != ((long) 1)) {
                                        next = entityTask2.uuid;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        str = next;
                    }
                } else {
                    str = next;
                }
                this.packageName = str;
            }
        }
    }

    public void setFromIndex(int i, List<EntityTask> list) {
        if (list != null && list.size() > 0 && i < list.size()) {
            this.packageName = ((EntityTask) list.get(i)).uuid;
        }
    }

    public void restoreTrace() {
        HiTrace.setId((HiTraceId) this.packageName);
    }

    public void tracePoint(int type, String str, Object... objArr) {
        HiTrace.tracePoint(type, (HiTraceId) this.packageName, str, objArr);
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 2:
                return ((HiTraceId) this.packageName).toString();
            default:
                return super.toString();
        }
    }
}
