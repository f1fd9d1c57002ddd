// Stand-in for the on-device search service SDK (not served): the hits of one domain in a global search.
package com.hihonor.searchservice.basic.kit.search;

import com.hihonor.smartsearch.dev.response.HitDoc;

import java.util.List;

public class GroupResult {
    private final String domain;
    private final float maxScore;
    private final long total;
    private final int count;
    private final List<HitDoc> hits;

    public GroupResult(String domain, float maxScore, long total, int count, List<HitDoc> hits) {
        this.domain = domain;
        this.maxScore = maxScore;
        this.total = total;
        this.count = count;
        this.hits = hits;
    }
}
