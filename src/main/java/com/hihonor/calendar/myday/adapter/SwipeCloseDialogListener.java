/*
 * Dialog action that closes the row's swipe layout and releases the adapter's task dialog, leaving
 * the task itself untouched.
 */
package com.hihonor.calendar.myday.adapter;

import android.content.DialogInterface;

import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class SwipeCloseDialogListener implements DialogInterface.OnClickListener {
    final MyDayScheduleAdapter adapter;
    final HnSwipeLayout swipeLayout;

    SwipeCloseDialogListener(MyDayScheduleAdapter adapter, HnSwipeLayout swipeLayout) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.swipeLayout.close();
        // Matches the release that DeleteTaskDialogListener performs on confirm.
        MyDayScheduleAdapter.getTaskDialog(this.adapter).release();
    }
}
