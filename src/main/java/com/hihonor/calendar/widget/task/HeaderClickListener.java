/*
 * Click listener for one header row. It keeps the adapter, the view holder and the position it was
 * bound at, and passes all three to WidgetHeaderAdapter.handleHeaderClick when the row is tapped.
 */
package com.hihonor.calendar.widget.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderClickListener implements View.OnClickListener {
    public final WidgetHeaderAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * Fixed when the listener is built; onBindViewHolder builds a new one on each bind, so the
     * position matches the latest bind.
     */
    public final int position;

    public HeaderClickListener(WidgetHeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        WidgetHeaderAdapter.handleHeaderClick(adapter, holder, position);
    }
}
