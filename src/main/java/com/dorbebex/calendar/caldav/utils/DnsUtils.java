/*
 * Turns a domain into candidate HTTPS CalDAV URLs by DNS discovery. discoverCaldavUrls looks up
 * the domain's _caldavs._tcp SRV records to choose a host and port, and falls back to the domain
 * itself on 443. It then reads TXT records under the same name for extra paths. configureResolver
 * first points both lookups at the active network's DNS servers. normalizeBaseUrl is a separate
 * helper that leaves http and https URLs as they are and handles a URL that has no scheme.
 */
package com.dorbebex.calendar.caldav.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.constraintlayout.motion.widget.d_2;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.HttpUrl;

import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.TextParseException;

public class DnsUtils {
    public DnsUtils(Context context) {
    }

    /**
     * Points the lookup at every DNS server of the active network, combined into one
     * ExtendedResolver; when no ConnectivityManager or link properties are available the lookup
     * keeps whatever resolver it already had.
     */
    private static void configureResolver(Context context, Lookup lookup) throws UnknownHostException {
        Log.d("DnsUtils", "prepareLookup enter");
        Object systemService = context.getApplicationContext().getSystemService("connectivity");
        ConnectivityManager cm = (ConnectivityManager) (systemService instanceof ConnectivityManager ? systemService : null);
        if (cm == null) {
            return;
        }
        LinkProperties linkProperties = cm.getLinkProperties(cm.getActiveNetwork());
        if (linkProperties != null) {
            List<InetAddress> dnsServers = linkProperties.getDnsServers();
            ArrayList resolverList = new ArrayList();
            for (InetAddress inetAddress : dnsServers) {
                SimpleResolver simpleResolver = new SimpleResolver((String) null);
                simpleResolver.setAddress(inetAddress);
                resolverList.add(simpleResolver);
            }
            Log.d("DnsUtils", "simpleResolverss");
            Resolver[] resolvers = (Resolver[]) resolverList.toArray(new Resolver[resolverList.size()]);
            Log.d("DnsUtils", "toBeStored");
            lookup.setResolver(new ExtendedResolver(resolvers));
        } else {
            Log.d("DnsUtils", "Couldn't determine DNS servers, dnsjava queries (SRV/TXT records) won't work");
        }
        Log.d("DnsUtils", "prepareLookup end");
    }

    /**
     * Null or empty input comes back as is, and a string the URI parser rejects throws
     * URISyntaxException; an http or https URL is returned in the URI's own string form, and any
     * other scheme is returned unchanged.
     */
    public static String normalizeBaseUrl(String baseUrl) throws URISyntaxException {
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        URI baseUri = new URI(baseUrl);
        if (baseUri.getScheme() == null) {
            return d_2.e("https://", baseUrl);
        }
        if ("http".equals(baseUri.getScheme()) || "https".equals(baseUri.getScheme())) {
            return baseUri.toString();
        }
        Log.d("DnsUtils", "baseUri is not http or https");
        return baseUrl;
    }

