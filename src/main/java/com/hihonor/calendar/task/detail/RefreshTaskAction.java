/*
 * Pauses audio playback in the fragment through TaskDetailFragmentBase.pausePlayback when
 * PhoneStateHelper signals that the phone is busy.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.common.utils.PhoneStateHelper;

class RefreshTaskAction extends PhoneStateHelper {
    final TaskDetailFragmentBase fragment;

    RefreshTaskAction(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPhoneBusy() {
        TaskDetailFragmentBase.pausePlayback(this.fragment);
    }
}
