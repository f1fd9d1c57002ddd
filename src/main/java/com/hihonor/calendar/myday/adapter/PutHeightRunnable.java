/*
 * Runnable that stores the item view's current height in the adapter's itemIndexes under the given
 * position.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

public final class PutHeightRunnable implements Runnable {
    public final MyDayScheduleAdapter adapter;
    public final View itemView;
    public final int position;

    public PutHeightRunnable(MyDayScheduleAdapter adapter, int position, View itemView) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        // getHeight is 0 until the view has been laid out, so this is only useful after layout.
        adapter.itemIndexes.put(position, itemView.getHeight());
    }
}
