// Stand-in for the analytics SDK (not served): the log message of a task.
package com.hihonor.hianalytics.hnha;

public final class s0_2 {
    private s0_2() {
    }

    public static String h(com.hihonor.hianalytics.threads.a_2 task) {
        return "task=" + task;
    }
}
