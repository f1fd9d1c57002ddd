package com.hihonor.calendar.myday.review;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The review's header (first row) and footer (last row) take the whole width; each card takes one
 * column.
 */
final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final MonthReviewActivity activity;

    HeaderSpanSizeLookup(MonthReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter<?> adapter = MonthReviewActivity.getRecyclerView(activity).getAdapter();
        boolean isFooter = adapter != null && position == adapter.getItemCount() - 1;
        return position == 0 || isFooter ? MonthReviewActivity.getSpanCount(activity) : 1;
    }
}
