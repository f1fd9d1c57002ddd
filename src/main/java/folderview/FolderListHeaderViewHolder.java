package folderview;

import android.view.View;

import com.hihonor.calendar.task.tasklist.taskpop.HeadData;
import com.hihonor.calendar.task.tasklist.taskpop.HeaderHorizontalListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The header rows of the folder edit list: the to-do list's header holder, fed with the edit
 * screen's head items and reporting clicks by row position.
 */
public final class FolderListHeaderViewHolder extends HeaderHorizontalListHolder {
    public FolderListHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(List<FolderHeadItem> items, HeaderItemClickListener listener) {
        List<HeadData> rows = new ArrayList<>();
        for (FolderHeadItem item : items) {
            HeadData row = new HeadData();
            row.itemTitle = item.title;
            row.itemIcon = item.iconRes;
            row.viewType = item.viewType;
            row.itemType = item.itemType;
            rows.add(row);
        }
        bindHeaderListHolder(rows, null, new HeaderHorizontalListHolder.HeaderItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onHeaderClick(position, view);
            }

            @Override
            public void onManagerClick() {
            }
        });
    }

    public interface HeaderItemClickListener {
        void onHeaderClick(int position, View view);
    }
}
