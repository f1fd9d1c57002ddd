/*
 * Row click handler that keeps the adapter and the position captured at bind time, and on click
 * passes both to FolderMoveAdapter.notifyItemClicked.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.view.View;

public final class FolderItemClickListener implements View.OnClickListener {
    public final FolderMoveAdapter adapter;

    public final int position;

    public FolderItemClickListener(FolderMoveAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FolderMoveAdapter.notifyItemClicked(adapter, position);
    }
}
