/*
 * Queries the folder list in doInBackground and, in onPostExecute, shows the folder picker for the
 * current task. The query keeps folders whose account_uuid equals the literal
 * "default_account_uuid". The resulting list goes into a FolderMoveDialogHelper dialog, and the
 * selection is handled by FolderMoveCallback, which reaches the fragment through this task.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.tasklist.foldermove.FolderMoveDialogHelper;
import app.threads.ScheduledJob;
import app.helper.CommonUtils;
import taskcontract.FoldersContract;

import java.util.ArrayList;
import java.util.List;

final class FolderLoadTask extends ScheduledJob {
    final TaskDetailFragmentBase fragment;

    FolderLoadTask(TaskDetailFragmentBase fragment, Void... params) {
        super(params);
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] paramsx) {
        return CommonUtils.queryFolders(FoldersContract.FOLDERS_URI,
                EntityFolder.PROJECTION, "account_uuid = ?",
                new String[]{"default_account_uuid"});
    }

    @Override
    protected final void onPostExecute(Object resultx) {
        List result = (List) resultx;
        // The result is dropped if the activity is no longer valid or the task was cleared while
        // the query ran, because the dialog needs both.
        if (!this.fragment.isActivityValid() || this.fragment.taskData == null) {
            CalendarLog.logError("TaskDetailFragmentBase", "fg not added");
            return;
        }

        FolderMoveDialogHelper.DialogParams param = new FolderMoveDialogHelper.DialogParams();
        ArrayList<String> excludeList = new ArrayList<>();
        // The task's own uuid goes into the excluded list, and the folder it currently sits in is
        // preselected.
        excludeList.add(fragment.taskData.uuid);
        param.expandAll = true;
        param.title = fragment.activity.getString(R.string.text_classified);
        param.folders = result;
        param.excludedUuids = excludeList;
        param.selectedUuid = fragment.taskData.getFolderUuid();
        // The helper is created once on the fragment and reused on later loads.
        if (fragment.folderMoveHelper == null) {
            fragment.folderMoveHelper = new FolderMoveDialogHelper();
        }
        fragment.folderMoveHelper.showDialog(param, fragment.activity, new FolderMoveCallback(this));
    }
}
