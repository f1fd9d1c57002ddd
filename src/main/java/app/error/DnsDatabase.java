package app.error;

import android.content.Context;

import app.dns.record.DnsRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store of the HTTP DNS records behind DbDnsCache: one record per host, a later record for the
 * same host replacing the earlier one. Kept for the life of the process.
 */
public final class DnsDatabase {
    private static final DnsDatabase INSTANCE = new DnsDatabase();

    private final ConcurrentHashMap<String, DnsRecord> records = new ConcurrentHashMap<>();

    private DnsDatabase() {
    }

    public static DnsDatabase getInstance() {
        return INSTANCE;
    }

    public void open(Context context) {
    }

    public void insertOrUpdate(DnsRecord record) {
        if (record != null && record.getName() != null) {
            records.put(record.getName(), record);
        }
    }

    public List<DnsRecord> queryByHosts(String[] hosts) {
        List<DnsRecord> found = new ArrayList<>();
        for (String host : hosts) {
            DnsRecord record = host == null ? null : records.get(host);
            if (record != null) {
                found.add(record);
            }
        }
        return found;
    }
}
