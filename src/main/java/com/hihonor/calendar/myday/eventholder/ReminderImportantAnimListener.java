/*
 * Spring animation callback for the important event card; its before-start and after-end hooks do
 * nothing, and the holder passed to the constructor is not kept.
 */
package com.hihonor.calendar.myday.eventholder;

import com.android.SpringAnimationManager;

class ReminderImportantAnimListener implements SpringAnimationManager.AnimationCallback {

    ReminderImportantAnimListener(ReminderImportantEventHolder eventHolder) {

    }

    @Override
    public final void onOperateBeforeAniStart() {
    }

    @Override
    public final void onOperateAfterAniEnd() {
    }
}
