package com.android.calendar;

/**
 * Loads the important-events list on the thread that runs it; target is the list screen. kind 1
 * is the only kind that is posted.
 */
public final class EventLoadTask implements Runnable {
    public final Object target;
    public final int kind;

    public EventLoadTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImportantEventListActivity.loadEvents((ImportantEventListActivity) target);
    }
}
