/*
 * Click listener for a folder group's arrow. It keeps the adapter, holder, folder and bind-time
 * position, and on a click hands them to CardEditTagAdapter.toggleFolderExpand, which flips the
 * group and rebuilds the visible rows.
 */
package com.hihonor.calendar.widget.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

public final class FolderExpandListener implements View.OnClickListener {
    public final CardEditTagAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final EntityFolder folder;
    public final int position;

    public FolderExpandListener(CardEditTagAdapter adapter, RecyclerView.ViewHolder holder, EntityFolder folder,
            int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CardEditTagAdapter.toggleFolderExpand(this.adapter, this.holder, this.folder, this.position);
    }
}
