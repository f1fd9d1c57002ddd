// Stand-in for the on-device search SDK (not served): the answer to a search.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class SearchResponse extends SearchResponseBody {
    private static final long serialVersionUID = 0L;

    private SearchResponse(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<SearchResponse> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public SearchResponse build() {
            checkSingleUse();
            return new SearchResponse(this);
        }
    }
}
