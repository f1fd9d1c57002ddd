// Stand-in for the UI kit list with a sticky sub-header (vendor SDK, served by no registry): a
// frame holding the list (id hwsubheader_recyclerview). The header of the first shown row is
// built by the adapter on request; no header is pinned over the list.
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class HwSubHeader extends FrameLayout {
    private final HwRecyclerView recyclerView;

    private SubHeaderRecyclerAdapter adapter;

    public HwSubHeader(Context context) {
        this(context, null);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout content = new FrameLayout(context);
        recyclerView = new HwRecyclerView(context);
        int id = getResources().getIdentifier("hwsubheader_recyclerview", "id", context.getPackageName());
        recyclerView.setId(id != 0 ? id : View.generateViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        content.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A list adapter that can also build the header view for a position. */
    public abstract static class SubHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** The header shown above the row at position, or null for none. */
        public abstract View getHeaderViewAsPos(int position, Context context);

        /** The kind of row at position; a header row is 1. */
        public abstract int getItemType(int position);

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    public HwRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(SubHeaderRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /** The header of the first row shown, built by the adapter. */
    public View getCurrentHeaderView() {
        if (adapter == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return first < 0 ? null : adapter.getHeaderViewAsPos(first, getContext());
    }
}
