/*
 * Wraps a transport search response as a global-search result. Builder.from copies hits, hit
 * count, max score, total, status, code, message, took and timeout from a SearchResponse into the
 * inherited body builder. It then turns each terms bucket of the GLOBAL_SEARCH aggregation into a
 * GroupResult. The static of method hands a new Builder to the caller's function and builds the
 * result. That is how the base client's four-argument search converts its raw response.
 */
package com.hihonor.searchservice.basic.kit.search;

import static com.hihonor.searchservice.common.config.Constant.GLOBAL_SEARCH;

import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.response.SearchResponseBody;
import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GlobalSearchResponse extends SearchResponseBody {
    private final String deviceId;

    private final List<GroupResult> groupResults;

    /**
     * super(builder) fills the inherited body fields that from set on the same builder; only
     * deviceId and groupResults are read here.
     */
    public GlobalSearchResponse(Builder builder) {
        super(builder);
        deviceId = builder.deviceId;
        groupResults = builder.groupResults;
    }

    public static GlobalSearchResponse of(Function<Builder, ObjectBuilder<GlobalSearchResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String deviceId() {
        return deviceId;
    }

    public List<GroupResult> groupResults() {
        return groupResults;
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<GlobalSearchResponse> {
        private String deviceId;

        private List<GroupResult> groupResults;

        public Builder() {
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * searchResponse.aggregations() must not be null, since get is called on it directly.
         */
        public Builder from(SearchResponse searchResponse) {
            hits(searchResponse.hits());
            hitCount(searchResponse.hitCount());
            maxScore(searchResponse.maxScore());
            total(searchResponse.total());
            successful(searchResponse.successful());
            code(searchResponse.code());
            message(searchResponse.message());
            took(searchResponse.took());
            timeOut(searchResponse.timeOut());
            List<GroupResult> groupResults = new ArrayList<>();
            // GLOBAL_SEARCH is the same name the base client gives its terms aggregation on the
            // domain field, so buckets are only found for requests built that way.
            Aggregate aggregate = searchResponse.aggregations().get(GLOBAL_SEARCH);
            // With no such aggregation, an empty list is still passed to groupResults rather than
            // skipping the call.
            if (aggregate != null) {
                // one group per terms bucket of the aggregation
                groupResults = aggregate.terms().buckets().array().stream()
                        .map(item -> new GroupResult(item.keyAsString(), item.maxScore(), item.docCount(),
                                item.hits().size(), item.hits()))
                        .collect(Collectors.toList());
            }
            // Each bucket's hit count is derived from its hit list: a bucket whose hits list holds
            // 3 entries gets 3 as its count, independent of docCount.
            groupResults(groupResults);
            return this;
        }

        public Builder groupResults(List<GroupResult> groupResults) {
            this.groupResults = ObjectBuilderBase.listAddAll(this.groupResults, groupResults);
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * @see com.hihonor.smartsearch.dev.util.ObjectBuilder#build()
         */
        @Override
        public GlobalSearchResponse build() {
            // The inherited single-use check runs before the constructor reads this builder's
            // fields.
            checkSingleUse();
            return new GlobalSearchResponse(this);
        }
    }
}
