/*
 * Click listener for a head item's toggle. It forwards the adapter, item, holder and position to
 * SlideListAdapter.onHeadToggleClicked.
 */
package com.hihonor.calendar.drawer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.FolderHeadItem;

/**
 * 将HeadItem点击事件，转发至toggleHeadItem
 *
 * @see View.OnClickListener
 */
public final class ViewHolderItemClickListener implements View.OnClickListener {
    public final SlideListAdapter owner;

    public final FolderHeadItem item;

    public final RecyclerView.ViewHolder viewHolder;

    /**
     * This is the position captured when the listener was created; it is not looked up from the
     * holder at click time.
     */
    public final int position;

    public ViewHolderItemClickListener(SlideListAdapter owner, FolderHeadItem item,
                                       RecyclerView.ViewHolder holder, int position) {
        this.owner = owner;
        this.item = item;
        this.viewHolder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SlideListAdapter.onHeadToggleClicked(owner, item, viewHolder, position);
    }
}
