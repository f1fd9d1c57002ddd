package dnsservice;

import android.text.TextUtils;

import app.dns.record.DnsRecord;
import app.dns.resolver.DnsResolver;

import org.json.JSONObject;

import java.util.List;

import tencent.dns.TencentHttpDns;

/**
 * The "tencentDns" entry of a DNS strategy's servicesConfig: TencentHttpDns made with the entry's
 * "token", or else with its "accountId", "aesKey" and "desKey"; "timeout" in milliseconds.
 */
public final class TencentDnsService implements DnsResolver {
    private final TencentHttpDns dns;

    private TencentDnsService(TencentHttpDns dns) {
        this.dns = dns;
    }

    /** Null when the entry has neither a token nor an account id. */
    public static TencentDnsService fromJson(JSONObject service) {
        int timeout = service.optInt("timeout", 2000);
        String token = service.optString("token");
        if (!TextUtils.isEmpty(token)) {
            return new TencentDnsService(TencentHttpDns.createWithToken(timeout, token));
        }
        String accountId = service.optString("accountId");
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        return new TencentDnsService(TencentHttpDns.createWithKeys(timeout, accountId,
                service.optString("aesKey"), service.optString("desKey")));
    }

    @Override
    public DnsRecord lookup(String host) {
        return dns.lookup(host);
    }

    @Override
    public List<DnsRecord> lookupAll(List<String> hosts) {
        return dns.lookupAll(hosts);
    }

    @Override
    public int getPriority() {
        return dns.getPriority();
    }
}
