/*
 * Extends the library search response body with a device id, a client id, and rank and recall
 * timings. of hands a fresh Builder to a caller-supplied function and builds whatever that
 * function returns. Builder.from copies the library response's standard fields, leaving the caller
 * to set the four extra values.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.response.SearchResponseBody;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Response
 */
public class SearchResponse extends SearchResponseBody {
    private static final long serialVersionUID = 0;

    private final String deviceId;
    private final String clientId;
    private int rankTime;
    private int recallTime;

    public SearchResponse(Builder builder) {
        super(builder);
        this.deviceId = builder.deviceId;
        this.clientId = builder.clientId;
        this.rankTime = builder.rankTime;
        this.recallTime = builder.recallTime;
    }

    public String deviceId() {
        return deviceId;
    }

    /**
     * Returns the value set through Builder.clientId; there is no separate session field.
     */
    public String sessionId() {
        return clientId;
    }

    public int rankTime() {
        return rankTime;
    }

    public int recallTime() {
        return recallTime;
    }

    /**
     * of
     *
     * @param fn Builder
     * @return SearchResponse
     */
    public static SearchResponse of(Function<Builder, ObjectBuilder<SearchResponse>> fn) {
        // The function must return an ObjectBuilder whose build yields the response, usually by
        // chaining setters on the Builder it receives and returning it.
        return fn.apply(new SearchResponse.Builder()).build();
    }

    /**
     * Builder
     *
     */
    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<SearchResponse> {
        /**
         * If these are never set, the strings stay null and the timings stay 0 in the built
         * response.
         */
        private String deviceId;
        private String clientId;
        private int rankTime;
        private int recallTime;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder rankTime(int rankTime) {
            this.rankTime = rankTime;
            return this;
        }

        public Builder recallTime(int recallTime) {
            this.recallTime = recallTime;
            return this;
        }

        /**
         * Copies only the inherited body fields. Device id, client id and the timings are not read
         * from the source and must be set separately. The inner from call passes the source's from
         * value to an inherited setter; it does not call this method again.
         */
        public Builder from(com.hihonor.smartsearch.dev.response.SearchResponse responseBuilder) {
            this.aggregations(responseBuilder.aggregations());
            this.hits(responseBuilder.hits());
            this.hitCount(responseBuilder.hitCount());
            this.maxScore(responseBuilder.maxScore());
            this.total(responseBuilder.total());
            this.successful(responseBuilder.successful());
            this.code(responseBuilder.code());
            this.message(responseBuilder.message());
            this.took(responseBuilder.took());
            this.timeOut(responseBuilder.timeOut());
            this.from(responseBuilder.from());
            this.size(responseBuilder.size());
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public SearchResponse build() {
            // The inherited checkSingleUse check runs before the response is constructed from this
            // builder's fields.
            this.checkSingleUse();
            return new SearchResponse(this);
        }
    }
}
