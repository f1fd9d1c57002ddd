/*
 * Click listener for one head item. It keeps the adapter and item it was created with and forwards
 * both to SlideListAdapter.onHeadItemClicked.
 */
package com.hihonor.calendar.drawer;

import android.view.View;

import model.FolderHeadItem;

/**
 * 将HeadItem点击事件转发至SlideListAdapter.handleHeadClick
 *
 * @see SlideDrawerLayout
 * @see View.OnClickListener
 */
public final class HeadItemClickListener implements View.OnClickListener {
    public final SlideListAdapter owner;

    public final FolderHeadItem item;

    public HeadItemClickListener(SlideListAdapter owner, FolderHeadItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        SlideListAdapter.onHeadItemClicked(owner, item);
    }
}
