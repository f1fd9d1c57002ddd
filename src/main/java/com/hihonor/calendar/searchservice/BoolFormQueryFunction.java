/*
 * Given a Query.Builder, adds a bool clause built by NestedFieldQueryFunction from the stored list
 * and name. Every kind takes the same branch, so kind is stored but does not change the result.
 */
package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

public final class BoolFormQueryFunction implements Function {
    public final int kind;
    public final Object list;
    public final Object name;

    public BoolFormQueryFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.list = obj;
        this.name = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Query.Builder builder = (Query.Builder) obj;
        switch (i) {
            default:
                // list must be a List and name a String, or this cast throws ClassCastException.
                return builder.bool(new NestedFieldQueryFunction((List) this.list, (String) this.name));
        }
    }
}
