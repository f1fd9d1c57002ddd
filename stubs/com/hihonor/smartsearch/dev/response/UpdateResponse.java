// Stand-in for the on-device search SDK (not served): the answer to updating documents.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class UpdateResponse extends Response {

    private UpdateResponse(Builder builder) {
        super(builder);

    }

    public static UpdateResponse of(Function<Builder, ObjectBuilder<UpdateResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<UpdateResponse> {

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public UpdateResponse build() {
            checkSingleUse();
            return new UpdateResponse(this);
        }
    }
}
