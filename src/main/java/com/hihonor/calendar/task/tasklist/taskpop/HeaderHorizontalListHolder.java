/*
 * Hosts a nested RecyclerView that lists HeadData headers vertically inside one row of an outer
 * list. The constructor builds the layout manager and a single ListHeadersAdapter once. Each
 * bindHeaderListHolder call pushes the list, the current title and the listeners into that adapter
 * and then refreshes every row, because the adapter's setters do not notify by themselves. Clicks
 * on inner rows are forwarded to the caller's HeaderItemClickListener.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * A holder showing the header list
 */
public class HeaderHorizontalListHolder extends RecyclerView.ViewHolder {
    private HwRecyclerView mRecyclerView;

    private ListHeadersAdapter mAdapter;

    public HeaderHorizontalListHolder(View itemView) {
        super(itemView);

        mRecyclerView = itemView.findViewById(R.id.list_header_recycler_view);

        // With no recycler view in the layout, the adapter is never created, so
        // bindHeaderListHolder must not be called on such a holder.
        if (mRecyclerView == null) {
            return;
        }

        initRecyclerView(itemView);
    }

    private void initRecyclerView(View itemView) {
        Context context = itemView.getContext();
        LinearLayoutManager layout = TaskUtils.createLinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        // Prefetch is turned off, so the inner rows are created only when they are laid out.
        layout.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(layout);

        mAdapter = new ListHeadersAdapter(context);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 绑定数据
     *
     * @param headersList   数据列表
     * @param titleData     标题
     * @param dragListener  拖动监听
     * @param itemClickListener  item监听
     */
    public void bindHeaderListHolder(List<HeadData> headersList, String titleData, View.OnDragListener dragListener,
            final HeaderItemClickListener itemClickListener) {
        mAdapter.setHeadersData(headersList);
        mAdapter.setCurrentTitle(titleData);
        mAdapter.setDragListener(dragListener);
        // A new wrapper replaces the previous one on each bind; a null caller listener makes
        // clicks do nothing.
        mAdapter.setItemClickListener(new ListHeadersAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onManagerClick() {
                if (itemClickListener != null) {
                    itemClickListener.onManagerClick();
                }
            }
        });
        // Needed because the setters above only store values; without it, rows keep their old
        // titles, counts and selection.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passes no drag listener, so the adapter skips the drag tag and listener when binding.
     */
    public void bindHeaderListHolder(List<HeadData> headersList, String titleData,
            final HeaderItemClickListener itemClickListener) {
        bindHeaderListHolder(headersList, titleData, null, itemClickListener);
    }

    public interface HeaderItemClickListener {
        void onItemClick(View view, int position);

        void onManagerClick();
    }
}
