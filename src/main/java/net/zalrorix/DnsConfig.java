/*
 * Holds the process-wide default TTL stamped on each converted DNS address: 600000 ms (ten
 * minutes) until setDefaultCacheTtl changes it.
 */
package net.zalrorix;

public final class DnsConfig {

    private static long defaultCacheTtl = 600000;

    public static long getDefaultCacheTtl() {
        return defaultCacheTtl;
    }

    public static void setDefaultCacheTtl(long ttl) {
        defaultCacheTtl = ttl;
    }
}
