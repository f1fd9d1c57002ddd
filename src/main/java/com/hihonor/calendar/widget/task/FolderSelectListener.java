/*
 * Click listener for a folder row. It passes the adapter, bind-time position and folder to
 * CardEditTagAdapter.selectFolder, which reports the position and marks that folder as selected.
 */
package com.hihonor.calendar.widget.task;

import android.view.View;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

public final class FolderSelectListener implements View.OnClickListener {
    public final CardEditTagAdapter adapter;
    public final int position;
    public final EntityFolder folder;

    public FolderSelectListener(CardEditTagAdapter adapter, int position, EntityFolder folder) {
        this.adapter = adapter;
        this.position = position;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        CardEditTagAdapter.selectFolder(this.adapter, this.position, this.folder);
    }
}
