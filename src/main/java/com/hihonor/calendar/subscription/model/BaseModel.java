/*
 * Holds the background tasks started for a model so they can be cancelled together; the list is
 * only touched while holding a lock.
 */
package com.hihonor.calendar.subscription.model;

import com.hihonor.calendar.subscription.presenter.task.DataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseModel
 */
public class BaseModel {
    /**
     * Static, so every BaseModel and subclass instance shares this one lock even though each has
     * its own task list.
     */
    private final static Object LOCK = new Object();
    private List<DataAsyncTask> mTasks = new ArrayList<>();

    public BaseModel() {

    }

    /**
     * add
     *
     * @param task task
     */
    public void add(DataAsyncTask task) {
        synchronized (LOCK) {
            mTasks.add(task);
        }
    }

    /**
     *  clearTask
     */
    public void clearTask() {
        synchronized (LOCK) {
            // Cancelled tasks stay in the list, because clearTask does not remove them.
            for (DataAsyncTask task : mTasks) {
                if (task != null && !task.isCancelled()) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * remove
     *
     * @param task task
     */
    public void remove(DataAsyncTask task) {
        synchronized (LOCK) {
            mTasks.remove(task);
        }
    }
}
