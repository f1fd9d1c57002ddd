/*
 * Predicate whose constructor-set caseIndex picks one of three checks: 0 defers to
 * CardInfo.checkString, 1 tests for a non-empty String, and any other index defers to
 * IndexData.DSerializer.acceptElement on a JsonElement.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import com.google.gson.JsonElement;
import com.hihonor.calendar.myday.review.MonthReviewActivity;
import com.hihonor.smartsearch.dev.index.IndexData;

import java.util.function.Predicate;

public final class StringCheckPredicate implements Predicate {
    public final int caseIndex;

    public StringCheckPredicate(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object value) {
        switch (this.caseIndex) {
            case 0:
                return CardInfo.checkString((String) value);
            case 1:
                String str = (String) value;
                int i = MonthReviewActivity.DEFAULT_FLAG;
                // True only for a non-null string of at least one character, so a string of spaces
                // still passes.
                return (str == null || str.isEmpty()) ? false : true;
            default:
                return IndexData.DSerializer.acceptElement((JsonElement) value);
        }
    }
}
