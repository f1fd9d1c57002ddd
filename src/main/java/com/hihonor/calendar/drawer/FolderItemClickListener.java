/*
 * Click listener for one folder row. It keeps the adapter and the folder it was created with and
 * forwards both to SlideListAdapter.onFolderItemClicked.
 */
package com.hihonor.calendar.drawer;

import android.view.View;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

/**
 * 将FolderViewHolder点击事件，转发至SlideListAdapter.handleFolderClick
 *
 * @see View.OnClickListener
 */
public final class FolderItemClickListener implements View.OnClickListener {
    public final SlideListAdapter owner;

    public final EntityFolder folder;

    public FolderItemClickListener(final SlideListAdapter owner, EntityFolder folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        SlideListAdapter.onFolderItemClicked(owner, folder);
    }
}
