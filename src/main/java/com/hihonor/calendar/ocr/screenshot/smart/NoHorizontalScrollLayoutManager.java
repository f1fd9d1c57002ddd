/*
 * LinearLayoutManager that reports it can never scroll horizontally, so the RecyclerView does not
 * scroll sideways.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

final class NoHorizontalScrollLayoutManager extends LinearLayoutManager {
    /**
     * Returning false blocks horizontal scrolling even when the orientation passed in is
     * horizontal.
     */
    @Override
    public final boolean canScrollHorizontally() {
        return false;
    }

    public NoHorizontalScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
