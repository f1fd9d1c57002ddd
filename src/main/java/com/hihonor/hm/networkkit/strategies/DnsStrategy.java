/*
 * Installs an HttpDnsResolver into the OkHttp client as its Dns. When a call fails with a
 * connect-type error, it refreshes that host's cache entry and retries the call once. DnsConfig is
 * parsed from JSON or filled through setters, then handed to the resolver. apply must run before
 * the refresh path can work, because httpDns is only created there. updateStrategyConfig replaces
 * the stored config and forwards it once a resolver exists, and the constructor registers a report
 * provider with the shared ReportManager.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseInterceptor;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.LorlaRioConfig;
import configurer.BuilderConfigurer;
import app.dns.resolver.DnsResolver;
import app.dns.resolver.LocalDnsResolver;
import dnsservice.HonorDnsService;
import dnsservice.TencentDnsService;
import logging.Logger2;
import report.ReportManager;
import resolver.HttpDnsResolver;

/**
 * DnsStrategy
 * 支持HTTP域名解析，提供DNS解析和缓存功能，支持自定义DNS服务端如localDns,honorDns等
 */
public final class DnsStrategy extends BaseInterceptor implements BuilderConfigurer {
    private final static String TAG = "DnsStrategy";
    private Context context;
    private DnsConfig config;
    private HttpDnsResolver httpDns;

    public DnsStrategy(Context context, DnsConfig config) {
        // A null config is logged and fails construction with NullPointerException, so apply can
        // rely on config being set unless updateStrategyConfig later passes null.
        if (config == null) {
            Logger2.error(TAG, "init httpDns error,config is null");
            throw new NullPointerException("dns config is null");
        }

        this.context = context;
        this.config = config;
        // Each constructed instance registers its own provider with the shared ReportManager.
        ReportManager.getInstance().addReportInfoProvider(new LorlaRioInfoProvider(this));
    }

    /**
     * Holds DNS settings, filled either by the JSON constructor or by setters that override single
     * values. Defaults are ttl 60, cache enabled, ipPriority 0 and IP race off, and the arrays and
     * alternateIps start null.
     */
    public static class DnsConfig {
        private boolean httpPriority;
        private long ttl = 60;
        private HashMap alternateIps;
        private String[] preloadHosts;
        private String[] whiteList;
        private final ArrayList<DnsResolver> services = new ArrayList<>();
        private boolean cacheEnabled = true;
        private int ipPriority = 0;
        private long ipRaceTimeMinutes;
        private boolean enableIpRace;
        private LorlaRioConfig reportConfig;

