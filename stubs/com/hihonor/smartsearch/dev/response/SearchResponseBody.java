// Stand-in for the on-device search SDK (not served): the hits, totals and aggregations of a search.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class SearchResponseBody extends Response implements Serializable {
    private static final long serialVersionUID = 0L;

    private final List<HitDoc> hits;
    private final int hitCount;
    private final Float maxScore;
    private final long total;
    private final long took;
    private final boolean timeOut;
    private final Map<String, Aggregate> aggregations;
    private final int from;
    private final int size;

    protected SearchResponseBody(AbstractBuilder<?> builder) {
        super(builder);
        this.hits = ApiTypeHelper.unmodifiable(builder.hits);
        this.hitCount = builder.hitCount;
        this.maxScore = builder.maxScore;
        this.total = builder.total;
        this.took = builder.took;
        this.timeOut = builder.timeOut;
        this.aggregations = ApiTypeHelper.unmodifiable(builder.aggregations);
        this.from = builder.from;
        this.size = builder.size;
    }

    public List<HitDoc> hits() {
        return hits;
    }

    public int hitCount() {
        return hitCount;
    }

    public Float maxScore() {
        return maxScore;
    }

    public long total() {
        return total;
    }

    public long took() {
        return took;
    }

    public boolean timeOut() {
        return timeOut;
    }

    public Map<String, Aggregate> aggregations() {
        return aggregations;
    }

    public int from() {
        return from;
    }

    public int size() {
        return size;
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends Response.AbstractBuilder<B> {
        private List<HitDoc> hits;
        private int hitCount;
        private Float maxScore;
        private long total;
        private long took;
        private boolean timeOut;
        private Map<String, Aggregate> aggregations;
        private int from;
        private int size;

        public final B hits(List<HitDoc> list) {
            this.hits = list == null ? this.hits : ObjectBuilderBase.listAddAll(this.hits, list);
            return self();
        }

        public final B hitCount(int value) {
            this.hitCount = value;
            return self();
        }

        public final B maxScore(Float value) {
            this.maxScore = value;
            return self();
        }

        public final B total(long value) {
            this.total = value;
            return self();
        }

        public final B took(long value) {
            this.took = value;
            return self();
        }

        public final B timeOut(boolean value) {
            this.timeOut = value;
            return self();
        }

        public final B aggregations(Map<String, Aggregate> map) {
            this.aggregations = map == null ? this.aggregations : ObjectBuilderBase.mapPutAll(this.aggregations, map);
            return self();
        }

        public final B from(int value) {
            this.from = value;
            return self();
        }

        public final B size(int value) {
            this.size = value;
            return self();
        }
    }
}
