// Stand-in for the UI kit's alphabetically sectioned list adapter (vendor SDK, served by no
// registry): sorts the items by their sort text, and a section is the run of items sharing the
// first letter. The head and empty views are left to the caller's layout.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class HwAlphaIndexerRecyclerMainAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    /** An item that sorts by its text. */
    public interface SortItem {
        String getSortText();
    }

    private final Context context;

    private final int normalResId;

    private final List<SortItem> sortedData = new ArrayList<>();

    public HwAlphaIndexerRecyclerMainAdapter(List<SortItem> dataList, Context context,
            HwAlphaIndexerRecyclerView recyclerView, int normalResId, int headViewId,
            FrameLayout headFrameLayout, int emptyViewResId) {
        this.context = context;
        this.normalResId = normalResId;
        updateData(dataList);
    }

    protected abstract VH onCreateHnViewHolder(ViewGroup viewGroup, int viewType, View view);

    protected abstract void onBindHnViewHolder(VH holder, int position);

    public void updateData(List<SortItem> dataList) {
        sortedData.clear();
        if (dataList != null) {
            sortedData.addAll(dataList);
        }
        Collections.sort(sortedData, (a, b) -> sortKey(a).compareTo(sortKey(b)));
        notifyDataSetChanged();
    }

    public List<SortItem> getSortedDataList() {
        return sortedData;
    }

    /** The section of a position: its item's first letter, upper-cased. */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= sortedData.size()) {
            return -1;
        }
        String key = sortKey(sortedData.get(position));
        return key.isEmpty() ? '#' : key.charAt(0);
    }

    private static String sortKey(SortItem item) {
        String text = item == null ? null : item.getSortText();
        return text == null ? "" : text.toUpperCase(Locale.ROOT);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(normalResId, parent, false);
        return onCreateHnViewHolder(parent, viewType, view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindHnViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return sortedData.size();
    }
}
