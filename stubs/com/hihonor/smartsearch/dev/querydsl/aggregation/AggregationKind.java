// Stand-in for the on-device search SDK (not served): the kinds of aggregation.
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public enum AggregationKind {
    Terms("terms"),
    Histogram("histogram"),
    DateHistogram("date_histogram");

    private final String jsonValue;

    AggregationKind(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public String jsonValue() {
        return jsonValue;
    }
}
