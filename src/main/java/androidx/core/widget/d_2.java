package androidx.core.widget;

import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.subscription.SubscriptionHelper;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class d_2 implements Runnable {
    /**
     * 4 and 6 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public d_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 4:
                MessageParserEngine.checkUpdateConfig((MessageParserEngine) object);
                return;
            case 6:
                SubscriptionHelper.getAlmanac((IntCallback) object);
                return;
            default:
                return;
        }
    }
}
