/*
 * Resolves host names to DnsRecord values, one or many, with a priority.
 */
package app.dns.resolver;

import java.util.List;

import app.dns.record.DnsRecord;

public interface DnsResolver {
    DnsRecord lookup(String host);

    List<DnsRecord> lookupAll(List<String> hosts);

    int getPriority();
}
