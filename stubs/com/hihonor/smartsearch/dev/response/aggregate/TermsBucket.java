// Stand-in for the on-device search SDK (not served): one group of a terms aggregation: its term, count and best hits.
package com.hihonor.smartsearch.dev.response.aggregate;

import com.hihonor.smartsearch.dev.response.HitDoc;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TermsBucket implements Serializable {
    private static final long serialVersionUID = 0L;

    private String key;
    private long docCount;
    private float maxScore;
    private List<HitDoc> hits;

    public String keyAsString() {
        return key;
    }

    public long docCount() {
        return docCount;
    }

    public float maxScore() {
        return maxScore;
    }

    public List<HitDoc> hits() {
        return hits == null ? Collections.emptyList() : hits;
    }
}
