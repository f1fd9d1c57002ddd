// Stand-in for the on-device search service SDK (not served): the search schema of a place, with the query on its address.
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public final class PlaceItem extends CommonSchema<PlaceItem> {
    private static final long serialVersionUID = 0;

    public static final String ADDRESS = "address";

    public static ObjectBuilder configureQuery(ContainsQuery.Builder builder) {
        return builder.field(ADDRESS);
    }

    /** A contains query on the address. */
    public static ObjectBuilder buildFormQuery(IndexForm.FormQueryBuilder formQueryBuilder) {
        return formQueryBuilder.contains(PlaceItem::configureQuery);
    }

    @Override
    public PlaceItem self() {
        return this;
    }
}
