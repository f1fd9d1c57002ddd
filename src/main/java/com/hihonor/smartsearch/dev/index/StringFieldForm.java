/*
 * Builds string field forms by turning the Store, Search, Sort and IndexSupport choices into the
 * mask, always with emptyAnalyzer as the analyzer. The five-argument constructor then replaces the
 * default query with a term query on the field whose options mirror the enabled support flags. The
 * other two constructors leave the default query to the query function or to getDefaultQuery.
 */
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Index form of a string field.
 */
public class StringFieldForm extends IndexForm {
    public StringFieldForm(String indexFieldName, Store store, Search search) {
        this(indexFieldName, store, search, IndexSupport.supportNone(), Sort.NO, null);
    }

    public StringFieldForm(String indexFieldName, Store store,
                           Search search, IndexSupport query, Sort sort) {
        this(indexFieldName, store, search, query, sort, null);
        // Runs after the superclass has stored the validated field name, which the term query
        // targets. It replaces whatever query super set; f is null here, so super set none.
        this.defaultQuery = getDefaultQuery(query);
    }

    public StringFieldForm(String indexFieldName, Store store, Search search,
                           IndexSupport query, Sort sort,
                           Function<FormQueryBuilder, ObjectBuilder<Query>> f) {
        // Example: Store.YES, supportNone and Sort.NO give 0x81; adding homonym gives 0x81 | 0x0A
        // = 0x8B, so the field becomes tokenized yet keeps the explicit emptyAnalyzer.
        super(indexFieldName, false, search == Search.YES, (store == Store.YES ? TYPE_STORED : TYPE_NOT_STORED)
            | query.getIndexFieldTypeMask() | (sort == Sort.YES ? 0x00000100 : 0x00000000),
            "emptyAnalyzer", f);
    }

    public static final int TYPE_STORED = 1 << 7 | 1;
    public static final int TYPE_NOT_STORED = 1;

    private Query getDefaultQuery(IndexSupport query) {
        return new FormQueryBuilder(this.indexFieldName)
            .term(termBuilder -> supportFlagsQuery(query, termBuilder)).build();
    }

    private static ObjectBuilder supportFlagsQuery(IndexSupport indexSupport, TermQuery.Builder builder) {
        // Only four flags are copied to the term query; pretreatment has no term option here.
        if (indexSupport.homonym == Homonym.YES) {
            builder.homonym(true);
        }
        if (indexSupport.phoneticFirstLetter == PhoneticFirstLetter.YES) {
            builder.phoneticFirstLetter(true);
        }
        if (indexSupport.phonetic == Phonetic.YES) {
            builder.phonetic(true);
        }
        if (indexSupport.synonym == Synonym.YES) {
            builder.synonym(true);
        }
        return builder;
    }
}
