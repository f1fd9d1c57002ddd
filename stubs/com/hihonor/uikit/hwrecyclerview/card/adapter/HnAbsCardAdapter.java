// Stand-in for the UI kit's card list adapter (vendor SDK, served by no registry): a plain
// RecyclerView adapter. Items with the same group id form one card; a plain list draws no card
// background or dividers, so the group and divider hooks only answer their defaults.
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    /** Items with equal ids share one card; -1 puts an item in no card. */
    protected int getGroupId(int position) {
        return -1;
    }

    public int getGroupType(int groupId) {
        return 0;
    }

    public int getDividerPaddingStart(int position) {
        return 0;
    }

    public int getDividerPaddingEnd(int position) {
        return 0;
    }

    public int getInsetStartOffset() {
        return 0;
    }

    public int getInsetEndOffset() {
        return 0;
    }

    public boolean isCardEffectEnable() {
        return true;
    }

    public boolean isNeedSetInterfaceColor() {
        return false;
    }

    /** Hook told of a list change: count items, changed from start to end. */
    public void onListUpdated(int count, int start, int end) {
    }
}
