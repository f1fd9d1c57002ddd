package com.hihonor.calendar.task.tasklist.foldermove;

import android.view.View;

/**
 * Sends a radio click to the adapter with the position fixed when the row was bound.
 */
public final class FolderRadioClickListener implements View.OnClickListener {
    public final FolderMoveAdapter adapter;

    public final int position;

    public FolderRadioClickListener(FolderMoveAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FolderMoveAdapter.notifyRadioClicked(adapter, position);
    }
}
