/*
 * Mutable holder for a domain, its IP and a ttl, printable for logs.
 */
package app.dns.cache;

final class DnsAddress {

  String domain;
  String ip;
  long ttl;

  public DnsAddress() {}

  @Override
  public final String toString() {
    return "Address{" + "domain='" + domain + '\'' + ", ip=" + ip + ", ttl=" + ttl + '}';
  }
}
