/*
 * Forwards a folder pick to FolderEditTaskItem.onCalendarSelected using only the list position.
 * The EntityFolder argument is ignored.
 */
package com.hihonor.calendar.editevent.taskitem;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import app.calendar.folder.FolderClickListener;

class FolderSelectListener implements FolderClickListener {
    final FolderEditTaskItem item;

    FolderSelectListener(FolderEditTaskItem item) {
        this.item = item;
    }

    @Override
    public final void onFolderClick(int position, EntityFolder entityFolder) {
        FolderEditTaskItem.onCalendarSelected(this.item, position);
    }
}
