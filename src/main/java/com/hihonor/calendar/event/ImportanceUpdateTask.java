/*
 * Runnable that writes a new importance value and its category label for one event in a single
 * calendar provider batch, then asks CategoryUtil to schedule a category sync. Everything it needs
 * is captured in final fields at construction.
 */
package com.hihonor.calendar.event;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

/**
 * 更新事件重要类型的任务
 *
 */
public final class ImportanceUpdateTask implements Runnable {
    public final int importanceType;

    public final long eventId;

    public final String accountName;

    public final String accountType;

    public final Context context;

    public ImportanceUpdateTask(int importanceType, long eventId, Context context, String accountName, String accountType) {
        this.importanceType = importanceType;
        this.eventId = eventId;
        this.accountName = accountName;
        this.accountType = accountType;
        this.context = context;
    }

    @Override
    public final void run() {
        // The label comes from the same int: 2 and 1 get their own names, and any other value gets
        // the default.
        String category = CategoryUtil.getCategoryName(importanceType);
        ArrayList<ContentProviderOperation> importanceOperations = ImportantType.buildConflictUpdateOperations(eventId, importanceType, category, accountName, accountType);

        // If applyBatch throws, the sync request and the success log are skipped; both checked
        // exceptions are logged and swallowed, so run never propagates them.
        try {
            // 更新红黄蓝字段值
            context.getContentResolver().applyBatch("com.android.calendar", importanceOperations);
            // 触发requestSync
            CategoryUtil.scheduleCategorySync(context, accountName, accountType);

            CalendarLog.logInfo("ImportantType", "updateEventImportance in calendar importanceType " + importanceType);
        } catch (RemoteException remoteException1) {
            CalendarLog.logError("ImportantType", "updateEventImportance RemoteException exception");
        } catch (OperationApplicationException operationApplicationException) {
            CalendarLog.logError("ImportantType", "updateEventImportance OperationApplicationException exception");
        }
    }
}
