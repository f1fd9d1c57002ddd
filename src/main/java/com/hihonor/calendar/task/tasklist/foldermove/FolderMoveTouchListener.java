/*
 * Item touch listener for the folder move list. Its item click and long-press callbacks do
 * nothing, so these gestures start no action from here.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.task.common.util.RecyclerItemClickListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

final class FolderMoveTouchListener extends RecyclerItemClickListener {
    @Override
    public final void onItemClick(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public final void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
    }

    public FolderMoveTouchListener(HwRecyclerView hwRecyclerView) {
        super(hwRecyclerView);
    }
}
