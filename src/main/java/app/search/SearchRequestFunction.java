/*
 * Adapts a global search request into a java.util.function.Function. The query key, category,
 * field list and result limit are fixed at construction, and apply supplies the builder.
 */
package app.search;

import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;

import java.util.function.Function;

public final class SearchRequestFunction implements Function {

    public final String queryKey;

    public final String category;

    public final int limit;

    public final String[] fields;

    public SearchRequestFunction(String queryKey, String category, String[] fields, int limit) {
        this.queryKey = queryKey;
        this.category = category;
        this.limit = limit;
        this.fields = fields;
    }

    @Override
    public final Object apply(Object builderObj) {
        SearchRequest.Builder builder = (SearchRequest.Builder)builderObj;
        return SearchServiceClientBase.buildGlobalSearchRequest(queryKey, category, limit, fields, builder);
    }
}
