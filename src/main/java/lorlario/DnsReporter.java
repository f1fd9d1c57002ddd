/*
 * Turns DNS events into statistics. report takes an event kind, a DNS record and an extra map. For
 * an analysis or a service failure, it fills a collector from newCollector with record fields and
 * the network type, then flushes it. Any other event kind, or a null record, sends nothing.
 */
package lorlario;

import android.content.Context;

import adsdk.net.ReportEvent;
import adsdk.net.ReportListener;
import com.hihonor.hm.common.report.StatReporter;
import app.dns.record.DnsRecord;
import logging.Logger2;

import java.util.HashMap;

/**
 * dns report
 */
public class DnsReporter extends StatReporter implements ReportListener {
    /**
     * DnsReporter constructor
     *
     * @param context context
     */
    public DnsReporter(Context context) {
        // Passes null as the name, while the two-argument constructor forwards a given name
        // instead.
        super(context, null);
    }

    @Override
    protected final String getTag() {
        return "DnsStrategy";
    }

    @Override
    public final void report(ReportEvent reportEvent, DnsRecord dnsRecord, HashMap<String, Object> map) {
        // Returning early on a null record keeps the record getters below from being called on
        // null.
        if (dnsRecord == null) {
            return;
        }

        switch (reportEvent) {
            case ANALYSIS:
                Logger2.info("HADataReporter",
                        "[commitAnalysis]: record dns analysis: " + dnsRecord.getName());
                // The map must be non-null for both handled events. A missing or non-Integer
                // "network_type" leaves the name as "Unknown".
                Object mapValue = map.get("network_type");
                String networkTypeName = "Unknown";
                if (mapValue instanceof Integer) {
                    // Codes 1 to 6 map to fixed names, and any other Integer gives lowercase
                    // "unknown", unlike the capitalised default above. For example, 5 gives "wifi"
                    // and 9 gives "unknown".
                    switch ((int) mapValue) {
                        case 1:
                            networkTypeName = "2G";
                            break;
                        case 2:
                            networkTypeName = "3G";
                            break;
                        case 3:
                            networkTypeName = "4G";
                            break;
                        case 4:
                            networkTypeName = "5G";
                            break;
                        case 5:
                            networkTypeName = "wifi";
                            break;
                        case 6:
                            networkTypeName = "ethernet";
                            break;
                        default:
                            networkTypeName = "unknown";
                    }
                }
                StatCollector analysisCollector = newCollector("885601011017");
                analysisCollector.count("Host", dnsRecord.getName());
                // Source is "Cache" when the record is pinned and "DnsService" otherwise. The type
                // is turned into text by string concatenation.
                analysisCollector.count("Source", dnsRecord.isPinned() ? "Cache" : "DnsService");
                analysisCollector.count("DnsService", "" + dnsRecord.getType());
                analysisCollector.count("ServiceIp", dnsRecord.getCname());
                analysisCollector.count("NetworkType", networkTypeName);
                analysisCollector.flush();
                break;
            case DNS_SERVICE_FAILURE:
                Logger2.info("HADataReporter",
                        "[commitServiceFailure]: record dns service fail, host=" + dnsRecord.getName()
                                + ", type=" + dnsRecord.getType());
                StatCollector failureCollector = newCollector("885601011018");
                failureCollector.count("Host", dnsRecord.getName());
                failureCollector.count("DnsService", "" + dnsRecord.getType());
                // Here the raw value is sent without mapping, so Integer 3 becomes "3" rather than
                // "4G", and an absent key becomes "null".
                failureCollector.count("NetworkType", String.valueOf(map.get("network_type")));
                failureCollector.flush();
                break;
            default:
                break;
        }
    }

    /**
     * DnsReporter constructor
     *
     * @param context context
     * @param name name passed to the reporter
     */
    public DnsReporter(Context context, String name) {
        super(context, name);
    }
}
