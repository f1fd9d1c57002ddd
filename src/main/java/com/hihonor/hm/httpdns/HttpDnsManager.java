/*
 * Builds DNS managers on top of a record cache, trying the database-backed cache first and falling
 * back to the in-memory one if opening it throws. A lazily created process-wide singleton stores
 * the context; the static create returns a new configured manager on every call, while init builds
 * one shared client only on its first call. HttpDnsConfig holds final fields copied from its
 * Builder, which validates host names, stores the timeout in whole seconds and accumulates
 * interceptor lists. IpVersion maps integer codes to enum constants.
 */
package com.hihonor.hm.httpdns;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.hihonor.adsdk.base.net.dns.HnDnsDataReporter;
import com.hihonor.hm.httpdns.data.cache.DbDnsCache;
import com.hihonor.hm.httpdns.data.cache.DnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryDnsCache;
import com.hihonor.hm.httpdns.utils.HttpDnsLogger;

import adsdk.net.ReportListener;
import app.dns.resolver.DnsResolver;
import app.dns.resolver.IpRaceCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HttpDns的管理工具
 */
public class HttpDnsManager {

    /**
     * Flipped from false to true once, by the first init call; create never touches it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Assigned only inside init; managers returned by create are not kept here.
     */
    private DnsManager client;

    /**
     * Overwritten by every create call, but by init only on its first call.
     */
    private Context context;

    private HttpDnsManager() {
    }

    /**
     * DbDnsCache's constructor opens the database, so any exception from that open ends up here
     * and the manager gets the memory cache instead. Because the DB singleton is left unassigned
     * when its constructor throws, a later call tries the database again.
     */
    private static DnsCache createDnsCache(Context context) {
        try {
            return DbDnsCache.getInstance(context);
        } catch (Exception e) {
            HttpDnsLogger.logWarn("HttpDns", "[getDnsCache]:" + e.getMessage());
            return MemoryDnsCache.getInstance();
        }
    }

    /**
     * Returns the same holder object that create writes its context into, so getContext reflects
     * the latest create call.
     */
    public static HttpDnsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建HttpDns的管理器
     */
    public static DnsManager create(Context context, HttpDnsConfig config, String... hosts) {
        // The singleton is used here only to remember the context. Each call builds and returns
        // its own DnsManager, applies config only when it is non-null, and preloads only when at
        // least one host is given, so create(ctx, null) yields a manager with neither step
        // applied.
        HttpDnsManager instance = InstanceHolder.instance;
        // Activities and Services are swapped for the application context, so the long-lived
        // singleton holds the application context rather than a component instance; other Context
        // types are stored unchanged.
        context = context instanceof Activity || context instanceof Service ? context.getApplicationContext() : context;
        instance.context = context;
        // createDnsCache returns a singleton, so managers made by separate create calls share one
        // cache.
        DnsManager mgr = new DnsManager(createDnsCache(instance.context));
        if (config != null) {
            mgr.setConfig(config);
        }
        if (hosts != null && hosts.length > 0) {
            mgr.preload(hosts);
        }
        return mgr;
    }

    /**
     * Returns null until create or init has run once.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * 初始化方法
     */
    public void init(Context context) {
        // compareAndSet lets exactly one caller through; later calls, even with a different
        // context, change nothing and do not throw.
        if (this.initialized.compareAndSet(false, true)) {
            context = context instanceof Activity || context instanceof Service ? context.getApplicationContext() : context;
            this.context = context;
            this.client = new DnsManager(createDnsCache(context));
            if (!this.initialized.get()) {
                throw new IllegalStateException("HttpDns is not initialized, "
                        + "call HttpDns.getInstance().init() first.");
            }
            // Unlike create, which skips setConfig when no config is given, init always passes
            // null here.
            this.client.setConfig(null);
        }
    }

    public static final class DnsOptions {
        public boolean allowStale;
        public boolean forceRefresh;
    }

    /**
     * Holder class: the instance is built when the holder is first touched, by getInstance or
     * create, and the JVM's class initialization makes that single construction thread-safe.
     */
    static final class InstanceHolder {
        private static final HttpDnsManager instance = new HttpDnsManager();
    }

    /**
     * 枚举类型IpVersion用来规范标识应用使用的IP类型。
     */
    public enum IpVersion {

        DEFAULT(0),

        /**
         * IPv4类型
         */
        IP_V4(1),

        /**
         * IPv6类型
         */
        IP_V6(2);

        final int value;

