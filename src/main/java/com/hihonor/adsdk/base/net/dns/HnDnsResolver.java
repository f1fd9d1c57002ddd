/*
 * OkHttp Dns that asks HttpDnsHolder for addresses and, on UnknownHostException, resolves the
 * configured fallback host instead.
 */
package com.hihonor.adsdk.base.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import com.hihonor.adsdk.common.log.AdLogger;

import okhttp3.Dns;

/**
 * DNS解析器，解析策略：HttpDns > 解析配置域名
 *
 */
public final class HnDnsResolver implements Dns {

    private static final String TAG = "HnDns";

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // The holder raises UnknownHostException both on an HttpDns miss and on a system DNS
        // failure. The fallback returns one address for the configured host, not the requested
        // one, and its own failure propagates.
        try {
            // 调用HttpDns服务
            return HttpDnsHolder.getInstance().lookup(host);
        } catch (UnknownHostException e) {
            AdLogger.warn(TAG, "lookup()...exception = " + e);
            // 解析失败时，回退到配置的地址
            return Collections.singletonList(InetAddress.getByName(DnsConfigLoader.resolveHost()));
        }
    }
}
