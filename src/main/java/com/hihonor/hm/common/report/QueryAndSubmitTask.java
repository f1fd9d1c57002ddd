/*
 * Runnable that passes its stored reporter and event id to StatReporter.queryAndSubmit, so the
 * submit pass can be queued on an executor.
 */
package com.hihonor.hm.common.report;

final class QueryAndSubmitTask implements Runnable {

    final StatReporter reporter;

    final String eventId;

    QueryAndSubmitTask(StatReporter reporter, String eventId) {
        this.reporter = reporter;
        this.eventId = eventId;
    }

    @Override
    public final void run() {
        StatReporter.queryAndSubmit(reporter, eventId);
    }
}
