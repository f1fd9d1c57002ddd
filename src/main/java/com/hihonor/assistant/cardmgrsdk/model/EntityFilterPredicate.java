package com.hihonor.assistant.cardmgrsdk.model;

import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * One class serves several predicates, and caseIndex picks the branch.
 */
public final class EntityFilterPredicate implements Predicate {
    public final int caseIndex;

    public EntityFilterPredicate(int i) {
        this.caseIndex = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return CardInfo.filterByString((String) obj);
            // Every index other than 0 lands here. has() is true even when "entity" maps to JSON
            // null.
            default:
                return ((JSONObject) obj).has("entity");
        }
    }
}
