/*
 * Dispatches one posted action, selected by kind, to a target that run() casts for each case. Most
 * cases pass the target to a static helper, while case 7 calls recreate() on it. Targets are not
 * always screens: case 8 takes a Uri and case 11 an IntCallback. Because the default branch is a
 * real action, a kind with no case, such as 5 or 9, runs the attachment check instead of doing
 * nothing, and it fails with ClassCastException unless its target is a CompleteCallback.
 */
package androidx.room;

import android.net.Uri;


import com.android.calendar.EventLoadTask;
import com.android.calendar.FireworksRelativeLayout;
import com.android.calendar.ImportantEventListActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.clock.LockFullScreenActivity;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.calendar.vip.VipAttendeesActivity;
import com.hihonor.calendar.workcenter.WorkCenterReporter;
import com.hihonor.intelligent.voicekit.SpeechWithDetectRecognizerWrapper;

import attachment2.AttachmentHelper;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class UiActionRunnable implements Runnable {
    /**
     * 3, 4, 7, 8 and 10 to 15 each have a branch. Any other value runs the attachment check, which expects a
     * CompleteCallback target.
     */
    public final int kind;
    public final Object target;

    public UiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        switch (kind) {
            case 3:
                FireworksRelativeLayout.playFireworks((FireworksRelativeLayout) object);
                return;
            case 4:
                String[] strArr = ImportantEventListActivity.EVENT_PROJECTION;
                // Both branches call getClass() on the target and discard the result, which throws
                // NullPointerException for a null target. The event load is queued only when
                // PrivacyUtil.isUserAgreed() returns true.
                if (PrivacyUtil.isUserAgreed()) {
                    ((ImportantEventListActivity) object).getClass();
                    // The EventLoadTask, built from the activity and the value 1, goes to the
                    // executor from ThreadPoolManager.getInstance() instead of running inline in
                    // this runnable.
                    ThreadPoolManager.getInstance().execute(new EventLoadTask((ImportantEventListActivity) object, 1));
                } else {
                    ((ImportantEventListActivity) object).getClass();
                }
                return;
            case 7:
                int i = LockFullScreenActivity.ZERO;
                ((LockFullScreenActivity) object).recreate();
                return;
            // The target is the Uri itself, passed straight to the parser.
            case 8:
                MessageParserEngine.parseSmsByUri((Uri) object);
                return;
            case 10:
                SubWebViewActivity.queryAddWidgetState((SubWebViewActivity) object);
                return;
            case 11:
                SubscriptionHelper.getConstellation((IntCallback) object);
                return;
            case 12:
                AsrAgent.resetAndNotifyInit((AsrAgent) object);
                return;
            case 13:
                VipAttendeesActivity.refreshData((VipAttendeesActivity) object);
                return;
            case 14:
                WorkCenterReporter.reportWeeklyAndMonthly((WorkCenterReporter) object);
                return;
            case 15:
                SpeechWithDetectRecognizerWrapper.resetRecognizer((SpeechWithDetectRecognizerWrapper) object);
                return;
            default:
                AttachmentHelper.checkAttachPicture((AttachmentHelper.CompleteCallback) object);
                return;
        }
    }
}
