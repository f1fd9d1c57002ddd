/*
 * Before the spring animation starts, saves the card layout's on-screen visible bounds into a new
 * clip rect kept on the holder. Nothing runs after the animation ends.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.graphics.Rect;

import com.android.SpringAnimationManager;

class ScheduleItemAniCallback implements SpringAnimationManager.AnimationCallback {

    final MyDayEventHolder holder;

    ScheduleItemAniCallback(MyDayEventHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onOperateBeforeAniStart() {
        MyDayEventHolder.setClipRect(holder, new Rect());
        MyDayEventHolder.getCardLayout(holder).getGlobalVisibleRect(MyDayEventHolder.getClipRect(holder));
    }

    @Override
    public final void onOperateAfterAniEnd() {
    }
}
