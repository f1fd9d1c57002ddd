/*
 * Schedules background DNS refreshes and skips domains that are already queued. pendingDomains
 * records the queued domains, and DnResolveTask removes each one when its lookup ends.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver;

import android.text.TextUtils;

import com.hihonor.framework.common.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import executor.DnsExecutor;

public final class DnResolverManager {
    private static final DnsExecutor executor = DnsExecutor.getInstance();

    /**
     * Synchronized because tasks on the executor remove entries while callers add them.
     */
    static Set<String> pendingDomains = Collections.synchronizedSet(new HashSet<>());

    public static void scheduleLazyUpdate(String domain) {
        // The domain is added before the task is queued, so repeat calls made in the meantime
        // return early.
        if (TextUtils.isEmpty(domain) || pendingDomains.contains(domain)) {
            return;
        }
        pendingDomains.add(domain);
        Logger.i("DNResolverManager", "enter Dns lazy update flow, domain: %s, trigger type: %s", domain, "dns_network_change");
        executor.execute(new DomainResolveTask(domain, new LazyUpdateCallback()));
    }

    public static final class LazyUpdateCallback {
    }
}
