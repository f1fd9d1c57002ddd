/*
 * Runnable that Tracker queues on its executor to send one event once initialization is done. run
 * passes the event type as a string, with the params map, to Tracker.sendEvent, which drops the
 * event while no analytics instance exists.
 */
package analytics.report;

import java.util.LinkedHashMap;

final class ReportTask implements Runnable {
    final int eventType;
    final ReportParams params;
    final Tracker tracker;

    ReportTask(Tracker tracker, int eventType, ReportParams reportParams) {
        this.tracker = tracker;
        this.eventType = eventType;
        this.params = reportParams;
    }

    @Override
    public final void run() {
        String eventCode = String.valueOf(this.eventType);
        LinkedHashMap<String, String> eventParams = this.params.getParams();
        Tracker.sendEvent(this.tracker, eventCode, eventParams);
    }
}
