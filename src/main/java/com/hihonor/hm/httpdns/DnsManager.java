/*
 * Resolves hostnames to DnsRecord objects through a cache, a local resolver and an ordered list of
 * remote resolvers, and reports lookup outcomes asynchronously. resolve serves cached records and
 * queues stale ones for a background refreshHost; on a miss it looks the host up under a per-host
 * lock and saves the result. preload hands batches to multiLookupByPriority. The remoteFirst flag
 * picks whether remote or local lookup goes first when no options say otherwise. Readers copy
 * resolvers and whitelist into locals, so one lookup uses a single snapshot of setConfig's values.
 */
package com.hihonor.hm.httpdns;

import com.hihonor.adsdk.base.net.dns.HnDnsDataReporter;
import com.hihonor.hm.httpdns.data.cache.DnsCache;
import com.hihonor.hm.httpdns.utils.HttpDnsLogger;
import com.hihonor.hm.httpdns.utils.ThreadPoolManager;
import com.hihonor.hm.networkkit.strategies.IpRaceSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.dns.record.DnsRecord;
import adsdk.net.NetworkReportTask;
import adsdk.net.ReportEvent;
import adsdk.net.ReportListener;
import app.dns.resolver.DnsResolver;
import app.dns.resolver.IpRaceCallback;
import app.dns.resolver.LocalDnsResolver;

/**
 * HTTP DNS管理器。
 *
 */
public class DnsManager {
    /**
     * 缓存管理
     */
    private final DnsCache cache;
    /**
     * 本地查询的解析器
     */
    private final LocalDnsResolver localLookup = new LocalDnsResolver();
    /**
     * 远端查询的解析器集合
     */
    private volatile List<DnsResolver> resolvers;
    /**
     * HttpDns是否启用
     */
    private volatile boolean remoteFirst = false;

    /**
     * 解析日志获取回调监听器
     */
    private volatile List<ReportListener> observers;
    /**
     * 解析日志获取回调实现
     */
    private volatile HnDnsDataReporter callback;
    /**
     * 白名单域名列表
     */
    private volatile List<String> whitelist;
    /**
     * 解析结果刷新阈值
     */
    private volatile long ttl;
    /**
     * ip竞速策略
     */
    private volatile IpRaceCallback strategy;

    /**
     * 正在刷新缓存解析结果的域名列表
     */
    private final HashSet refreshingHosts;
    /**
     * 保存域名对应的锁实例
     */
    private final ConcurrentHashMap<String, ReentrantLock> hostLocks;

    /**
     * 构造方法
     * @param cache 缓存
     */
    DnsManager(DnsCache cache) {
        // refreshingHosts holds hosts with a queued background refresh and is guarded by
        // synchronizing on the set itself. hostLocks keeps one lock per hostname, so blocking
        // lookups for the same host run one at a time.
        this.refreshingHosts = new HashSet<>(8);
        this.hostLocks = new ConcurrentHashMap<>(8);
        this.cache = cache;
    }

