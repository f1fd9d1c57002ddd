package com.hihonor.assistant.cardmgrsdk.model;

import android.view.View;
import android.view.ViewGroup;

import app.calendar.layout.ChangeEvent;

import com.hihonor.transitionengine.transition.SceneTransitionBase2;

import java.util.Objects;
import java.util.function.Predicate;

import org.json.JSONObject;

public final class ObjectCheckPredicate implements Predicate {
    public final int caseIndex;

    public ObjectCheckPredicate(int i) {
        this.caseIndex = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // Casting null is allowed, so a null element is rejected here instead of throwing.
                return Objects.nonNull((JSONObject) obj);
            case 1:
                View view = (View) obj;
                int i = SceneTransitionBase2.SceneViewTransition.DEFAULT_MATCH_ORDER;
                // Returns false for null, since instanceof never matches null.
                return view instanceof ViewGroup;
            // Every index other than 0 and 1 ends up here.
            default:
                return ((ChangeEvent) obj).isValid();
        }
    }
}
