/*
 * Predicate chosen by kind. Kind 0 accepts non-empty service keys, and any other kind accepts
 * objects that are AwarenessFence instances.
 */
package com.hihonor.calendar;

import android.text.TextUtils;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.calendar.map.GeoReciever;

import java.util.function.Predicate;


/**
 * Predicates selected by kind.
 */
public final class MatchPredicate implements Predicate {
    public final int kind;

    public MatchPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        final int locId = kind;
        // Kind 0 needs a String argument, and an empty or null key tests false. The default branch
        // never casts, so any object, including null, is safe to test there.
        switch (locId) {
            case 0:
                String serviceKey = (String) obj;
                int defaultCode = NotifyOtherAppLoginReceiver.defaultCode;
                return !TextUtils.isEmpty(serviceKey);
            default:
                int geoValue = GeoReciever.INITIAL_VALUE;
                return obj instanceof AwarenessFence;
        }
    }
}
