/*
 * Runs just before a spring animation starts and records the clicked item's bounds on screen. It
 * stores a fresh Rect on the adapter, gives the holder the Rect the adapter returns, and fills the
 * adapter's Rect with the item view's global visible rectangle.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.task.common.animation.SpringAnimationManager;

final class ClickRectAnimationCallback implements SpringAnimationManager.PreAnimationCallback {
    final TaskListAdapter adapter;

    final RecyclerView.ViewHolder holder;

    final View itemView;

    ClickRectAnimationCallback(TaskListAdapter taskListAdapter, RecyclerView.ViewHolder viewHolder, View view) {
        this.adapter = taskListAdapter;
        this.holder = viewHolder;
        this.itemView = view;
    }

    @Override
    public final void onOperateBeforeAniStart() {
        // A new Rect is made on every animation start, so each click gets its own rectangle rather
        // than reusing the previous one.
        TaskListAdapter.setClickRect(this.adapter,new Rect());
        ((TaskItemViewHolder) this.holder).bounds = TaskListAdapter.getClickRect(this.adapter);
        this.itemView.getGlobalVisibleRect(TaskListAdapter.getClickRect(this.adapter));
    }
}
