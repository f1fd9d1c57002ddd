// Stand-in for the analytics SDK (not served): sorts stored records into sent and failed sets, described in its log.
package com.hihonor.hianalytics.hnha;

import java.util.HashSet;
import java.util.List;

public class HaDataProcessor {
    public static String processData(HaDataProcessor processor, HashSet<?> sent, HashSet<?> failed, List<?> all) {
        return "records=" + all.size() + ",sent=" + sent.size() + ",failed=" + failed.size();
    }
}
