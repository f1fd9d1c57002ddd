// Stand-in for the on-device search SDK (not served): one kind of query.
package com.hihonor.smartsearch.dev.querydsl;

public interface QueryVariant {
    Query.Kind queryKind();
}
