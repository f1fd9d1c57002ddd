/*
 * Static shortcuts that each return a new, empty terms or histogram aggregation builder; the
 * private constructor keeps the class from being instantiated.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public class AggregationBuilders {
    private AggregationBuilders() {}

    /**
     * Convenience factory methods.
     */
    public static TermsAggregation.Builder terms() {
        return new TermsAggregation.Builder();
    }

    /**
     * Convenience factory methods.
     */
    public static HistogramAggregation.Builder histogram() {
        return new HistogramAggregation.Builder();
    }
}
