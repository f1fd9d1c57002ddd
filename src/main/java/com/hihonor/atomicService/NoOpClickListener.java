package com.hihonor.atomicService;

import android.view.View;

/**
 * Click listener that does nothing
 *
 */
class NoOpClickListener implements View.OnClickListener {
    /**
     * Accepts the owner but does not keep it. Setting this listener still makes the view
     * clickable, so taps are absorbed here instead of reaching a parent.
     */
    NoOpClickListener(CalendarClipListViewAdapter owner) {}

    @Override
    public void onClick(View v) {
        // non operation action
    }
}
