// Stand-in for the on-device search SDK (not served): the answer to adding documents.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class CreateResponse extends Response {

    private CreateResponse(Builder builder) {
        super(builder);

    }

    public static CreateResponse of(Function<Builder, ObjectBuilder<CreateResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<CreateResponse> {

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public CreateResponse build() {
            checkSingleUse();
            return new CreateResponse(this);
        }
    }
}
