package com.android.calendar;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.drawer.FolderSideAnimationUtils;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.ocr.screenshot.smart.ReminderSelectListener;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.privacy.TaskPrivacyController;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.voicekit.PersonTtsSpeechWrapper;

import subscription.helper.BaseHelper;

/**
 * Shared callback; kind names the target: 4 is the drawer's side animation (target a
 * SlideDrawerLayout), 5 carries the My Day list view to its adapter, 6 is the smart scan's
 * reminder list (target a SmartScanActivity), 7 the to-do privacy dialog's agree button (target a
 * TaskPrivacyController), 10 the welcome screen's basic-service button (target a
 * PrivacyWelcomeActivity), 13 the end of a personal voice's playback (target a
 * PersonTtsSpeechWrapper), and the sport subscription's load (kind 8) reports index 9 to an
 * IntCallback.
 */
public final class DrawerState implements PrivacyUtil.ClickCallback, BaseHelper.DoneCallback,
        FolderSideAnimationUtils.SideCallback, ReminderSelectListener, HonorTtsPlayer.CallBack {
    public final Object target;
    public final int kind;

    public DrawerState(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick() {
        switch (kind) {
            case 10:
                PrivacyWelcomeActivity.agreeAndDisableState((PrivacyWelcomeActivity) target);
                return;
            default:
                TaskPrivacyController.agreeAndEnableServices((TaskPrivacyController) target);
                return;
        }
    }

    @Override
    public void onComplete2() {
        ((IntCallback) target).onIndexChanged(9);
    }

    @Override
    public SlideDrawerLayout getDrawerLayout() {
        return (SlideDrawerLayout) target;
    }

    @Override
    public void onAnimationEnd() {
        SlideDrawerLayout.updateLayoutVisibility((SlideDrawerLayout) target);
    }

    @Override
    public void onItemSelected(int position) {
        ((SmartScanActivity) target).onReminderSelected(position);
    }

    @Override
    public void onEnd() {
        ((PersonTtsSpeechWrapper) target).onEnd();
    }
}
