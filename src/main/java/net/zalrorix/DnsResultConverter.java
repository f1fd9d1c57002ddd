/*
 * Turns resolved InetAddresses into one DnsCacheEntry. Each address gets the configured default
 * TTL, its textual host address and a record type. A null or empty array yields an entry with no
 * addresses.
 */
package net.zalrorix;

import java.net.Inet4Address;
import java.net.InetAddress;

import dnscache.DnsCacheEntry;

public final class DnsResultConverter {

    public static DnsCacheEntry toDnsResult(InetAddress[] inetAddressArr) {
        DnsCacheEntry dnsCacheEntry = new DnsCacheEntry();
        if (inetAddressArr != null && inetAddressArr.length > 0) {
            for (InetAddress inetAddress : inetAddressArr) {
                DnsCacheEntry.Address.Builder builder = new DnsCacheEntry.Address.Builder();
                builder.setTtl(DnsConfig.getDefaultCacheTtl());
                builder.setHostAddress(inetAddress.getHostAddress());
                // IPv4 addresses are tagged "A"; every other address, in practice IPv6, is tagged
                // "AAAA".
                builder.setRecordType(inetAddress instanceof Inet4Address ? "A" : "AAAA");
                dnsCacheEntry.addAddress(builder.build());
            }
        }
        return dnsCacheEntry;
    }
}
