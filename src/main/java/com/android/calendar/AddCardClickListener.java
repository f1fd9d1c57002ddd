package com.android.calendar;

import attachment2.AttachmentHelper;

import com.hihonor.calendar.myday.scheduleItem.holder.TaskItemHolder;
import com.hihonor.calendar.myday.view.OutdatedTaskBottomSheetActivity;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.voicekit.ReplicationTtsWrapper;

/**
 * Shared callback; kind names the target: 2 resets a My Day to-do card once its opening
 * animation ends (a TaskItemHolder), 3 refreshes the overdue to-do sheet once the to-dos' images
 * are loaded (an OutdatedTaskBottomSheetActivity), 6 is the end of a cloned voice's playback (a
 * ReplicationTtsWrapper).
 */
public final class AddCardClickListener implements ActivityCardAnimationHelper.AnimationEndCallback,
        AttachmentHelper.CompleteCallback, HonorTtsPlayer.CallBack {
    public final Object target;
    public final int kind;

    public AddCardClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd() {
        TaskItemHolder.resetScale((TaskItemHolder) target);
    }

    @Override
    public void onComplete() {
        OutdatedTaskBottomSheetActivity.refreshTasks((OutdatedTaskBottomSheetActivity) target);
    }

    @Override
    public void onEnd() {
        ((ReplicationTtsWrapper) target).onEnd();
    }
}
