/*
 * Predicate whose test depends on kind. One kind checks that an Optional holds a value, and the
 * other checks that a JSON object has both location and time keys.
 */
package com.hihonor.calendar;

import java.util.Optional;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Predicates selected by kind.
 */
public final class ContentPredicate implements Predicate {
    public final int kind;

    public ContentPredicate(int kind) {
        this.kind=kind;
    }

    @Override
    public final boolean test(Object obj) {
        final int valNumber = kind;
        // Kind 0 requires an Optional argument. Any other kind requires a JSONObject, and an
        // object holding only "location" tests false.
        switch (valNumber) {
            case 0:
                return ((Optional) obj).isPresent();
            default:
                JSONObject jsonObject = (JSONObject) obj;
                return jsonObject.has("location") && jsonObject.has("time");
        }
    }
}
