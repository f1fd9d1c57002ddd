/*
 * Shows VIP attendee items as rows of one card list, each row inflated from one layout and bound
 * by its holder. The list held here drives item count, view type and binding, and updateListData
 * swaps it and refreshes all rows.
 */
package com.hihonor.calendar.vip.eventvip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.holder.VipAttendItemHolder;
import com.hihonor.calendar.vip.holder.VipAttendeesBaseHolder;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;

/**
 * EventVipListAdapter
 */
public class EventVipListAdapter extends HnAbsCardAdapter<VipAttendeesBaseHolder> {
    private static final String TAG = "EventVipListAdapter";
    /**
     * Every position returns this one group id, so all rows share a single card group.
     */
    private static final int DEFAULT_TYPE = 1;
    private final Context mContext;
    private ArrayList<VipAttendeeItem> mAttendedList;
    private int mLineStart;
    private int mLineEnd;

    public EventVipListAdapter(ArrayList<VipAttendeeItem> attendedList, Context context) {
        mAttendedList = attendedList;
        mContext = context;
        // Divider insets are read once in pixels; both divider padding getters return them
        // whatever group id they get.
        mLineStart = mContext.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        mLineEnd = mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    @Override
    public VipAttendeesBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.vip_attendee_list_item, parent, false);
        // viewType is ignored, so every type from getItemViewType gets the same holder and layout.
        return new VipAttendItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VipAttendeesBaseHolder holder, int position) {
        // The parent card binding runs before the item data is bound.
        super.onBindViewHolder(holder, position);
        holder.bindView(mAttendedList.get(position));
    }

    @Override
    protected int getGroupId(int position) {
        return DEFAULT_TYPE;
    }

    @Override
    public int getDividerPaddingStart(int groupId) {
        return mLineStart;
    }

    @Override
    public int getDividerPaddingEnd(int groupId) {
        return mLineEnd;
    }

    @Override
    public int getItemCount() {
        return mAttendedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position must be below the current list size, or get throws IndexOutOfBoundsException.
        VipAttendeeItem item = mAttendedList.get(position);
        return item.getType();
    }

    public void updateListData(ArrayList<VipAttendeeItem> dataList) {
        // The list is kept by reference, and notifyDataSetChanged rebinds every row because no
        // per-item diff is computed.
        mAttendedList = dataList;
        notifyDataSetChanged();
    }
}