        IpVersion(int value) {
            this.value = value;
        }

        /**
         * getByValue
         *
         * @param value value
         * @return IpVersion，没有匹配的值时返回DEFAULT
         */
        public static IpVersion getByValue(int value) {
            // Linear scan over the three constants: getByValue(2) returns IP_V6, getByValue(0)
            // matches DEFAULT directly, and an unknown code such as 5 also falls back to DEFAULT.
            for (IpVersion version : IpVersion.values()) {
                if (version.value == value) {
                    return version;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * HttpDnsConfig是用来设置SDK级别的通用的配置
     *
     */
    public static class HttpDnsConfig {

        private final HnDnsDataReporter httpClient;

        private final IpVersion ipVersion;

        private final IpRaceCallback resolveStrategy;

        /**
         * Whole seconds, as converted by Builder.setTimeout; 0 when no timeout was set.
         */
        private final long timeoutSeconds;

        private final List<String> hosts;

        private final List<DnsResolver> appInterceptors;

        private final List<ReportListener> clientInterceptors;

        /**
         * False unless the builder's setEnabled(true) was called.
         */
        private final boolean enabled;

        /**
         * 获取设置的DnsDataReporter。
         *
         * @return 返回设置的DnsDataReporter，如果没有设置，则返回null
         */
        public final HnDnsDataReporter getHttpClient() {
            return this.httpClient;
        }

        /**
         * 获取与HttpDnsConfig相关的ReportListener列表。
         *
         * @return ReportListener列表，如果没有设置则返回null
         */
        public final List<ReportListener> getClientInterceptors() {
            return this.clientInterceptors;
        }

        /**
         * 获取HttpDnsConfig中的appInterceptors。
         *
         * @return HttpDnsConfig中的appInterceptors，如果没有设置，则返回null。
         */
        public final List<DnsResolver> getAppInterceptors() {
            return this.appInterceptors;
        }

        public final IpVersion getIpVersion() {
            return this.ipVersion;
        }

        /**
         * 获取当前的IpRaceCallback实例。
         *
         * @return 当前的IpRaceCallback实例
         */
        public final IpRaceCallback getResolveStrategy() {
            return this.resolveStrategy;
        }

        public final long getTimeoutSeconds() {
            return this.timeoutSeconds;
        }

        public final List<String> getHosts() {
            return this.hosts;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Lists are taken by reference, not copied, so calling addClientInterceptors or
         * addAppInterceptor on the same builder after build also changes the list seen by this
         * config.
         */
        private HttpDnsConfig(HttpDnsConfig.Builder builder) {
            this.enabled = builder.enabled;
            this.httpClient = builder.httpClient;
            this.clientInterceptors = builder.clientInterceptors;
            this.appInterceptors = builder.appInterceptors;
            this.hosts = builder.hosts;
            this.timeoutSeconds = builder.timeoutSeconds;
            this.resolveStrategy = builder.resolveStrategy;
            this.ipVersion = builder.ipVersion;
        }

        /**
         * 这是一个静态内部类，用于构建和配置HttpDnsConfig实例
         *
         */
        public static class Builder {

            private boolean enabled;

            private HnDnsDataReporter httpClient;

            private ArrayList clientInterceptors;

            private List<DnsResolver> appInterceptors;

            private IpVersion ipVersion;

            private IpRaceCallback resolveStrategy;

            private long timeoutSeconds;

            private List<String> hosts;

            /**
             * References are copied, except clientInterceptors, which gets its own list.
             * appInterceptors is shared, so addAppInterceptor on this builder appends to the source
             * config's list when that list is non-null.
             */
            Builder(HttpDnsConfig config) {
               this.enabled = config.enabled;
               this.httpClient = config.httpClient;
               // Only the list is new; the ReportListener objects in it are shared with the source
               // config.
               this.clientInterceptors = config.clientInterceptors == null ? null : new ArrayList(config.clientInterceptors);
               this.appInterceptors = config.appInterceptors;
               this.hosts = config.hosts;
               this.timeoutSeconds = config.timeoutSeconds;
               this.resolveStrategy = config.resolveStrategy;
               this.ipVersion = config.ipVersion;
            }

            /**
             * 这是一个用于设置拦截器的方法。如果clientInterceptors字段为
             * null，它会首先初始化为一个新的ArrayList。然后，它将指定的
             * 拦截器数组转换为List并添加到clientInterceptors中。
             *
             * @param interceptors 要添加到clientInterceptors中的拦截器数组
             */
            public final void addClientInterceptors(ReportListener... interceptors) {
               // Null elements in the array are added as-is, unlike setAppInterceptors, which
               // drops them.
               if (this.clientInterceptors == null) {
                   this.clientInterceptors = new ArrayList();
               }
               this.clientInterceptors.addAll(Arrays.asList(interceptors));
            }

            /**
             * 这是一个用于添加App拦截器的方法。如果appInterceptors列表不为null，则直接添加拦截器。
             * 否则，它首先初始化一个新的列表，然后添加拦截器。
             *
             * @param interceptor DnsResolver类型的App拦截器
             */
            public final void addAppInterceptor(DnsResolver interceptor) {
                if (this.appInterceptors != null) {
                    this.appInterceptors.add(interceptor);
                } else {
                    this.appInterceptors = new ArrayList();
                    this.appInterceptors.add(interceptor);
                }
            }

            /**
             * 这是一个用于构建HttpDnsConfig对象的方法。
             * 它首先调用HttpDnsConfig的构造函数，然后返回构造的HttpDnsConfig对象。
             *
             * @return 返回构造的HttpDnsConfig对象
             */
            public final HttpDnsConfig build() {
                return new HttpDnsConfig(this);
            }

            /**
             * set HnDnsDataReporter
             *
             * @param client HnDnsDataReporter
             */
            @Deprecated
            public final void setHttpClient(HnDnsDataReporter client) {
               this.httpClient = client;
            }

            /**
             * 这是一个用于设置enabled字段的方法。
             * 它接受一个布尔值，并将其赋值给enabled字段。
             *
             * @param enabled 布尔值，表示是否启用
             */
            public final void setEnabled(boolean enabled) {
               this.enabled = enabled;
            }

            /**
             * set ip version
             *
             * @param ipVersion IpVersion
             */
            public final void setIpVersion(IpVersion ipVersion) {
               this.ipVersion = ipVersion;
            }

            /**
             * 这是一个用于设置应用程序拦截器的方法。
             * 这个方法接受一个DnsResolver类型的可变参数数组，为null的元素会被跳过。
             * @param interceptors DnsResolver类型的应用程序拦截器
             */
            @Deprecated
            public final void setAppInterceptors(DnsResolver... interceptors) {
                // Replaces any earlier list rather than appending to it; for example, (a, null, b)
                // stores [a, b]. A null array, as opposed to null elements, fails with a
                // NullPointerException when its length is read.
                List<DnsResolver> list = new ArrayList<>(interceptors.length);
                for (DnsResolver interceptor : interceptors) {
                    if (interceptor != null) {
                        list.add(interceptor);
                    }
                }
                this.appInterceptors = list;
            }

            /**
             * 设置超时时间，按秒保存。
             *
             */
            public final void setTimeout(long timeout, TimeUnit timeUnit) {
                // TimeUnit.toSeconds truncates, so 1500 ms is stored as 1 and 999 ms as 0.
                this.timeoutSeconds = timeUnit.toSeconds(timeout);
            }

            /**
             * 这是一个用于设置主机名的方法。它接受一个字符串数组作为参数，其中:
             * @param hosts 要设置的主机名数组。如果参数为null，则hosts将被设置为null。
             */
            public final void setHosts(String[] hosts) {
                if (hosts == null) {
                    this.hosts = null;
                } else {
                    // A host needs at least two characters, must start and end with a letter or
                    // digit, and may contain hyphens and dots only in between. "api.example.com"
                    // and "ab" pass, while "a", "-abc", "abc." and "my_host" fail.
                    String regex = "^[0-9a-zA-Z]+[0-9a-zA-Z\\-\\.]*[0-9a-zA-Z]+$";
                    for (String str : hosts) {
                        // Every entry is checked before assignment, so on the first invalid host
                        // the exception leaves the previous hosts value untouched; a null entry
                        // makes matches throw a NullPointerException.
                        if (!str.matches(regex)) {
                            throw new IllegalArgumentException(
                                    androidx.concurrent.futures.a_2.d("The host: [",
                                            str,
                                            "] is invalid."));
                        }
                    }
                    // Arrays.asList gives a fixed-size view backed by the caller's array, so later
                    // writes to that array show through in the config's host list.
                    this.hosts = Arrays.asList(hosts);
                }
            }

            /**
             * Defaults for a fresh builder: enabled is false, the timeout is 0, and every other
             * field is null, including ipVersion, which is not DEFAULT.
             */
            public Builder() { }
        }

    }

}
