package adsdk.net;

import app.dns.record.DnsRecord;

import com.hihonor.adsdk.base.net.dns.HnDnsDataReporter;

import java.util.HashMap;
import java.util.List;

/**
 * One HTTP DNS report, run on the report pool: hands the event and its record to every listener,
 * then to the data reporter.
 */
public class NetworkReportTask implements Runnable {
    private final List<ReportListener> observers;
    private final HnDnsDataReporter callback;
    private final ReportEvent event;
    private final DnsRecord dnsRecord;

    public NetworkReportTask(List<ReportListener> observers, HnDnsDataReporter callback, ReportEvent event,
            DnsRecord dnsRecord) {
        this.observers = observers;
        this.callback = callback;
        this.event = event;
        this.dnsRecord = dnsRecord;
    }

    @Override
    public void run() {
        HashMap<String, Object> extras = new HashMap<>();
        if (observers != null) {
            for (ReportListener observer : observers) {
                observer.report(event, dnsRecord, extras);
            }
        }
        if (callback != null) {
            callback.onEvent(event, extras);
        }
    }
}
