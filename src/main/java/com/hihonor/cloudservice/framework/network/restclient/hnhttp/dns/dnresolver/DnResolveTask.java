/*
 * Base for background tasks that resolve one domain name: subclasses supply the lookup in
 * queryDns, and run drives it and reports the outcome to a ResolveLogger. A result counts as
 * failed when it is null or empty. Only when a LazyUpdateCallback was given does run touch shared
 * state. In that case it writes a successful entry to DnsCache and removes the domain from
 * DnResolverManager.pendingDomains on both success and failure, so a later scheduleLazyUpdate call
 * for that domain is accepted again.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.d_2;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.log.ResolveLogger;
import com.hihonor.framework.common.Logger;

import dnscache.DnsCache;
import net.zalrorix.DnsManager;
import dnsresult.DnsCacheEntry;

public abstract class DnResolveTask implements Runnable {

    private ResolveLogger logger;

    private DnsCacheEntry result;

    protected final String domain;

    private DnResolverManager.LazyUpdateCallback callback;

    DnResolveTask(String domain, DnResolverManager.LazyUpdateCallback lazyUpdateCallback) {
        this.domain = domain;
        // The logger is taken from the DnsManager's event listener factory when the task is built.
        this.logger = DnsManager.getInstance().getEventListenerFactory().createLogger();
        this.callback = lazyUpdateCallback;
    }

    abstract DnsCacheEntry queryDns();

    @Override // java.lang.Runnable
    public final void run() {
        Logger.v("DNResolver", "source:4");
        ResolveLogger resolveLogger = this.logger;
        resolveLogger.getClass();
        String domain = this.domain;
        // A null or empty domain skips the lookup and reports a failure instead.
        if (!TextUtils.isEmpty(domain)) {
            set(queryDns());
            DnsCacheEntry dnsCacheEntry = this.result;
            boolean failed = true;
            if (dnsCacheEntry != null && !dnsCacheEntry.isEmpty()) {
                failed = false;
            }
            DnResolverManager.LazyUpdateCallback lazyUpdateCallback = this.callback;
            if (failed) {
                Logger.i("DNResolver", "query failed, dnsResult is null, domain:" + domain);
                resolveLogger.resolveFail(new Exception(d_2.e("query failed, dnsResult is null, domain:", domain)));
                if (lazyUpdateCallback != null) {
                    Logger.v("DNResolverManager", "lazyUpdateCallback onFailure");
                    // The domain is released even on failure, so the lazy flow can try it again
                    // later.
                    DnResolverManager.pendingDomains.remove(domain);
                    return;
                }
                return;
            }
            resolveLogger.resolveEnd(this.result);
            // Without a callback, a successful result is only logged and is not cached.
            if (lazyUpdateCallback != null) {
                DnsCacheEntry entry = this.result;
                Logger.v("DNResolverManager", "lazyUpdateCallback onRespone : " + entry);
                DnsCache.put(domain, entry);
                DnResolverManager.pendingDomains.remove(domain);
                return;
            }
            return;
        }
        resolveLogger.resolveFail(new Exception("domain == null"));
    }

    /**
     * Holds the lookup result that run reads right after calling queryDns.
     */
    void set(DnsCacheEntry dnsCacheEntry) {
        this.result = dnsCacheEntry;
    }
}
