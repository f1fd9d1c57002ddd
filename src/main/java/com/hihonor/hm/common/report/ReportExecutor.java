/*
 * Process-wide singleton around one single-thread executor, so every task given to execute runs on
 * the same worker, one after another, in the order it was submitted.
 */
package com.hihonor.hm.common.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReportExecutor {

    private static final ReportExecutor instance = new ReportExecutor();

    private final ExecutorService executor;

    private ReportExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static ReportExecutor getInstance() {
        return instance;
    }

    public final void execute(Runnable command) {
        this.executor.execute(command);
    }
}
