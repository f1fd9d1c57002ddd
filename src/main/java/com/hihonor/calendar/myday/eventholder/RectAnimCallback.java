/*
 * Before the press animation starts, stores a new Rect in the birthday holder and fills it with
 * the content view's visible area in global coordinates. Nothing happens after the animation ends.
 */
package com.hihonor.calendar.myday.eventholder;

import android.graphics.Rect;

import com.android.SpringAnimationManager;

class RectAnimCallback implements SpringAnimationManager.AnimationCallback {
    final BirthdayEventHolder holder;
    
    RectAnimCallback(BirthdayEventHolder holder) {
      this.holder = holder;
    }
    
    @Override
    public final void onOperateAfterAniEnd() {}
    
    @Override
    public final void onOperateBeforeAniStart() {
      BirthdayEventHolder.setGlobalRect(this.holder, new Rect());
      BirthdayEventHolder.getContentView(this.holder).getGlobalVisibleRect(BirthdayEventHolder.getGlobalRect(this.holder));
    }
}
