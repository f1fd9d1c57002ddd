/*
 * Spring-animation callback for a departure reminder card. Just before an animation starts, it
 * stores a new Rect in the holder and fills it with the card view's visible on-screen bounds;
 * after the animation ends it does nothing.
 */
package com.hihonor.calendar.myday.eventholder;

import android.graphics.Rect;

import com.android.SpringAnimationManager;

class DepartureAnimationListener implements SpringAnimationManager.AnimationCallback {
    final ReminderDepartureEventHolder holder;

    DepartureAnimationListener(ReminderDepartureEventHolder receiver) {
        this.holder = receiver;
    }

    @Override
    public final void onOperateBeforeAniStart() {
        ReminderDepartureEventHolder.setBounds(this.holder, new Rect());
        ReminderDepartureEventHolder.getCardView(this.holder).getGlobalVisibleRect(ReminderDepartureEventHolder.getBounds(this.holder));
    }

    @Override
    public final void onOperateAfterAniEnd() {
    }
}
