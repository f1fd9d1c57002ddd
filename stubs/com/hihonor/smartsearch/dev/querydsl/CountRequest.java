// Stand-in for the on-device search SDK (not served): asks how many documents match.
package com.hihonor.smartsearch.dev.querydsl;

import java.util.List;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

public class CountRequest {
    private final String queryString;
    private final List<String> index;
    private final String name;
    private final Integer timeout;
    private final Query query;
    private final Query postFilter;
    private final Operator defaultOperator;
    private final Float minScore;

    private CountRequest(Builder builder) {
        this.queryString = builder.queryString;
        this.index = builder.index;
        this.name = builder.name;
        this.timeout = builder.timeout;
        this.query = builder.query;
        this.postFilter = builder.postFilter;
        this.defaultOperator = builder.defaultOperator;
        this.minScore = builder.minScore;
    }

    public String queryString() {
        return queryString;
    }

    public List<String> index() {
        return index;
    }

    public String name() {
        return name;
    }

    public Integer timeout() {
        return timeout;
    }

    public Query query() {
        return query;
    }

    public Query postFilter() {
        return postFilter;
    }

    public Operator defaultOperator() {
        return defaultOperator;
    }

    public Float minScore() {
        return minScore;
    }

    public static class Builder extends ObjectBuilderBase implements ObjectBuilder<CountRequest> {
        private String queryString;
        private List<String> index;
        private String name;
        private Integer timeout;
        private Query query;
        private Query postFilter;
        private Operator defaultOperator;
        private Float minScore;

        @Override
        public CountRequest build() {
            checkSingleUse();
            return new CountRequest(this);
        }
    }
}
