/*
 * Dialog button handler that passes its folder item and map to
 * FolderEditTaskItem.deleteAccountAsync. The button index is ignored, so any button this is
 * attached to starts the deletion.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.content.DialogInterface;

import java.util.HashMap;

public final class FolderClickListener implements DialogInterface.OnClickListener {
    public final FolderEditTaskItem folderItem;
    public final HashMap folderMap;

    public FolderClickListener(FolderEditTaskItem folderItem, HashMap map) {
        this.folderItem = folderItem;
        this.folderMap = map;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FolderEditTaskItem.deleteAccountAsync(this.folderItem, this.folderMap);
    }
}
