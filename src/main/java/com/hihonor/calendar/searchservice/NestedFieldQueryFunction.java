/*
 * Adds two must clauses to a BoolQuery.Builder: a kind 0 NestedQueryFunction over the list and
 * name, then a MappingFunction(3). The two constructors differ only in argument order and the kind
 * they set: 1 for name-first, 0 for list-first. Because apply ignores kind, both build the same
 * query.
 */
package com.hihonor.calendar.searchservice;

import com.android.calendar.MappingFunction;
import com.hihonor.smartsearch.dev.index.NestedFieldForm;
import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

public final class NestedFieldQueryFunction implements Function {
    public final int kind;
    public final String name;
    public final List list;

    public NestedFieldQueryFunction(String str, List list) {
        this.kind = 1;
        this.name = str;
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            default:
                return ((BoolQuery.Builder) obj).must(new NestedQueryFunction(0, this.list, this.name)).must(new MappingFunction(3));
        }
    }

    public NestedFieldQueryFunction(List list, String str) {
        this.kind = 0;
        this.list = list;
        this.name = str;
    }
}
