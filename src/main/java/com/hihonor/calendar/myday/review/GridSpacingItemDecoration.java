package com.hihonor.calendar.myday.review;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the review's cards: each card of a row gives up its share of the gaps beside
 * it, and every row but the first is pushed down by one gap. The header and footer rows get none.
 */
final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    private final MonthReviewActivity activity;

    GridSpacingItemDecoration(int spanCount, int spacing, MonthReviewActivity activity) {
        this.spacing = spacing;
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position <= 0 || adapter == null || position >= adapter.getItemCount() - 1) {
            return;
        }
        int spanCount = MonthReviewActivity.getSpanCount(activity);
        int cardIndex = position - 1;
        int column = cardIndex % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (cardIndex >= spanCount) {
            outRect.top = spacing;
        }
    }
}
