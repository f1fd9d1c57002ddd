package com.android.calendar;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.voicekit.ReplicationTtsWebSocketWrapper;

import subscription.helper.BaseHelper;

/**
 * Shared callback; kind names the target (held in fragment): 0 is the event details' refused
 * privacy notice for a holiday page, which closes the details (an EventInfoActivity), 2 carries
 * the month fragment to its month views, 4 is the extended-services screen waiting for the
 * device mode (an ExtendServicesActivity), 6 the end of a cloned voice's playback (a
 * ReplicationTtsWebSocketWrapper), and the course-schedule subscription's load (kind 5) reports
 * index 7 to an IntCallback.
 */
public final class ConflictDialogListener implements HosexHelper.ModeChangeListener, BaseHelper.DoneCallback,
        HosexHelper.RecommendActionListener, PrivacyUtil.ClickCallback, HonorTtsPlayer.CallBack {
    public final Object fragment;
    public final int kind;

    public ConflictDialogListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onModeChanged() {
        ExtendServicesActivity.updatePersonalItemVisibility((ExtendServicesActivity) fragment);
    }

    @Override
    public void onComplete2() {
        ((IntCallback) fragment).onIndexChanged(7);
    }

    @Override
    public void onClick() {
        ((EventInfoActivity) fragment).finish();
    }

    @Override
    public void onEnd() {
        ((ReplicationTtsWebSocketWrapper) fragment).onEnd();
    }
}
