/*
 * Spring-animation callback for a task card. Just before the animation starts, it stores a new
 * Rect in the holder and fills it with the card layout's visible on-screen area. Nothing happens
 * after the animation ends.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.graphics.Rect;

import com.android.SpringAnimationManager;

class VisibleRectCallback implements SpringAnimationManager.AnimationCallback {
    final TaskItemHolder holder;

    VisibleRectCallback(TaskItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onOperateAfterAniEnd() { }

    @Override
    public final void onOperateBeforeAniStart() {
        TaskItemHolder.setVisibleRect(holder, new Rect());
        TaskItemHolder.getCardLayout(holder).getGlobalVisibleRect(TaskItemHolder.getVisibleRect(holder));
    }
}
