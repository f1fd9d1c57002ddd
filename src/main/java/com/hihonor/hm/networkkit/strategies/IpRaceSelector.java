/*
 * Records, per hostname, when an IP race was last started. When a host resolves to more than one
 * IP and that record is older than the timeout, it starts a thread running an ActionRunnable with
 * this selector, a copy of the IPs and the hostname. getBestIps returns a new list built from the
 * IPs it was given. raceAndUpdate probes every IP in parallel, reorders the list it receives by
 * measured delay and saves it through DnsDatabase.
 */
package com.hihonor.hm.networkkit.strategies;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.dns.resolver.IpRaceCallback;
import com.android.calendar.month.eventholder.ActionRunnable;
import com.hihonor.hm.httpdns.utils.HttpDnsLogger;
import dnscache.DnsDatabase;
import logging.Logger2;

/**
 * IpRaceSelector
 * 域名解析获取多Ip后对Ip进行访问耗时的竞速，且进行缓存，访问域名转成访问速度最快的Ip
 */
public final class IpRaceSelector implements IpRaceCallback {
    /**
     * Maps hostname to the millisecond time a race was last started for it, not to any IP.
     */
    private final ConcurrentHashMap<String, Long> ipCache = new ConcurrentHashMap<String, Long>();
    /**
     * Defaults to 10 minutes, which is 600000 ms; setCacheTimeout replaces it.
     */
    private long cacheTimeoutMillis = TimeUnit.MINUTES.toMillis(10);

    public final ArrayList getBestIps(String hostname, List<String> ips) {
        // An empty input gives an immutable empty list; otherwise a copy is made, so the thread
        // below never gets the caller's list.
        List<String> list = ips.size() == 0 ? Collections.emptyList() : new ArrayList(ips);
        if (ips.size() > 1) {
            Long lastOptTime = ipCache.get(hostname);
            if (lastOptTime == null) {
                lastOptTime = 0L;
            }
            // A host never seen counts as time 0, so its first multi-IP lookup starts a race. The
            // timestamp is stored before the thread starts, so with the default timeout no second
            // race starts within the next 600000 ms.
            if (System.currentTimeMillis() - lastOptTime > cacheTimeoutMillis) {
                ipCache.put(hostname, System.currentTimeMillis());
                new Thread(new ActionRunnable(this, 4, list, hostname)).start();
            }
        }

        // 返回一个新的ArrayList对象
        return new ArrayList(list);
    }

    private static ArrayList toRaceTasks(ArrayList<String> ips) {
        ArrayList racedTasks = new ArrayList();
        for (Object o : ips) {
            String ip = (String) o;
            racedTasks.add(new IpRaceTask(ip));
        }

        return racedTasks;
    }

    public static void raceAndUpdate(IpRaceSelector raceSelector, ArrayList<String> ips, String hostname) {
        // One thread per IP makes every probe run at once. ips must be non-empty, because a pool
        // size of 0 throws IllegalArgumentException.
        ExecutorService executor = Executors.newFixedThreadPool(ips.size());
        try {
            List<Future<IpRaceResult>> futures = executor.invokeAll(toRaceTasks(ips));
            ArrayList<IpRaceResult> results = new ArrayList<>();
            for (Future<IpRaceResult> future : futures) {
                results.add(future.get());
            }
            // Sorts by delayMs, ascending. Unreachable IPs carry 1000 ms, so A reachable at 30 ms,
            // B unreachable and C reachable at 120 ms give the order A, C, B.
            Collections.sort(results);
            // The passed list is rewritten in place, so the caller's list holds the new order
            // after return.
            ips.clear();
            for (IpRaceResult result : results) {
                ips.add(result.ip);
            }
            Logger2.info("IPRace", "IP race done. update cache.");
            DnsDatabase.getInstance().saveIps(hostname, ips);
        } catch (ExecutionException e) {
            HttpDnsLogger.logRaceError("getBestIp: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            HttpDnsLogger.logRaceError("getBestIp: " + e.getMessage(), e);
        } finally {
            executor.shutdown();
        }
    }

    public final void setCacheTimeout(long timeout, TimeUnit unit) {
        cacheTimeoutMillis = unit.toMillis(timeout);
    }

    private static class IpRaceResult implements Comparable<IpRaceResult> {
        String ip;
        boolean reachable;
        long delayMs;

        @Override
        public int compareTo(IpRaceResult ipRaceResult) {
            return (int) (this.delayMs - ipRaceResult.delayMs);
        }
    }

    private static final class IpRaceTask implements Callable<IpRaceResult> {
        private final String ip;

        public IpRaceTask(String ip) {
            this.ip = ip;
        }

        @Override
        public final IpRaceResult call() {
            int timeoutMillis = 1000;
            IpRaceResult result = new IpRaceResult();
            result.ip = ip;

            try {
                long startTime = System.currentTimeMillis();
                // isReachable waits at most 1000 ms. A reachable IP records its measured delay,
                // while an unreachable one or an IOException records the full timeout.
                boolean isReachable = InetAddress.getByName(ip).isReachable(timeoutMillis);
                long endTime = System.currentTimeMillis();
                long delay = endTime - startTime;
                result.reachable = isReachable;
                result.delayMs = isReachable ? delay : timeoutMillis;
                Logger2.info("IPRaceTask", "IP:" + ip + ",success:" + result.reachable +",delayMs:" + result.delayMs);
            } catch (IOException e) {
                Logger2.error("IPRaceTask", "IP (" + ip + ") \u7ade\u901f\u5931\u8d25: " + e);
                result.reachable = false;
                result.delayMs = timeoutMillis;
            }
            return result;
        }
    }
}
