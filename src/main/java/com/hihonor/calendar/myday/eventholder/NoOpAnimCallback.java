/*
 * Spring animation callback that does nothing before or after the animation; the holder argument
 * is accepted and ignored.
 */
package com.hihonor.calendar.myday.eventholder;

import com.android.SpringAnimationManager;

class NoOpAnimCallback implements SpringAnimationManager.AnimationCallback {
    
    NoOpAnimCallback(MyDayImportantEventHolder holder) {
    }
    
    @Override
    public final void onOperateAfterAniEnd() {}
    
    @Override
    public final void onOperateBeforeAniStart() {}
}
