// Stand-in for the on-device search SDK (not served): an index's fields and the version they were set with.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class GetFormResponse extends Response {
    private final int version;

    private GetFormResponse(Builder builder) {
        super(builder);
        this.version = builder.version;
    }

    public int getVersion() {
        return version;
    }

    public static GetFormResponse of(Function<Builder, ObjectBuilder<GetFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<GetFormResponse> {
        private int version;

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public GetFormResponse build() {
            checkSingleUse();
            return new GetFormResponse(this);
        }
    }
}
