package adsdk.net;

import app.dns.record.DnsRecord;

import java.util.HashMap;

/**
 * Receives the HTTP DNS reports: the event, the record it concerns and extra values.
 */
public interface ReportListener {
    void report(ReportEvent event, DnsRecord dnsRecord, HashMap<String, Object> extras);
}
