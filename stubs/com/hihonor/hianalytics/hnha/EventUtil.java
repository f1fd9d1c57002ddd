// Stand-in for the analytics SDK (not served): calls of the SDK's event API, described in its log.
package com.hihonor.hianalytics.hnha;

public class EventUtil {
    public static String callWithPriority(int priority, String name, String target) {
        return name + "(" + target + ") priority=" + priority;
    }

    public static String callOnInstance(EventUtil util, String name, int priority) {
        return name + " priority=" + priority;
    }
}
