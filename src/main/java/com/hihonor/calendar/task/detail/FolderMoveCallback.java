/*
 * Receives the folder chosen in the picker opened by FolderLoadTask and applies it to that task's
 * fragment; a null folder or a dismissal without a choice does nothing.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.tasklist.foldermove.TaskFolderDialogFragment;

import java.util.ArrayList;

class FolderMoveCallback implements TaskFolderDialogFragment.OnFolderSelectListener {
    final FolderLoadTask parent;

    FolderMoveCallback(FolderLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onFolderSelected(ArrayList<String> excludeList, EntityFolder folder) {
        if (folder == null) {
            return;
        }

        final String folderUuid = folder.uuid;
        // The background job is posted only with a non-empty exclude list and a non-empty folder
        // uuid; the view and entity updates below run regardless.
        if (excludeList != null && excludeList.size() != 0 && folderUuid != null && folderUuid.length() != 0) {
            BackgroundTaskUtils.postBackground(new androidx.room.h_2(9, folderUuid, excludeList));
        }

        parent.fragment.setFolder(folder, false);
        // setFolder runs even with no task loaded, but the folder uuid is written to the entity
        // and published through setResult only while taskData is non-null.
        if (parent.fragment.taskData != null) {
            parent.fragment.taskData.setFolderUuid(folder.uuid);
            parent.fragment.setResult(parent.fragment.taskData);
        }
    }
}
