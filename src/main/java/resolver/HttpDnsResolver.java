package resolver;

import android.content.Context;

import app.dns.record.DnsRecord;
import app.dns.resolver.DnsResolver;
import app.dns.resolver.LocalDnsResolver;

import com.hihonor.hm.networkkit.strategies.DnsStrategy;
import com.hihonor.hm.networkkit.strategies.IpRaceSelector;

import dnscache.DnsDatabase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import logging.Logger2;
import okhttp3.Dns;

/**
 * The OkHttp Dns of the network kit's DNS strategy. Hosts outside a non-empty white list go to the
 * system resolver. The others are resolved through the configured DNS services in order (the local
 * resolver when none is configured), kept for the config's ttl in seconds, then taken from the
 * configured alternate IPs, then from the system resolver. With the IP race on, the order that the
 * last race found is used and a new race is started once the race time has passed.
 */
public final class HttpDnsResolver implements Dns {
    private static final String TAG = "HttpDnsResolver";

    private final ConcurrentHashMap<String, DnsRecord> dnsCache = new ConcurrentHashMap<>();
    private final IpRaceSelector raceSelector = new IpRaceSelector();
    private volatile DnsStrategy.DnsConfig config;

    public HttpDnsResolver(Context context, DnsStrategy.DnsConfig config) {
        updateStrategyConfig(config);
        String[] preloadHosts = config.getPreloadHosts();
        if (preloadHosts != null && preloadHosts.length > 0) {
            new Thread(() -> {
                for (String host : preloadHosts) {
                    refreshDnsCache(host);
                }
            }, "DnsPreload").start();
        }
    }

    /** Null when the config turns the cache off. */
    public Map<String, DnsRecord> getDnsCache() {
        return config.isCacheEnabled() ? dnsCache : null;
    }

    /** Resolves host again through the services; false when none of them knows it. */
    public boolean refreshDnsCache(String host) {
        DnsRecord record = resolve(host);
        if (record == null) {
            dnsCache.remove(host);
            return false;
        }
        if (config.isCacheEnabled()) {
            dnsCache.put(host, record);
        }
        return true;
    }

    public void updateStrategyConfig(DnsStrategy.DnsConfig config) {
        this.config = config;
        dnsCache.clear();
        raceSelector.setCacheTimeout(config.getIpRaceTimeMinutes(), TimeUnit.MINUTES);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        DnsStrategy.DnsConfig current = config;
        String[] whiteList = current.getWhiteList();
        if (whiteList != null && whiteList.length > 0 && !Arrays.asList(whiteList).contains(hostname)) {
            return Dns.SYSTEM.lookup(hostname);
        }
        List<String> ips = cachedIps(hostname, current);
        if (ips.isEmpty()) {
            Map<String, Collection<String>> alternateIps = current.getAlternateIps();
            Collection<String> alternates = alternateIps == null ? null : alternateIps.get(hostname);
            if (alternates != null) {
                ips = new ArrayList<>(alternates);
            }
        }
        if (ips.isEmpty()) {
            return Dns.SYSTEM.lookup(hostname);
        }
        if (current.isEnableIpRace() && ips.size() > 1) {
            List<String> raced = DnsDatabase.getInstance().getIps(hostname);
            if (raced != null && new HashSet<>(raced).equals(new HashSet<>(ips))) {
                ips = raced;
            }
            raceSelector.getBestIps(hostname, ips);
        }
        List<InetAddress> addresses = new ArrayList<>(ips.size());
        for (String ip : ips) {
            try {
                addresses.add(InetAddress.getByName(ip));
            } catch (UnknownHostException e) {
                Logger2.warn(TAG, "skip bad ip for " + hostname);
            }
        }
        return addresses.isEmpty() ? Dns.SYSTEM.lookup(hostname) : addresses;
    }

    private List<String> cachedIps(String hostname, DnsStrategy.DnsConfig current) {
        DnsRecord record = current.isCacheEnabled() ? dnsCache.get(hostname) : null;
        boolean expired = record == null
                || System.currentTimeMillis() - record.getTimestamp() > TimeUnit.SECONDS.toMillis(current.getTtl());
        if (expired) {
            record = resolve(hostname);
            if (record == null) {
                dnsCache.remove(hostname);
            } else if (current.isCacheEnabled()) {
                dnsCache.put(hostname, record);
            }
        }
        return record == null || record.getIps() == null ? new ArrayList<>() : new ArrayList<>(record.getIps());
    }

    private DnsRecord resolve(String host) {
        List<DnsResolver> services = new ArrayList<>(config.getServices());
        if (services.isEmpty()) {
            services.add(new LocalDnsResolver());
        }
        for (DnsResolver service : services) {
            DnsRecord record = service.lookup(host);
            if (record != null && record.hasIps()) {
                return record;
            }
        }
        return null;
    }
}
