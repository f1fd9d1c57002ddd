// Stand-in for the analytics SDK (not served): runs a Task as a Runnable, keeping a failure inside the task.
package com.hihonor.hianalytics.threads;

import android.util.Log;

public class TaskRunnable implements Runnable {
    private final Task task;

    public TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e("HiAnalytics", "task failed: " + e.getClass().getSimpleName());
        }
    }
}
