/*
 * Process-wide DNS helper, created lazily once, that keeps a DomainState per domain name and
 * supplies a resolve-logger factory. getDomainState returns a domain's state code. It creates the
 * entry when absent, or resets it, whenever the state is 5, so that the state becomes 4. The
 * constructor also starts a single-thread executor named "DNS_DNManager".
 */
package net.zalrorix;

import android.text.TextUtils;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.log.ResolveLogger;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class DnsManager {
    private static volatile DnsManager instance;
    private ConcurrentHashMap<String, DomainState> domainStates;
    private ExecutorService executor;
    private ResolveLogger.LoggerFactory eventListenerFactory;

    private DnsManager() {
        this.domainStates = new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        this.executor = ExecutorsUtils.newSingleThreadExecutor("DNS_DNManager");
        new ConcurrentHashMap<>();
    }

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the default factory on first use unless setEventListenerFactory already installed
     * one.
     */
    public final ResolveLogger.LoggerFactory getEventListenerFactory() {
        if (this.eventListenerFactory == null) {
            this.eventListenerFactory = ResolveLogger.createFactory();
        }
        return this.eventListenerFactory;
    }

    public final int getDomainState(String domain) {
        DomainState domainState;
        if (TextUtils.isEmpty(domain)) {
            domainState = null;
        } else {
            domainState = this.domainStates.get(domain);
            // A missing entry or one in state 5 is reset to 4 and stored, so the call returns 4.
            // Any other state is returned as it stands.
            if (domainState == null || domainState.getState() == 5) {
                if (domainState == null) {
                    domainState = new DomainState();
                }
                domainState.resetState();
                this.domainStates.put(domain, domainState);
                // Exceeding 128 entries only logs a warning; the new entry is still kept and
                // nothing is evicted.
                if (this.domainStates.size() > 128) {
                    Logger.w("DNManager", "domain state hashmap exceed max size!");
                }
            }
        }
        // An empty or null domain returns 4, the same code as a freshly reset state, and stores
        // nothing.
        if (domainState == null) {
            return 4;
        }
        return domainState.getState();
    }

    /**
     * A null factory is ignored, keeping the current or lazily created one.
     */
    public void setEventListenerFactory(ResolveLogger.LoggerFactory eventListenerFactory) {
        if (eventListenerFactory != null) {
            this.eventListenerFactory = eventListenerFactory;
        }
    }
}