    public final ArrayList discoverCaldavUrls(Context context, String domain) throws TextParseException, UnknownHostException {
        SRVRecord srv;
        String host;
        int port;
        // The same service name is queried twice below: type 33 (SRV) for host and port, and type
        // 16 (TXT) for paths.
        String service = d_2.e("_caldavs._tcp.", domain);
        LinkedList candidatePaths = new LinkedList();
        Lookup srvLookup = new Lookup(service, 33);
        configureResolver(context, srvLookup);
        // run() gives null when the lookup fails, which leads straight to the domain fallback
        // below.
        Record[] records = srvLookup.run();
        SRVRecord selectedRecord = null;
        if (records != null) {
            ArrayList srvRecords = new ArrayList();
            for (Record candidate : records) {
                if (candidate instanceof SRVRecord) {
                    srvRecords.add((SRVRecord) candidate);
                }
            }
            if (srvRecords.size() != 0) {
                if (srvRecords.size() == 1) {
                    srv = (SRVRecord) srvRecords.get(0);
                } else {
                    // Pick at random among the records with the lowest priority, weighted by their weight
                    int minPriority = Integer.MAX_VALUE;
                    for (int index = 0; index < srvRecords.size(); index++) {
                        if (((SRVRecord) srvRecords.get(index)).getPriority() < minPriority) {
                            minPriority = ((SRVRecord) srvRecords.get(index)).getPriority();
                        }
                    }
                    ArrayList usableRecords = new ArrayList();
                    for (int index = 0; index < srvRecords.size(); index++) {
                        if (((SRVRecord) srvRecords.get(index)).getWeight() != 0 && ((SRVRecord) srvRecords.get(index)).getPriority() == minPriority) {
                            usableRecords.add((SRVRecord) srvRecords.get(index));
                        }
                    }
                    // If every lowest-priority record has weight 0, they are all taken back in so
                    // there is still something to choose from.
                    if (usableRecords.isEmpty()) {
                        for (int index = 0; index < srvRecords.size(); index++) {
                            if (((SRVRecord) srvRecords.get(index)).getPriority() == minPriority) {
                                usableRecords.add((SRVRecord) srvRecords.get(index));
                            }
                        }
                    }
                    // Sorting by ascending weight fixes the order in which the running totals
                    // below are assigned.
                    Collections.sort(usableRecords, new WeightComparator(this));
                    TreeMap treeMap = new TreeMap();
                    int totalWeight = 0;
                    for (Iterator recordIterator = usableRecords.iterator(); recordIterator.hasNext(); ) {
                        SRVRecord record = (SRVRecord) recordIterator.next();
                        totalWeight += record.getWeight();
                        treeMap.put(totalWeight, record);
                    }
                    // Each record is keyed by the running weight total, so ceilingEntry of a
                    // random integer in [0, total) picks a record roughly in proportion to its
                    // weight. Example: weights 10 and 30 give keys 10 and 40; draws 0 to 10 pick
                    // the first record and 11 to 39 the second. With all weights 0 every key is 0,
                    // so the map holds only the last record put, and that one is chosen.
                    srv = (SRVRecord) treeMap.ceilingEntry((int) (Math.random() * totalWeight)).getValue();
                }
                selectedRecord = srv;
            }
        }
        if (selectedRecord != null) {
            // toString(true) drops the trailing dot of the target name so it can serve as an HTTP
            // host.
            host = selectedRecord.getTarget().toString(true);
            port = selectedRecord.getPort();
        } else {
            Log.i("DnsUtils", "Didn't find $service service, trying at https://$domain:$port");
            // Without a usable SRV record, the domain itself is tried on the standard HTTPS port
            // 443.
            host = domain;
            port = 443;
        }
        Lookup txtLookup = new Lookup(service, 16);
        configureResolver(context, txtLookup);
        if (txtLookup.run() != null) {
            Record[] txtResults = txtLookup.run();
            ArrayList paths = new ArrayList();
            ArrayList txtRecords = new ArrayList();
            for (Record txtCandidate : txtResults) {
                if (txtCandidate instanceof TXTRecord) {
                    txtRecords.add((TXTRecord) txtCandidate);
                }
            }
            Iterator txtIterator = txtRecords.iterator();
            while (txtIterator.hasNext()) {
                TXTRecord txtRecord = (TXTRecord) txtIterator.next();
                Iterator stringIterator = txtRecord.getStrings().iterator();
                while (stringIterator.hasNext()) {
                    Object value = stringIterator.next();
                    if (value instanceof String) {
                        String record = (String) value;
                        // Each TXT record contributes at most one path: the text after the
                        // 5-character "path=" prefix of its first such string, e.g. "path=/dav/"
                        // gives "/dav/".
                        if (record.startsWith("path=")) {
                            paths.add(record.substring(5));
                            break;
                        }
                    }
                }
            }
            candidatePaths.addAll(paths);
        }
        // Paths from TXT records come first, then the well-known CalDAV location, then the root,
        // so callers get them in that order.
        candidatePaths.add("/.well-known/caldav");
        candidatePaths.add("/");
        ArrayList urls = new ArrayList();
        Iterator pathIterator = candidatePaths.iterator();
        while (pathIterator.hasNext()) {
            String path = (String) pathIterator.next();
            try {
                // HttpUrl.Builder rejects, for instance, a path without a leading "/" or an
                // invalid host; such a candidate is left out without any log.
                urls.add(new HttpUrl.Builder().scheme("https").host(host).port(port).encodedPath(path).build());
            } catch (Exception e) {
            }
        }
        return urls;
    }
}
