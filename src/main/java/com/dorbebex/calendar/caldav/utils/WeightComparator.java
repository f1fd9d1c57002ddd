/*
 * Orders SRV records by ascending weight so discoverCaldavUrls can build its running weight totals
 * from the lightest record up; equal weights compare as 0.
 */
package com.dorbebex.calendar.caldav.utils;

import java.util.Comparator;

import org.xbill.DNS.SRVRecord;

/**
 * Compare org.xbill.DNS#SRVRecord objects via their "weight" fields.
 */
class WeightComparator implements Comparator {
    WeightComparator(DnsUtils dnsUtils) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        SRVRecord srv1 = (SRVRecord) o1;
        SRVRecord srv2 = (SRVRecord) o2;
        return srv1.getWeight() < srv2.getWeight() ? -1 : srv1.getWeight() == srv2.getWeight() ? 0 : 1;
    }
}
