package com.hihonor.calendar.subscription;

import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;

public final class SubscriptionsListener implements SubscriptionsAdapter.OnItemLongClickListener {
    /**
     * Holds the subscription page and its item touch helper for the long-click listener role.
     */
    public final SubscriptionsActivity activity;

    public final HnItemTouchHelper touchHelper;

    public SubscriptionsListener(SubscriptionsActivity activity, HnItemTouchHelper touchHelper) {
        this.activity = activity;
        this.touchHelper = touchHelper;
    }
}
