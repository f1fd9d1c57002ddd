// Stand-in for the on-device search SDK (not served): the answer to deleting documents.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class DeleteResponse extends Response {

    private DeleteResponse(Builder builder) {
        super(builder);

    }

    public static DeleteResponse of(Function<Builder, ObjectBuilder<DeleteResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<DeleteResponse> {

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public DeleteResponse build() {
            checkSingleUse();
            return new DeleteResponse(this);
        }
    }
}