    /**
     * 单域名解析
     * @param hostname 域名
     * @param options 入参值
     * @return 解析结果对象
     */
    public final DnsRecord resolve(String hostname, HttpDnsManager.DnsOptions options) {
        // Null options mean the cache is read and the lookup order follows remoteFirst. With
        // options, allowStale true puts remote before local. forceRefresh false skips both cache
        // reads, so every call does a fresh lookup and saves it.
        if (hostname == null) {
            return null;
        } else {
            boolean allowStale = options == null ? this.remoteFirst : options.allowStale;
            boolean forceRefresh = options == null || options.forceRefresh;
            DnsRecord r = forceRefresh ? this.cache.get(hostname) : null;
            if (r != null) {
                // A stale hit is still returned at once; the refresh is only scheduled. tryLock
                // keeps this path from blocking: if another thread holds the host lock for a
                // lookup, nothing is scheduled.
                if (r.isStale()) {
                    ReentrantLock lock = hostLocks.computeIfAbsent(hostname, new DnsFunction(hostname, 0));
                    if (lock.tryLock()) {
                        String threadName = Thread.currentThread().getName();
                        HttpDnsLogger.logInfo("DnsManager", "The host: " + hostname + " cache is need update at thread " + threadName);
                        boolean queued;
                        synchronized (this.refreshingHosts) {
                            // add returns false when the host is already queued, so a second stale
                            // hit does not queue a duplicate refresh. refreshHost removes the host
                            // when it finishes.
                            queued = this.refreshingHosts.add(hostname);
                        }
                        if (queued) {
                            HttpDnsLogger.logInfo("DnsManager", "The host: " + hostname + " addon refreshing host list at thread " + Thread.currentThread().getName() + ", wait for execute.");
                            boolean finalAllowStale = allowStale;
                            ThreadPoolManager.getInstance().execute(() -> {
                                refreshHost(this, finalAllowStale, hostname);
                            });
                        } else {
                            HttpDnsLogger.logInfo("DnsManager", "The host: " + hostname + " is refreshing cache, can do noting at current thread.");
                        }
                        // Released as soon as the refresh is queued; the lock guards only the
                        // check above, not the refresh itself.
                        lock.unlock();
                    } else {
                        HttpDnsLogger.logInfo("DnsManager", "The host: " + hostname + " is refreshing, get lock fail, and do nothing at current thread.");
                    }
                }
                HttpDnsLogger.logInfo("DnsManager", "The host: " + hostname + " result from cache. ");
                notifyResult(ReportEvent.ANALYSIS, r);
                return r;
            } else {
                ReentrantLock lock = hostLocks.computeIfAbsent(hostname, new DnsFunction(hostname, 0));
                // Threads missing the same host wait here. The cache is read again after the lock
                // is taken, so waiters reuse the record the first thread saved instead of
                // repeating the lookup.
                lock.lock();
                r = forceRefresh ? this.cache.get(hostname) : null;
                if (r == null) {
                    List<DnsResolver> resolvers = this.resolvers;
                    List<String> whitelist = this.whitelist;
                    // Example: with null options and remoteFirst true, the remote resolvers are
                    // tried first and the local resolver only when they return null.
                    if (allowStale) {
                        r = lookupFromRemote(resolvers, whitelist, hostname);
                        if (r == null) {
                            r = lookupLocal(hostname);
                        }
                    } else {
                        r = lookupLocal(hostname);
                        if (r == null) {
                            r = lookupFromRemote(resolvers, whitelist, hostname);
                        }
                    }

                    // Only successful lookups are cached, so after a miss the next call tries
                    // again.
                    if (r != null) {
                        this.cache.save(Collections.singletonList(r));
                    }
                }

                lock.unlock();
                if (r != null) {
                    this.notifyResult(ReportEvent.ANALYSIS, r);
                    return r;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * 多域名解析
     * @param dnsManager 管理器实例
     * @param hostnames 域名集合
     */
    public static void multiLookupByPriority(DnsManager dnsManager, String[] hostnames) {
        // Batch form of resolve, without cache reads. Every host must pass isValidHostname or the
        // whole batch resolves nothing. Lookups go remote-first or local-first according to
        // remoteFirst, and any records found are saved and reported one by one.
        boolean allowStale = dnsManager.remoteFirst;
        List<String> hosts = Arrays.asList(hostnames);
        List<DnsResolver> resolvers = dnsManager.resolvers;
        List<String> whitelist = dnsManager.whitelist;
        List<DnsRecord> records = null;
        Iterator iterator = hosts.iterator();
        boolean interrupt = false;

        // The loop only walks the names for validation. A valid name continues; reaching the end,
        // or the first invalid name, falls through to the single lookup pass, which ends with
        // break.
        while(true) {
            if (iterator.hasNext()) {
                String host = (String)iterator.next();
                if (isValidHostname(host)) {
                    continue;
                }

                HttpDnsLogger.logDebug("DnsManager", "multiLookupByPriority Invalid hostname detected: " + host);
                interrupt = true;
            }

            if (interrupt) {
                records = Collections.emptyList();
            } else if (allowStale) {
                // A null or empty remote result falls back to a local batch. In the other order,
                // the remote fallback may return null, which the check below allows for.
                records = dnsManager.lookupBatchFromRemote(resolvers, whitelist, hosts);
                if (records == null || records.size() == 0) {
                    records = dnsManager.lookupBatchLocal(hosts);
                }
            } else {
                records = dnsManager.lookupBatchLocal(hosts);
                if (records.size() == 0) {
                    records = dnsManager.lookupBatchFromRemote(resolvers, whitelist, hosts);
                }
            }

            if (records != null && records.size() > 0) {
                dnsManager.cache.save(records);
                iterator = records.iterator();

                while(iterator.hasNext()) {
                    DnsRecord record = (DnsRecord)iterator.next();
                    dnsManager.notifyResult(ReportEvent.ANALYSIS, record);
                }
            }
            break;
        }
    }

    /**
     * Accepts only ASCII letters, digits, dots and hyphens, with no leading or trailing hyphen.
     * Example: "a-1.b" passes, while "-a.b" and "a_1.b" fail. A null name throws.
     */
    private static boolean isValidHostname(String hostname) {
        return hostname.matches("^[a-zA-Z0-9.-]+$") &&
                !hostname.startsWith("-") &&
                !hostname.endsWith("-");
    }

    /**
     * 后台刷新单个域名的缓存
     */
    public static void refreshHost(DnsManager dnsManager, boolean allowStale, String hostname) {
        // Runs on the thread pool once resolve has queued hostname. It looks the host up in the
        // order allowStale gives and saves any record found; when nothing resolves, the stale
        // record stays cached. It ends by removing hostname from refreshingHosts, so a later stale
        // hit can queue a new refresh.
        List<DnsResolver> resolvers = dnsManager.resolvers;
        List<String> whitelist = dnsManager.whitelist;
        DnsRecord r;
        if (allowStale) {
            r = dnsManager.lookupFromRemote(resolvers, whitelist, hostname);
            if (r == null) {
                r = dnsManager.lookupLocal(hostname);
            }
        } else {
            r = dnsManager.lookupLocal(hostname);
            if (r == null) {
                r = dnsManager.lookupFromRemote(resolvers, whitelist, hostname);
            }
        }

        if (r != null) {
            dnsManager.cache.save(Collections.singletonList(r));
        }

        synchronized (dnsManager.refreshingHosts) {
            dnsManager.refreshingHosts.remove(hostname);
        }

    }

    /**
     * A null result is reported as a failure with a record built from the hostname alone. A
     * success is reported after the TTL override.
     */
    private DnsRecord lookupLocal(String hostname) {
        DnsRecord r = this.localLookup.lookup(hostname);
        if (r == null) {
            this.notifyResult(ReportEvent.DNS_SERVICE_FAILURE, DnsRecord.create(1, hostname));
        } else {
            // A positive ttl replaces the resolver's own TTL, and zero or less keeps it. Example:
            // with ttl 120, the record saved from this lookup carries TTL 120.
            long expired = this.ttl;
            if (expired > 0L) {
                DnsRecord.Builder builder = r.toBuilder();
                builder.setTtl(expired);
                r = builder.build();
            }

            this.notifyResult(ReportEvent.DNS_SERVICE_SUCCESS, r);
        }

        return r;
    }

    /**
     * Rejects invalid names. When the whitelist is non-empty, it also rejects names that are not
     * on it; a null or empty whitelist allows every valid name. Resolvers are tried in list order
     * and the first non-null record wins. Each resolver that fails is reported with its priority.
     */
    private DnsRecord lookupFromRemote(List<DnsResolver> resolvers, List<String> whitelist, String hostname) {
        if (!isValidHostname(hostname)) {
            HttpDnsLogger.logDebug("DnsManager", "lookupFromRemote Invalid hostname detected: " + hostname);
            return null;
        } else if (whitelist != null && whitelist.size() != 0 && !whitelist.contains(hostname)) {
            HttpDnsLogger.logWarn("DnsManager", "The host: " + hostname + " is not on whitelist.");
            return null;
        } else if (resolvers != null) {
            Iterator iterator = resolvers.iterator();

            while(iterator.hasNext()) {
                DnsResolver resolver = (DnsResolver)iterator.next();
                DnsRecord r = resolver.lookup(hostname);
                if (r != null) {
                    long expired = this.ttl;
                    if (expired > 0L) {
                        DnsRecord.Builder builder = r.toBuilder();
                        builder.setTtl(expired);
                        r = builder.build();
                    }

                    this.notifyResult(ReportEvent.DNS_SERVICE_SUCCESS, r);
                    return r;
                }

                this.notifyResult(ReportEvent.DNS_SERVICE_FAILURE, DnsRecord.create(resolver.getPriority(), hostname));
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Records without IPs are reported as failures and dropped. The rest get the TTL override and
     * are returned, so an empty list means nothing resolved.
     */
    private ArrayList lookupBatchLocal(List<String> hostnames) {
        List<DnsRecord> records = this.localLookup.lookupAll(hostnames);
        ArrayList<DnsRecord> resp = new ArrayList(records.size());
        if (records.size() > 0) {
            Iterator iterator = records.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    DnsRecord r = (DnsRecord)iterator.next();
                    if (r.hasIps()) {
                        long expired = this.ttl;
                        if (expired > 0L) {
                            DnsRecord.Builder builder = r.toBuilder();
                            builder.setTtl(expired);
                            r = builder.build();
                        }

                        this.notifyResult(ReportEvent.DNS_SERVICE_SUCCESS, r);
                        resp.add(r);
                    } else {
                        this.notifyResult(ReportEvent.DNS_SERVICE_FAILURE, r);
                    }
                }

                return resp;
            }
        } else {
            return resp;
        }
    }

    /**
     * Any non-null whitelist filters targets here, so an empty whitelist leaves no target and
     * returns null. Example: hosts [a, b] with whitelist [a] queries only a and logs b as not on
     * the whitelist.
     */
    private ArrayList lookupBatchFromRemote(List<DnsResolver> resolvers, List<String> whitelist, List<String> hostnames) {
        if (resolvers != null) {
            ArrayList<String> targets = new ArrayList(hostnames);
            ArrayList<String> unknownHosts = new ArrayList(hostnames);
            if (whitelist != null) {
                targets.retainAll(whitelist);
                unknownHosts.removeAll(whitelist);
                if (unknownHosts.size() > 0) {
                    HttpDnsLogger.logWarn("DnsManager", "Found host is not on whitelist, such as: " + unknownHosts);
                }
            }

            if (targets.size() == 0) {
                return null;
            } else {
                ArrayList resp = null;
                Iterator resolverIterator = resolvers.iterator();

                // The first resolver that returns any records answers the whole batch; its records
                // without IPs, and targets it left out, are not retried with later resolvers. A
                // resolver that returns an empty list has every target reported as failed with its
                // priority. If every resolver does that, resp stays null.
                while(resolverIterator.hasNext()) {
                    DnsResolver resolver = (DnsResolver)resolverIterator.next();
                    List<DnsRecord> records = resolver.lookupAll(targets);
                    if (records.size() > 0) {
                        resp = new ArrayList(records.size());
                        Iterator recordIterator = records.iterator();

                        while(recordIterator.hasNext()) {
                            DnsRecord r = (DnsRecord)recordIterator.next();
                            if (r.hasIps()) {
                                long expired = this.ttl;
                                if (expired > 0L) {
                                    DnsRecord.Builder builder = r.toBuilder();
                                    builder.setTtl(expired);
                                    r = builder.build();
                                }

                                resp.add(r);
                                this.notifyResult(ReportEvent.DNS_SERVICE_SUCCESS, r);
                            } else {
                                this.notifyResult(ReportEvent.DNS_SERVICE_FAILURE, r);
                            }
                        }

                        return resp;
                    }

                    Iterator targetIterator = targets.iterator();

                    while(targetIterator.hasNext()) {
                        String target = (String)targetIterator.next();
                        this.notifyResult(ReportEvent.DNS_SERVICE_FAILURE, DnsRecord.create(resolver.getPriority(), target));
                    }
                }

                return resp;
            }
        } else {
            return null;
        }
    }

    /**
     * Resolves with null options, so the cache is used and the order follows remoteFirst. A
     * configured strategy is cast to IpRaceSelector to reorder the IPs, so it must be one. Returns
     * null when nothing resolved or the list ends up empty.
     */
    public final String getFirstIp(String host) {
        String ip = null;
        DnsRecord r = resolve(host, null);
        List<String> ipList = r == null ? Collections.emptyList() : r.getIps();
        IpRaceCallback strategy = this.strategy;
        if (strategy != null) {
            ipList = ((IpRaceSelector) strategy).getBestIps(host, ipList);
        }
        if(!ipList.isEmpty()) {
            ip = ipList.get(0);
        }
        return ip;
    }

    /**
     * Moves the given ips to the front of the cached record's IP list and saves the result. The
     * LinkedHashSet keeps the given order and drops duplicates, so ips [b] with cached [a, b, c]
     * becomes [b, a, c]. Returns false when the host is not cached or when rebuilding or saving
     * throws.
     */
    public final boolean preferIpsFirst(String host, ArrayList ips) {
        DnsRecord r = this.cache.get(host);
        if (r == null) {
            HttpDnsLogger.logVerbose("DnsManager", "Cache is not host:'" + host + "', ignore operation.");
            return false;
        } else {
            try {
                List<String> newIps = r.getIps();
                LinkedHashSet<String> rearrangeIps = new LinkedHashSet<>(ips);
                if(newIps != null && !newIps.isEmpty()) {
                    rearrangeIps.addAll(newIps);
                }
                DnsRecord.Builder builder = r.toBuilder();
                builder.setIps(new ArrayList<>(rearrangeIps));
                r = builder.build();
                this.cache.save(Collections.singletonList(r));
                HttpDnsLogger.logInfo("DnsManager", "Dns cache refresh success. Special ips move to first.");
            } catch (Exception e) {
                HttpDnsLogger.logWarn("DnsManager", "PreferIpsFirst error, so return false. cause is: " + e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * All or nothing: one invalid name aborts the call, with only a debug log, before anything is
     * queued. An empty array gets the same warning as null.
     */
    final void preload(String[] hosts) {
        if (hosts != null && hosts.length != 0) {
            String[] hostArray = hosts;
            int count = hosts.length;

            for(int index = 0; index < count; ++index) {
                String host = hostArray[index];
                if (!isValidHostname(host)) {
                    HttpDnsLogger.logDebug("DnsManager", "preload Invalid hostname detected: " + host);
                    return;
                }
            }

            ThreadPoolManager.getInstance().execute(() -> multiLookupByPriority(this, hosts));
        } else {
            HttpDnsLogger.logWarn("DnsManager", "Preload fail because hosts is null");
        }
    }

    /**
     * Reports only when a callback or listeners are set. The task goes to ThreadPoolManager.report
     * rather than running inline.
     */
    private void notifyResult(ReportEvent event, DnsRecord dnsRecord) {
        if (this.callback != null || this.observers != null) {
            ThreadPoolManager.getInstance().report(new NetworkReportTask(this.observers, this.callback, event, dnsRecord));
        }
    }

    /**
     * Replaces every setting under the object lock, but the lookups read the fields without taking
     * that lock. isEnabled sets remoteFirst, getHttpClient the callback, getClientInterceptors the
     * observers, getAppInterceptors the resolvers, getHosts the whitelist, getTimeoutSeconds the
     * ttl, and getResolveStrategy the strategy.
     */
    public synchronized void setConfig(HttpDnsManager.HttpDnsConfig config) {
        this.localLookup.setIpPriority(config.getIpVersion());
        this.remoteFirst = config.isEnabled();
        this.callback = config.getHttpClient();
        this.observers = config.getClientInterceptors();
        this.resolvers = config.getAppInterceptors();
        this.whitelist = config.getHosts();
        this.ttl = config.getTimeoutSeconds();
        this.strategy = config.getResolveStrategy();
    }
}
