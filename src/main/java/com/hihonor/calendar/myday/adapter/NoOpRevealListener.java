/*
 * Reveal listener for a swipe layout whose onReveal does nothing, whatever the drag edge,
 * percentage or offset; the constructor keeps no adapter reference.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

class NoOpRevealListener implements HnSwipeLayout.OnRevealListener {
    NoOpRevealListener(MyDayScheduleAdapter adapter) {
    }

    @Override
    public final void onReveal(View target, HnSwipeLayout.DragEdge direction, float openScrollPercentage, int openScrollOffset) {
    }
}
