// Stand-in for the on-device search SDK (not served): the answer to deleting an index or its data.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class DeleteFormResponse extends Response {

    private DeleteFormResponse(Builder builder) {
        super(builder);

    }

    public static DeleteFormResponse of(Function<Builder, ObjectBuilder<DeleteFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<DeleteFormResponse> {

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public DeleteFormResponse build() {
            checkSingleUse();
            return new DeleteFormResponse(this);
        }
    }
}
