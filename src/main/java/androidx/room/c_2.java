package androidx.room;

import android.media.MediaPlayer;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.EventInfoFragment;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.calendar.vip.eventvip.EventVipActivity;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class c_2 implements Runnable {
    /**
     * 2, 3, 9, 10, 12 and 16 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public c_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 2:
                ActivityCardAnimationHelper.runCallback((ActivityCardAnimationHelper) object);
                return;
            case 3:
                ((EventInfoFragment) object).reloadExtendedProperties();
                return;
            case 9:
                CardTransitionAnimHelper.resetTargetScale((CardTransitionAnimHelper) object);
                return;
            case 10:
                // Starts the prepared ring once its delay has passed.
                ((MediaPlayer) object).start();
                return;
            case 12:
                AsrAgent.destroyAsr((AsrAgent) object);
                return;
            case 16:
                EventVipActivity.loadVipEmails((EventVipActivity) object);
                return;
            default:
                return;
        }
    }
}
