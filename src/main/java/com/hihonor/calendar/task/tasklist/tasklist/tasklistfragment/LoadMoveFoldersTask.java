/*
 * Background job behind the edit bar's move button. It queries the default account's folders off
 * the main thread, then on the main thread works out the selected tasks' current folder and opens
 * the folder-move dialog. The dialog gets the folder list, a title, the selected task UUIDs and a
 * preselected folder, and its choice returns through the controller's FolderPickerCallback. The
 * controller's folderMoveHelper is created here on first use and reused afterwards.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.foldermove.FolderMoveDialogHelper;

import app.helper.CommonUtils;
import taskcontract.FoldersContract;
import app.threads.ScheduledJob;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * LoadMoveFoldersTask
 * 任务移动到文件夹任务实现
 * */
final class LoadMoveFoldersTask extends ScheduledJob<Void, List<EntityFolder>> {

    final BatchEditController owner;

    LoadMoveFoldersTask(BatchEditController controller, Void... voids) {
        super(voids);
        owner = controller;
    }

    @Override
    protected final List<EntityFolder> doInBackground(Void... voids) {
        // Filters folders by account_uuid, with a single bound argument.
        return CommonUtils.queryFolders(
                FoldersContract.FOLDERS_URI,
                EntityFolder.PROJECTION,
                "account_uuid = ?",
                new String[] { "default_account_uuid" });
    }

    @Override
    protected final void onPostExecute(List<EntityFolder> result) {
        // If the list emptied while the query ran, no dialog is shown.
        if (BatchEditController.isAdapterEmpty(owner)) return;
        HashSet<String> uuidsSet =
                BatchEditController.getAdapter(owner).getSelectedUuids();
        List<EntityTask> visibleTasks =
                BatchEditController.getAdapter(owner).getTasks();
        ArrayList<String> currentFolders = new ArrayList<String>();
        // Collects the distinct folder UUIDs of the selected tasks that appear in the visible
        // list; every selected UUID is compared with every task, so the cost is the selected count
        // times the list size.
        if (uuidsSet != null && visibleTasks != null) {
            int taskSize = visibleTasks.size();
            for (String uuid : uuidsSet) {
                for (int index = 0; index < taskSize; index++) {
                    EntityTask task = visibleTasks.get(index);
                    if (TextUtils.equals(task.uuid, uuid)
                            && !currentFolders.contains(task.folderUuid)) {
                        currentFolders.add(task.folderUuid);
                    }
                }
            }
        }
        // A folder is preselected only when all matched tasks share one folder. Two tasks in
        // folder A give A, while tasks in A and B, or no matches at all, give null.
        String currentFolder = currentFolders.size() == 1 ? currentFolders.get(0) : null;

        // Copies the selected UUIDs into a new list, so the dialog params get their own list
        // rather than the adapter's set.
        ArrayList<String> selectedTaskUuids = new ArrayList<>();
        if (BatchEditController.getAdapter(owner).getSelectedUuids() != null
                && BatchEditController.getAdapter(owner).getSelectedUuids().size() > 0) {
            selectedTaskUuids.addAll(
                    BatchEditController.getAdapter(owner).getSelectedUuids());
        }

        FolderMoveDialogHelper.DialogParams params =
                new FolderMoveDialogHelper.DialogParams();
        params.folders = result;
        params.title = BatchEditController.getActivity(owner).getString(R.string.text_classified);
        params.excludedUuids = selectedTaskUuids;
        params.selectedUuid = currentFolder;

        if (owner.folderMoveHelper == null) {
            owner.folderMoveHelper = new FolderMoveDialogHelper();
        }
        // A rapid repeat click only logs and skips the dialog, even though the folder query has
        // already finished.
        if (CalendarHelper2.isRapidRepeatClick()) {
            CalendarLog.logInfo("n", "onClick: isFastClick");
        } else {
            owner.folderMoveHelper.showDialog(
                    params,
                    BatchEditController.getActivity(owner),
                    owner.new FolderPickerCallback());
        }
    }
}
