// Stand-in for the on-device search SDK (not served): one kind of aggregation.
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public interface AggregationVariant {
    AggregationKind aggregationKind();
}
