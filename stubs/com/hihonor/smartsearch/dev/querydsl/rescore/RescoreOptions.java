// Stand-in for the on-device search SDK (not served): scores the top hits again with a second query.
package com.hihonor.smartsearch.dev.querydsl.rescore;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

public class RescoreOptions {
    private final int windowSize;
    private final Query query;

    private RescoreOptions(Builder builder) {
        this.windowSize = builder.windowSize;
        this.query = builder.query;
    }

    public static class Builder extends ObjectBuilderBase implements ObjectBuilder<RescoreOptions> {
        private int windowSize = 10;
        private Query query;

        @Override
        public RescoreOptions build() {
            checkSingleUse();
            return new RescoreOptions(this);
        }
    }
}