        /**
         * Returns an empty array for a null or empty JSON array. An element that getString fails
         * on is logged and left null in its slot, so callers may see null entries.
         */
        private static String[] jsonArrayToStringArray(JSONArray jsonArray) {
            if (jsonArray == null || jsonArray.length() == 0) {
                return new String[0];
            }

            String[] ret = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ret[i] = jsonArray.getString(i);
                } catch (JSONException e) {
                    Logger2.error(TAG, "jsonArrayToArray error:" + e.getMessage());
                }
            }
            return ret;
        }

        /**
         * All reads share one try, in order. httpPriority, enableIpRace and ipRaceTimeMinutes use
         * throwing getters, so a missing one is caught, logged, and leaves every later field at
         * its default. For ttl, {"localTTL":120} gives 120, {"ttl":30,"localTTL":120} gives 30,
         * and neither key keeps 60.
         */
        private void readFromConfigJson(JSONObject config) {
            try {
                httpPriority = config.getBoolean("httpPriority");
                JSONArray whiteArray = config.optJSONArray("whiteList");
                whiteList = jsonArrayToStringArray(whiteArray);

                // 未配置ttl时读取localTTL配置
                ttl = config.optLong("ttl", config.optLong("localTTL", ttl));
                JSONArray preloadHostsArray = config.optJSONArray("preloadHosts");
                preloadHosts = jsonArrayToStringArray(preloadHostsArray);

                ipPriority = config.optInt("ipPriority", 0);
                cacheEnabled = config.optBoolean("cacheEnabled", true);

                // Each servicesConfig entry adds a resolver by serviceName, in array order.
                // Entries that are not objects, have no name, have an unknown name, or whose
                // fromJson returns null are skipped. A repeated name adds a second resolver.
                JSONArray servicesArray = config.optJSONArray("servicesConfig");
                if (servicesArray != null) {
                    for (int i = 0; i < servicesArray.length(); i++) {
                        JSONObject service = servicesArray.optJSONObject(i);
                        if (service == null) {
                            continue;
                        }
                        String serviceName = service.optString("serviceName", "");
                        if (TextUtils.isEmpty(serviceName)) {
                            continue;
                        }
                        switch (serviceName) {
                            case "localDns":
                                services.add(new LocalDnsResolver());
                                break;
                            case "honorDns":
                                HonorDnsService sDnsService = HonorDnsService.fromJson(service);
                                if (sDnsService != null) {
                                    services.add(sDnsService);
                                }
                                break;
                            case "tencentDns":
                                TencentDnsService tencentService = TencentDnsService.fromJson(service);
                                if (tencentService != null) {
                                    services.add(tencentService);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Only the presence of the reportConfig key is checked here. intervalDays (default
                // 10) and collectUrl are then read from this same top-level object.
                if (config.has("reportConfig")) {
                    int intervalDays = config.optInt("intervalDays", 10);
                    String collectUrl = config.optString("collectUrl");
                    reportConfig = new LorlaRioConfig(intervalDays, collectUrl);
                }
                // A missing enableIpRace or ipRaceTimeMinutes throws here, which also skips the
                // alternateIps block below.
                this.enableIpRace = config.getBoolean("enableIpRace");
                this.ipRaceTimeMinutes = config.getLong("ipRaceTimeMinutes");

                if (config.has("alternateIps")) {
                    JSONArray alternateIpsArray = config.getJSONArray("alternateIps");
                    int length = alternateIpsArray.length();
                    // An empty alternateIps array returns early, leaving alternateIps as it was,
                    // which is null for a fresh config.
                    if (length <= 0) {
                        return;
                    }
                    // A capacity of length / 0.75 + 1 keeps the entries under the default load
                    // factor without resizing. For 3 hosts it is (int) 4.0 + 1 = 5.
                    HashMap<String, Collection<String>> domainMapIps = new HashMap<>((int) (length / 0.75f) + 1);
                    for (int ipIndex = 0; ipIndex < length; ipIndex++) {
                        JSONObject ipItem = alternateIpsArray.getJSONObject(ipIndex);
                        String host = ipItem.getString("host");
                        JSONArray ipsArray = ipItem.getJSONArray("ips");
                        String[] ips = jsonArrayToStringArray(ipsArray);
                        // A host listed twice keeps only its last IP list. An item missing host or
                        // ips throws and leaves alternateIps unset.
                        domainMapIps.put(host, Arrays.asList(ips));
                    }
                    this.alternateIps = domainMapIps;
                }
            } catch (Exception e) {
                Logger2.error(TAG, "getDnsConfig error:" + e.getMessage());
            }
        }

        /**
         * A null jsonObject makes the first getBoolean throw NullPointerException, which
         * readFromConfigJson catches and logs, so every field keeps its default.
         */
        public DnsConfig(JSONObject jsonObject) {
            readFromConfigJson(jsonObject);
        }

        public final Map<String, Collection<String>> getAlternateIps() {
            return alternateIps;
        }

        public final List<DnsResolver> getServices() {
            return services;
        }

        public final long getTtl() {
            return ttl;
        }

        public final boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public final int getIpPriority() {
            return ipPriority;
        }

        public final long getIpRaceTimeMinutes() {
            return ipRaceTimeMinutes;
        }

        public final String[] getWhiteList() {
            return whiteList;
        }

        public final boolean isHttpPriority() {
            return httpPriority;
        }

        public final LorlaRioConfig getReportConfig() {
            return reportConfig;
        }

        public final String[] getPreloadHosts() {
            return preloadHosts;
        }

        public DnsConfig() {
        }

        public final void setTtl(long ttl) {
            // A ttl of 0 or below is ignored and the previous ttl is kept.
            if (ttl > 0) {
                this.ttl = ttl;
            }
        }

        public final void setAlternateIps(HashMap alternateIps) {
            this.alternateIps = alternateIps;
        }

        public final void setPreloadHosts(String[] preloadHosts) {
            this.preloadHosts = preloadHosts;
        }

        public final void setIpRaceTime(long time, TimeUnit unit) {
            // Stores whole minutes, truncating. 90 SECONDS becomes 1 and 30 SECONDS becomes 0,
            // while a non-positive time is ignored.
            if (time > 0) {
                this.ipRaceTimeMinutes = unit.toMinutes(time);
            }
        }

        public final void enableIpRace() {
            this.enableIpRace = true;
        }

        public final boolean isEnableIpRace() {
            return enableIpRace;
        }

        public final void setWhiteList(String[] whiteList) {
            this.whiteList = whiteList;
        }
    }

    /**
     * Builds the resolver from the current context and config and installs it as the builder's
     * Dns. A second call replaces httpDns, so later refreshes and config updates go to the newest
     * resolver.
     */
    @Override
    public void apply(OkHttpClient.Builder builder) {
        httpDns = new HttpDnsResolver(context, config);
        builder.dns(httpDns);
    }

    /**
     * Proceeds once. On IOException it decides whether the failure looks like a stale address, and
     * only then refreshes the host's cache entry and proceeds a second time. Any other failure, or
     * a refresh that returns false, rethrows the original exception, and an exception from the
     * retry propagates as it is.
     */
    @Override
    public Response intercept(Interceptor.Chain chain, Request request) {
        try {
            try {
                Response response = chain.proceed(request);
                if (response.code() == 429 || response.code() == 503) {
                    String value = response.header("Retry-After");
                }
                return response;
            } catch (IOException e) {
                boolean isNeedRefresh = false;
                // A ConnectException always qualifies. A SocketTimeoutException qualifies only
                // when its message, lowercased, contains "failed to connect to".
                if (e instanceof ConnectException) {
                    isNeedRefresh = true;
                }

                if (!isNeedRefresh && e instanceof SocketTimeoutException) {
                    String message = e.getMessage();
                    if (message != null && message.toLowerCase(Locale.ROOT).contains("failed to connect to")) {
                        isNeedRefresh = true;
                    }
                }

                // Refreshes when the text after "certificate" does not contain the request's top
                // private domain. A null message, a missing "certificate" or no top private domain
                // means no refresh.
                if (e instanceof SSLPeerUnverifiedException) {
                    String message = e.getMessage();
                    String host = request.url().topPrivateDomain();
                    boolean sslNeedRefresh;
                    if (message == null || host == null || message.indexOf("certificate") < 0) {
                        sslNeedRefresh = false;
                    } else {
                        sslNeedRefresh = message.substring(message.indexOf("certificate")).contains(host) != true;
                    }
                    // For this exception type the two checks above cannot have set the flag, so
                    // the certificate test alone decides.
                    isNeedRefresh = sslNeedRefresh;
                }

                if (!isNeedRefresh) {
                    throw e;
                }
                // Before apply has created httpDns, or when the resolver has no cache, no refresh
                // happens and the original exception is rethrown.
                if (httpDns != null && httpDns.getDnsCache() != null) {
                    //强制刷新dns解析解析
                    String host = request.url().host();
                    if (httpDns.refreshDnsCache(host)) {
                        Logger2.debug(TAG, "Connection Failure, refresh dns cache success." );
                        //刷新dns后重连
                        return chain.proceed(request);
                    } else {
                        Logger2.debug(TAG, "Connection Failure, refresh dns cache failure." );
                    }
                }
                throw e;
            }
        } catch (IOException e) {
            // 方法签名未声明IOException，原样抛出
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getName() {
        return "dns";
    }

    /**
     * 更新DNS配置
     */
    public void updateStrategyConfig(DnsConfig config) {
        // The stored config is what a later apply uses, and an existing resolver receives it at
        // once.
        this.config = config;
        if (null != httpDns) {
            httpDns.updateStrategyConfig(config);
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is unchecked and T is inferred as
     * RuntimeException at the call site, so a checked IOException passes out of intercept
     * unchanged. The return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
