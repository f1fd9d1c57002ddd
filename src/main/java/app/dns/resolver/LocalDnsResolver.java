package app.dns.resolver;

import com.hihonor.hm.httpdns.HttpDnsManager;
import com.hihonor.hm.httpdns.utils.HttpDnsLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dns.record.DnsRecord;

public final class LocalDnsResolver implements app.dns.resolver.DnsResolver {
    private static final String TAG = "LocalDns";
    /**
     * Never null, because setIpPriority maps null to DEFAULT; this matters since a switch on a
     * null enum throws.
     */
    private HttpDnsManager.IpVersion ipPriority = HttpDnsManager.IpVersion.DEFAULT;

    /**
     * Drops null, loopback, link-local and site-local addresses, then orders the rest by
     * ipPriority. For resolver output [v6 A, v4 B, v6 C], IP_V4 gives [B, A, C], IP_V6 gives [A,
     * C, B] and DEFAULT keeps [A, B, C].
     */
    private ArrayList sortByPriority(InetAddress[] ipAddressArray) {
        ArrayList<String> ipAll = new ArrayList<>(10);
        ArrayList<String> ipV4 = new ArrayList<>(5);
        ArrayList<String> ipV6 = new ArrayList<>(5);
        for (InetAddress ip : ipAddressArray) {
            if (ip == null ||
                    ip.isLoopbackAddress() ||
                    ip.isLinkLocalAddress() ||
                    ip.isSiteLocalAddress()
            ) {
                continue; // filtered ip
            }
            final String hostAddress = ip.getHostAddress();
            ipAll.add(hostAddress);
            if (ip instanceof Inet4Address) {
                ipV4.add(hostAddress);
            } else {
                ipV6.add(hostAddress);
            }
        }
        try {
            switch (ipPriority) {
                case IP_V4:
                    ipV4.addAll(ipV6);
                    return ipV4;
                case IP_V6:
                    ipV6.addAll(ipV4);
                    return ipV6;
                case DEFAULT:
                default:
                    return ipAll;
            }
        } catch (Exception e) {
            HttpDnsLogger.logWarn(TAG, "sortByPriority error:" + e.getMessage());
            return ipAll;
        }
    }

    private DnsRecord lookupLocal(final String host) {
        try {
            InetAddress[] ipAddressArray = InetAddress.getAllByName(host);
            if (null != ipAddressArray && ipAddressArray.length != 0) {
                ArrayList<String> sortedIpList = sortByPriority(ipAddressArray);
                // Every address was filtered out, so the host is treated as unresolved.
                if (sortedIpList.isEmpty()) {
                    return null; // no available ip respond
                }
                DnsRecord.Builder dnsBuilder = new DnsRecord.Builder(host);
                dnsBuilder.setType(1);
                dnsBuilder.setIps(sortedIpList);
                dnsBuilder.setCname("127.0.0.1");
                dnsBuilder.setTimestamp(System.currentTimeMillis());
                HttpDnsLogger.logInfo(TAG, "[getLocalDns]: host " +
                        host + " look up from local dns success.");
                return dnsBuilder.build();
            } else {
                return null;
            }
        } catch (UnknownHostException e) {
            HttpDnsLogger.logWarn(TAG, "local dns error:" + e.getMessage());
            return null;
        }
    }

    @Override
    public final DnsRecord lookup(String host) {
        DnsRecord dns = lookupLocal(host);
        return dns;
    }

    @Override
    public final List<DnsRecord> lookupAll(List<String> hosts) {
        // An empty input returns the immutable Collections.emptyList(), so callers must not add to
        // it.
        if (hosts.isEmpty()) {
            return Collections.emptyList();
        }
        final List<DnsRecord> result = new ArrayList<>();
        DnsRecord dnsRecord;
        for (String host : hosts) {
            dnsRecord = lookupLocal(host);
            if (dnsRecord == null) {
                // A failed host gets a placeholder record, so the output has one entry per input
                // host, in input order.
                dnsRecord = DnsRecord.create(1, host);
            }
            result.add(dnsRecord);
        }
        return result;
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    public void setIpPriority(HttpDnsManager.IpVersion ipPriority) {
        this.ipPriority = ipPriority == null ? HttpDnsManager.IpVersion.DEFAULT : ipPriority;
    }
}
