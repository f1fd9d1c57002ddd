/*
 * Loads task accounts and folders in two chained asynchronous queries for TaskPresenter. The token
 * 1 result is read row by row into account entities, which are appended to the presenter's
 * folderListOf list. It then always starts the token 2 query for all folders, sorted by
 * account_name. The token 2 cursor is passed to TaskPresenter.bindFolderCursor. Each non-null
 * cursor is closed after use.
 */
package com.hihonor.calendar.task.common.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import taskcontract.FoldersContract;

final class EntityQueryHandler extends AsyncQueryHandler {

    /**
     * 任务组件
     */
    final TaskPresenter taskEditor;

    EntityQueryHandler(TaskPresenter mTaskEditor, ContentResolver mContentResolver) {
        super(mContentResolver);
        this.taskEditor = mTaskEditor;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        TaskPresenter activityParam = taskEditor;

        switch (token) {
            case 1:
                if (cursor != null) {
                    // Rewinds the cursor so that the loop starts at the first row whatever its
                    // current position.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        EntityAccount entity = EntityAccount.fromCursor(cursor);

                        if (entity == null) {
                            continue;
                        }

                        TaskPresenter.folderListOf(taskEditor).add(entity);

                    }
                    cursor.close();
                }

                // The folder query starts even when the account cursor was null; it has no
                // selection and passes cookie 1.
                TaskPresenter.queryHandlerOf(taskEditor).startQuery(2, 1,
                    FoldersContract.FOLDERS_URI, EntityFolder.PROJECTION,
                    null, null, "account_name");
                return;
            default:
                if (cursor == null) return;
                TaskPresenter.bindFolderCursor(activityParam, cursor);
                cursor.close();
        }
    }
}
