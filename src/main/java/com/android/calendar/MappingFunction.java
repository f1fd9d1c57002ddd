/*
 * Function whose type picks one of several unrelated conversions. The input must be of the class
 * that branch casts to, or apply throws ClassCastException.
 */
package com.android.calendar;

import android.os.Parcelable;

import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestArg;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.PhotoItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.Explanation;
import com.hihonor.smartsearch.dev.response.UpdateResponse;

import com.android.calendar.agenda.ResultConverter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.function.Function;

/**
 * Function whose type selects which mapping is applied to the input.
 */
public final class MappingFunction implements Function {
    /**
     * Types 0 to 3, 6 and 7 have their own branches; 4, 5 and any other value reach the default,
     * which parses a String into an Explanation.
     */
    public final int type;

    public MappingFunction(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) {
        switch (type) {
            case 0:
                // Unwraps a weak reference; gives null once the fragment has been collected.
                return (InwardEventInfoFragment) ((WeakReference) obj).get();
            case 1:
                // For example 42 maps to "42"; a null input gives "null" because
                // String.valueOf(Object) is the overload chosen.
                return String.valueOf((Integer) obj);
            case 2:
                return CardDisplayRequestArg.fromMap((HashMap) obj);
            case 3:
                // Adds terms built with a ResultConverter created with 4 and returns the builder's
                // result.
                return ((Query.Builder) obj).terms(new ResultConverter(4));
            case 6:
                return ContactItem.websiteContains((IndexForm.FormQueryBuilder) obj);
            case 7:
                return PhotoItem.phraseQueryDefaults((MatchPhraseQuery.Builder) obj);
            default:
                return Explanation.fromString((String) obj);
        }
    }
}
