package dnscache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of the IP order that the network kit's IP race found for each host, fastest
 * first. A later race for the same host replaces the earlier order.
 */
public final class DnsDatabase {
    private static final DnsDatabase INSTANCE = new DnsDatabase();

    private final ConcurrentHashMap<String, List<String>> racedIps = new ConcurrentHashMap<>();

    private DnsDatabase() {
    }

    public static DnsDatabase getInstance() {
        return INSTANCE;
    }

    public void saveIps(String host, List<String> ips) {
        if (host == null || ips == null) {
            return;
        }
        racedIps.put(host, new ArrayList<>(ips));
    }

    /** The saved order for host, or null when no race has finished for it. */
    public List<String> getIps(String host) {
        List<String> ips = host == null ? null : racedIps.get(host);
        return ips == null ? null : new ArrayList<>(ips);
    }
}
