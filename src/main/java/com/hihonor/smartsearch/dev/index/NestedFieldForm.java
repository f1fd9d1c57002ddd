/*
 * Models a nested field whose default query searches its children. A nested query on the parent
 * field wraps a bool whose should clauses are the stored default queries of the searchable
 * children. The mask sets only bit 0x40000, and the parent itself is not marked searchable.
 */
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.NestedQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.List;

/**
 * Index form of a nested field holding child index forms.
 */
public class NestedFieldForm extends IndexForm {
    /**
     * nested field
     *
     * @param indexFieldName fieldName
     * @param indexForms indexForms
     */
    public NestedFieldForm(String indexFieldName, List<IndexForm> indexForms) {
        // isPrimaryKey and isSearch are false and no other mask bit is set, so isIndexed and
        // isTokenized return false.
        super(indexFieldName, false, false, 0x00040000);
        this.nestedIndexForms = indexForms;
        // The lambda holds the same list that the form stores, so each child's flags and query are
        // read when the lambda runs.
        this.defaultQuery = Query.of(builder -> nestedQuery(indexFieldName,
            indexForms, builder));
    }

    private static ObjectBuilder nestedBool(List<IndexForm> indexForms, Query.Builder builder) {
        return builder
            .bool(boolBuilder -> searchableQueries(indexForms, boolBuilder));
    }

    private static ObjectBuilder nestedQueryField(String indexFieldName,
                                                  List<IndexForm> indexForms,
                                                  NestedQuery.Builder builder) {
        return builder
            .field(indexFieldName)
            .query(queryBuilder -> nestedBool(indexForms, queryBuilder));
    }

    private static ObjectBuilder nestedQuery(String indexFieldName, List<IndexForm> indexForms,
                                             Query.Builder builder) {
        return builder
            .nested(nestedBuilder -> nestedQueryField(indexFieldName, indexForms, nestedBuilder));
    }

    private static ObjectBuilder searchableQueries(List<IndexForm> indexForms,
                                                   BoolQuery.Builder builder) {
        for (IndexForm indexForm : indexForms) {
            // Reads the fields directly, so a searchable child with no stored default query is
            // skipped rather than given the query that getDefaultQuery would derive for it.
            if (indexForm.isSearch && indexForm.defaultQuery != null) {
                builder.should(indexForm.defaultQuery);
            }
        }
        return builder;
    }
}
