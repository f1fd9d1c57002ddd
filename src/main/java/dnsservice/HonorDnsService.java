package dnsservice;

import android.text.TextUtils;

import app.common.CommonUtils;
import app.dns.record.DnsRecord;
import app.dns.resolver.DnsResolver;

import com.hihonor.hm.httpdns.honor.HonorDns;

import org.json.JSONObject;

import java.util.List;

/**
 * The "honorDns" entry of a DNS strategy's servicesConfig: the HTTP DNS client HonorDns, made with
 * the entry's "token".
 */
public final class HonorDnsService implements DnsResolver {
    private final HonorDns dns;

    private HonorDnsService(HonorDns dns) {
        this.dns = dns;
    }

    /** Null when the entry has no token. */
    public static HonorDnsService fromJson(JSONObject service) {
        String token = service.optString("token");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return new HonorDnsService(new HonorDns(CommonUtils.getAppContext(), token));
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
