// Stand-in for the on-device search SDK (not served): the number of documents that match.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class CountResponse extends Response {
    private final long total;

    private CountResponse(Builder builder) {
        super(builder);
        this.total = builder.total;
    }

    public static CountResponse of(Function<Builder, ObjectBuilder<CountResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<CountResponse> {
        private long total;

        public final Builder total(long value) {
            this.total = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public CountResponse build() {
            checkSingleUse();
            return new CountResponse(this);
        }
    }
}
