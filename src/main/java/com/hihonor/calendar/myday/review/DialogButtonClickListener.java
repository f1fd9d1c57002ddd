package com.hihonor.calendar.myday.review;

import android.view.View;

/**
 * The "view now" button of a review card: shows or hides the spend amount, or opens the app that
 * holds the card's data.
 */
final class DialogButtonClickListener implements View.OnClickListener {
    private final MonthReviewAdapter adapter;

    private final CardItem item;

    private final MonthReviewAdapter.ItemViewHolder holder;

    DialogButtonClickListener(MonthReviewAdapter adapter, CardItem item, MonthReviewAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        MonthReviewAdapter.handleItemClick(adapter, item, holder);
    }
}
