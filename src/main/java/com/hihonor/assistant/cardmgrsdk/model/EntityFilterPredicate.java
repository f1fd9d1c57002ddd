/*
 * Predicate whose caseIndex, fixed at construction, picks the test: index 0 passes a String to
 * CardInfo.filterByString, and any other index checks whether a JSONObject has an "entity" key.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import java.util.function.Predicate;

import org.json.JSONObject;

public final class EntityFilterPredicate implements Predicate {
    public final int caseIndex;

    public EntityFilterPredicate(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object value) {
        switch (this.caseIndex) {
            case 0:
                return CardInfo.filterByString((String) value);
            default:
                return ((JSONObject) value).has("entity");
        }
    }
}
