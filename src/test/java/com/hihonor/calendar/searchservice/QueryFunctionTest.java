package com.hihonor.calendar.searchservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;

import org.junit.Test;

import java.util.function.Function;

public class QueryFunctionTest {
    @Test
    public void boolQueryFunctionKindOneAppliesRangeOnFormField() {
        Function<Object, Object> range = b -> b;
        Query query = Query.of(new BoolQueryFunction(1, new IndexForm.FormQueryBuilder("dtstart"), range));
        assertTrue(query.isRange());
    }

    @Test
    public void fieldsQueryFunctionKindOneAppliesContainsOnFormField() {
        Function<Object, Object> contains = b -> b;
        Query query = Query.of(new FieldsQueryFunction(1, new IndexForm.FormQueryBuilder("title"), contains));
        assertTrue(query.isContains());
    }

    @Test
    public void nestedQueryFunctionKindTwoAppliesMatchPhraseOnFormField() {
        Function<Object, Object> phrase = b -> b;
        Query query = Query.of(new NestedQueryFunction(2, new IndexForm.FormQueryBuilder("title"), phrase));
        assertEquals("title", query.matchPhrase().getField());
    }
}
