package com.hihonor.assistant.cardmgrsdk.model;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;
import java.util.function.Predicate;

import org.json.JSONObject;

public final class ObjectCheckPredicate implements Predicate {
    public final int caseIndex;

    public ObjectCheckPredicate(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object value) {
        switch (this.caseIndex) {
            case 0:
                // Casting null is allowed, so a null element is rejected here instead of throwing.
                return Objects.nonNull((JSONObject) value);
            // Index 1. Index 2 (ChangeEvent.isValid) served only the left-out app/calendar/layout copy
            // of the day-view layout, so its branch is dropped and any other index ends up here too.
            default:
                View view = (View) value;
                // Returns false for null, since instanceof never matches null.
                return view instanceof ViewGroup;
        }
    }
}
