/*
 * Lazily created singleton that wraps the HttpDns DnsManager and routes lookups. The constructor
 * builds the manager once, binding it to the API host and attaching the key-based interceptors
 * when they can be loaded. lookup reads a static toggle on every call and uses system DNS when the
 * toggle is off or no manager exists. HnDnsResolver, obtained through getDns, wraps this lookup
 * for OkHttp, and each HttpDns result is reported as an analytics event.
 */
package com.hihonor.adsdk.base.net.dns;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.net.api.ApiUrlProvider;
import com.hihonor.adsdk.base.report.hianalytics.event.HiAnalyticsEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.hm.httpdns.DnsManager;
import com.hihonor.hm.httpdns.HttpDnsManager;
import com.hihonor.hm.httpdns.HttpDnsManager.HttpDnsConfig;

import tencent.dns.TencentHttpDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Dns;

/**
 * http dns 封装类
 *
 */
public final class HttpDnsHolder {
    private static final String TAG = "HttpDnsHolder";

    /**
     * Volatile, so a change from setEnableHttpDns is seen by lookups on other threads; it is
     * checked on every lookup, not at init.
     */
    private static volatile boolean enableHttpDns = true;

    /**
     * Created on the first getDns call and reused afterwards.
     */
    private Dns dnsAdapter;

    /**
     * Stays null when HttpDnsManager creation throws, which sends every lookup to system DNS.
     */
    private DnsManager dnsManager;

    /**
     * 设置 HttpDns 的使用情况
     *
     * @param enable true 使用HttpDns，false 使用本地DnsLookup服务
     */
    public static void setEnableHttpDns(boolean enable) {
        enableHttpDns = enable;
        AdLogger.info(TAG, "enableHttpDns enable=" + enable);
    }

    public static HttpDnsHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static String getHost() {
        String baseUrl = ApiUrlProvider.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            AdLogger.info(TAG, "getHost()...baseUrl is null.");
            return null;
        }

        String host = Uri.parse(baseUrl).getHost();
        AdLogger.info(TAG, "getHost()...host = " + host);
        return host;
    }

    private void initDnsManager() {
        Context context = HnAds.get().getContext();
        // Catching Throwable also covers linkage errors from absent HttpDns classes; returning
        // leaves dnsManager null.
        try {
            String host = getHost();
            if (!TextUtils.isEmpty(host)) {
                this.dnsManager = HttpDnsManager.create(context, null, host);
            } else {
                this.dnsManager = HttpDnsManager.create(context, null);
            }
        } catch (Throwable t) {
            AdLogger.error(TAG, "initDnsManager: No dependency on HttpDns");
            return;
        }

        HttpDnsConfig.Builder builder = new HttpDnsConfig.Builder();
        builder.setHttpClient(new HnDnsDataReporter());

        // Keys reach createWithKeys in the order 0, 2, 1, after the 2000 timeout argument. Any
        // failure here (unreadable asset, wrong piece count, absent classes) is reported as event
        // 30096, and the config is still applied without interceptors.
        try {
            String[] keyParts = DnsConfigLoader.loadKeyParts(HnAds.get().getContext().getResources());
            builder.setAppInterceptors(
                TencentHttpDns.createWithKeys(2000, keyParts[0], keyParts[2], keyParts[1]));
        } catch (Throwable t) {
            new HiAnalyticsEvent("", HiAnalyticsEvents.getReportCallback(), 30096, "No dependency on TencentDns.")
                .report();
            AdLogger.error(TAG, "initDnsManager: No dependency on TencentDns.");
        }

        // dnsManager is non-null here, because the earlier catch returns.
        this.dnsManager.setConfig(builder.build());
        AdLogger.info(TAG, "initDnsManager HttpDns End.");
    }

    public static boolean isEnableHttpDns() {
        return enableHttpDns;
    }

    public DnsManager getDnsManager() {
        return dnsManager;
    }

    private static final class SingletonHolder {
        /**
         * JVM class initialization makes creation lazy and once-only. The constructor runs
         * initDnsManager, so the first getInstance call may block on reading the asset.
         */
        static final HttpDnsHolder INSTANCE = new HttpDnsHolder();
    }

    private HttpDnsHolder() {
        initDnsManager();
    }

    public Dns getDns() {
        if (dnsAdapter == null) {
            dnsAdapter = new HnDnsResolver();
        }
        return dnsAdapter;
    }

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        AdLogger.debug(
            TAG,
            "lookup hostname:%s,enableHttpDns:%s,dnsManager:%s",
            hostname,
            enableHttpDns,
            Objects.nonNull(dnsManager));
        // This path throws the system resolver's UnknownHostException, which HnDnsResolver also
        // catches.
        if (!enableHttpDns || dnsManager == null) {
            return Dns.SYSTEM.lookup(hostname);
        }
        AdLogger.info(TAG, "lookup enableHttpDns && dnsManager not null");
        String ip = dnsManager.getFirstIp(hostname);
        ReportCallback reportCallback = HiAnalyticsEvents.getReportCallback();
        // A null IP is reported as event 30112 with the hostname and then thrown. A found IP is
        // reported as event 30111 with the address.
        if (ip == null) {
            // 此处会抛UnknownHostException
            AdLogger.info(TAG, "lookup failure.");
            new HiAnalyticsEvent("", reportCallback, 30112, hostname).report();
            throw new UnknownHostException("Lookup IP address is null." + hostname);
        } else {
            AdLogger.info(TAG, "lookup succeed.");
            new HiAnalyticsEvent("", reportCallback, 30111, ip).report();
            // When ip is a literal address, getAllByName does no further lookup and returns a
            // single-element list.
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
    }
}
