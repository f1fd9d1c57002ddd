package com.android.calendar.hap.importexport;

/**
 * A request run on an executor thread.
 */
public abstract class ProcessorBase implements Runnable {
    /**
     * Whether the request has finished, successfully or not.
     */
    public abstract boolean isDone();
}
