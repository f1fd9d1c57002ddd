/*
 * View holder for a row that contains a nested vertical list of folder headers. The constructor
 * gives the inner list a linear layout manager and its own WidgetHeaderAdapter. bind pushes the
 * headers, the selected title and a click bridge around the callback into that adapter, then
 * redraws it.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.FolderHeadItem;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;

public final class HeaderListViewHolder extends RecyclerView.ViewHolder {
    private WidgetHeaderAdapter adapter;

    public HeaderListViewHolder(View itemView) {
        super(itemView);
        HwRecyclerView recyclerView = (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView) itemView.findViewById(R.id.list_header_recycler_view);
        // Without the inner list, adapter stays null and bind must not be called, because it uses
        // adapter without a check.
        if (recyclerView == null) {
            return;
        }
        Context context = itemView.getContext();
        LinearLayoutManager layoutManager = CalendarClipUtils.createLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WidgetHeaderAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public final void bind(ArrayList<FolderHeadItem> folderHeadItems, String selectName, HeaderListViewHolder.HeaderSelectListener callback) {
        adapter.setHeaders(folderHeadItems);
        adapter.setSelectedTitle(selectName);
        // A null drag listener means onBindViewHolder never tags the rows with header ids.
        adapter.setDragListener(null);
        // Each bind makes a new bridge that replaces the previous callback; handleHeaderClick
        // later unwraps it to reach the outer tag adapter.
        adapter.setItemClickListener(new HeaderClickBridge(callback));
        // The setters above only store values, so a full refresh is needed for them to show.
        adapter.notifyDataSetChanged();
    }

    public interface HeaderSelectListener {
    }
}
