/*
 * Packages a deferred call to EventUtil as a Function1. The constructor used fixes type, and
 * apply() passes name, priority and target on to the matching static EventUtil method, returning
 * its result.
 */
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.threads.Function1;

public final class DeferredCall implements Function1 {

    // 0: static call with a String target, 1: call on an EventUtil instance
    public final int type;

    public final Object target;

    public final String name;

    public final int priority;

    public DeferredCall(String name, int priority, String target) {
        type = 0;
        this.name = name;
        this.priority = priority;
        this.target = target;
    }

    public DeferredCall(EventUtil eventUtil, String name, int priority) {
        type = 1;
        target = eventUtil;
        this.name = name;
        this.priority = priority;
    }

    @Override
    public final Object apply() {
        // Any type other than 0 takes the instance path, and target is cast without a check, so it
        // must match the constructor that set type.
        switch (type) {
            case 0:
                return EventUtil.callWithPriority(priority, name, (String) target);
            default:
                return EventUtil.callOnInstance((EventUtil) target, name, priority);
        }
    }
}
