package androidx.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.EventInfoFragment;
import com.hihonor.android.app.ActivityEx;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;

/**
 * Runs one of several posted actions that take two arguments, selected by kind.
 */
public final class c_2 implements Runnable {
    /**
     * 2, 6 and 8 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public c_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Each branch casts both arguments to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 2:
                ((EventInfoFragment) first).addWidgetAfterResult((Intent) second);
                return;
            case 6:
                ActivityEx.notifyRemoteAnimationStarted((Activity) second, (Bundle) first);
                return;
            case 8:
                TaskDetailFragmentBase.onAlertLoaded((TaskDetailFragmentBase) first, (EntityAlert) second);
                return;
            default:
                return;
        }
    }
}
