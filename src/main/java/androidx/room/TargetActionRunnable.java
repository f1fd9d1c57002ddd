/*
 * Dispatches one posted action, selected by kind, to a single target that run() casts to the type
 * its case needs, so a wrong pairing fails with ClassCastException only when the runnable runs.
 * ActivityActionRunnable kind 3 and ViewActionRunnable kind 5 also take a WearIcsHelper target,
 * each calling a different method, so the class and the kind together pick the action.
 */
package androidx.room;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.calendar.editaccount.AccountInfoActivity;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.session.WearIcsHelper;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.calendar.vip.VipAttendeesActivity;
import com.hihonor.hianalytics.hnha.HianalyticsReporter;


/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class TargetActionRunnable implements Runnable {
    /**
     * Picks the action in run(). Values 4 to 9 and 11 have their own branches; any other value does
     * nothing.
     */
    public final int kind;
    public final Object target;

    public TargetActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        switch (kind) {
            case 4:
                MydayFragment.blurBackground((MydayFragment) object);
                return;
            case 5:
                WearIcsHelper.loadCachedFiles((WearIcsHelper) object);
                return;
            case 6:
                // Here the target must be a String. It gets a fixed suffix before the toast is
                // shown, and a null target would show as null followed by that suffix.
                com.google.android.material.internal.c_2.showToastMessage(((String) object) + "订阅成功");
                return;
            case 7:
                AsrAgent.shutdownCloudAsr((AsrAgent) object);
                return;
            case 8:
                VipAttendeesActivity.hideAddButtonIfEmpty((VipAttendeesActivity) object);
                return;
            case 9:
                ((HianalyticsReporter) object).flushEvents();
                return;
            case 11:
                int i = AccountInfoActivity.FLAG;
                Object service = ((AccountInfoActivity) object).getSystemService(Context.INPUT_METHOD_SERVICE);
                // The instanceof test skips the toggle when getSystemService returns null or an
                // unexpected type.
                if (service instanceof InputMethodManager) {
                    ((InputMethodManager) service).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return;
            default:
                return;
        }
    }
}
