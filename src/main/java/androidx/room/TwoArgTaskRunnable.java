package androidx.room;

import com.hihonor.calendar.honorsubscription.SubscriptionDataHelper;


import java.util.ArrayList;

/**
 * Runs one of several posted actions that take a target, a key and a value, selected by kind.
 */
public final class TwoArgTaskRunnable implements Runnable {
    /**
     * 0 runs the interceptor branch with a statement and a program. Any other value saves
     * subscriptions, reading key as the list and value as a String.
     */
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object value;

    public TwoArgTaskRunnable(Object target, int kind, Object key, Object value) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                SubscriptionDataHelper.saveSubscriptions((SubscriptionDataHelper) target, (ArrayList) key, (String) value);
                return;
        }
    }
}
