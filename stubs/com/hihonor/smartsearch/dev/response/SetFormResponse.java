// Stand-in for the on-device search SDK (not served): the answer to setting an index's fields.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class SetFormResponse extends Response {

    private SetFormResponse(Builder builder) {
        super(builder);

    }

    public static SetFormResponse of(Function<Builder, ObjectBuilder<SetFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<SetFormResponse> {

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public SetFormResponse build() {
            checkSingleUse();
            return new SetFormResponse(this);
        }
    }
}
