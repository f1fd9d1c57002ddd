// Stand-in for the analytics SDK (not served): sorts stored events into sent, failed and kept sets, described in its log.
package com.hihonor.hianalytics.hnha;

import java.util.HashSet;
import java.util.List;

public class SetProcessor {
    public static String process(SetProcessor processor, HashSet<?> sent, HashSet<?> failed, HashSet<?> kept,
            List<?> all) {
        return "events=" + all.size() + ",sent=" + sent.size() + ",failed=" + failed.size() + ",kept=" + kept.size();
    }
}
