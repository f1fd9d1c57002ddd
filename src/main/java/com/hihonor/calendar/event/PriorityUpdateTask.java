/*
 * Runnable that stores a priority value and the matching category label for one event through one
 * calendar provider batch, and on success schedules a category sync via CategoryUtil. The fields
 * are fixed at construction, so each instance updates one event.
 */
package com.hihonor.calendar.event;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

/**
 * 更新事件重要程度的任务
 *
 */
public final class PriorityUpdateTask implements Runnable {
    public final Context context;

    public final int priority;

    public final long eventId;

    public final String accountName;

    public final String accountType;

    /**
     * 构造方法
     * @param priority 重要程度
     * @param eventId id
     * @param context 上下文
     * @param accountName 账户名
     * @param accountType 账户类型
     *
     **/
    public PriorityUpdateTask(int priority, long eventId, Context context, String accountName, String accountType) {
        this.priority = priority;
        this.eventId = eventId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.context = context;
    }

    @Override
    public final void run() {
        // Example: priority 2 yields the label CategoryUtil keeps for 2, priority 1 its label for
        // 1, and 0 or any other value the default label.
        String category = CategoryUtil.getCategoryName(priority);
        ArrayList<ContentProviderOperation> priorityOperations = ImportantType.buildConflictUpdateOperations(eventId, priority, category, accountName, accountType);

        // The sync step sits after applyBatch inside the try, so a failed batch neither syncs nor
        // logs success. RemoteException and OperationApplicationException are only logged.
        try {
            // 更新红黄蓝字段值
            context.getContentResolver().applyBatch("com.android.calendar", priorityOperations);
            // 触发requestSync
            CategoryUtil.scheduleCategorySync(context, accountName, accountType);

            CalendarLog.logInfo("ImportantType", "updatePriority in calendar finalPriority " + priority);
        } catch (RemoteException remoteException) {
            CalendarLog.logError("ImportantType", "updatePriority RemoteException exception");
        } catch (OperationApplicationException operationApplicationException) {
            CalendarLog.logError("ImportantType", "updatePriority OperationApplicationException exception");
        }
    }
}
