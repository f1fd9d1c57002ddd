/*
 * Shows a nested list of header entries inside one row of an outer RecyclerView, backed by a
 * WidgetListHeadersAdapter. The constructor looks up the inner list and, only if it exists, gives
 * it a vertical linear layout and a new adapter. Each bindHeaderListHolder call pushes the header
 * data, the selected title, an optional drag listener and a click bridge into that adapter, then
 * refreshes it. The adapter is created only when the inner list is found.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.view.View;
import android.view.View.OnDragListener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.tasklist.taskpop.HeadData;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public class WidgetHeaderHorizontalListHolder extends RecyclerView.ViewHolder{
    private HwRecyclerView mRecyclerView;
    private WidgetListHeadersAdapter mAdapter;

    public WidgetHeaderHorizontalListHolder(@NonNull View itemView) {
        super(itemView);
        mRecyclerView = itemView.findViewById(R.id.list_header_recycler_view);
        // When the row layout has no list_header_recycler_view, no layout manager or adapter is
        // set up and mAdapter stays null.
        if (mRecyclerView == null) {
            return;
        }
        initRecyclerView(itemView);
    }

    private void initRecyclerView(View itemView) {
        final Context context = itemView.getContext();
        final LinearLayoutManager linearLayoutManager = TaskUtils.createLinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Item prefetch is turned off for this layout manager, so header rows are not built ahead
        // of being laid out.
        linearLayoutManager.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new WidgetListHeadersAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void bindHeaderListHolder(List<HeadData> headersData, String currentTitle,
                                     OnDragListener dragListener,
                                     HeaderItemClickListener itemClickListener) {
        mAdapter.setHeadersData(headersData);
        mAdapter.setCurrentTitle(currentTitle);
        mAdapter.setDragListener(dragListener);
        // The holder's listener is wrapped in the adapter's own listener type. A null
        // itemClickListener turns both callbacks into no-ops instead of failing.
        mAdapter.setItemClickListener(new WidgetListHeadersAdapter.ItemClickListener() {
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
        // A full refresh is needed because the data, the selected title and the listeners can all
        // change in one bind, and each row's selected state depends on currentTitle.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passing a null drag listener means the adapter neither tags rows nor attaches drag handling
     * during this bind.
     */
    public void bindHeaderListHolder(List<HeadData> headersData, String currentTitle,
                                     HeaderItemClickListener itemClickListener) {
        bindHeaderListHolder(headersData, currentTitle, null, itemClickListener);
    }

    public interface HeaderItemClickListener {
        void onItemClick(View view, int position);
        void onManagerClick();
    }
}
