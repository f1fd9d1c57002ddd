package app.dns.resolver;

/**
 * The IP race strategy that an HTTP DNS config carries (HttpDnsManager.HttpDnsConfig). DnsManager
 * runs it as the network kit's IpRaceSelector, the only one there is, so it declares no members.
 */
public interface IpRaceCallback {
}
