/*
 * Animation callback whose constructor ignores its holder and whose before-start and after-end
 * hooks both do nothing.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import com.android.SpringAnimationManager;

class EmptyOperateCallback implements SpringAnimationManager.AnimationCallback {

    EmptyOperateCallback(AlarmItemHolder holder) {
    }

    @Override
    public final void onOperateAfterAniEnd() {
    }

    @Override
    public final void onOperateBeforeAniStart() {
    }
}
