/*
 * Function whose behavior is chosen by the kind number given at construction; apply casts its
 * argument to the type that kind expects and returns a converted value. Kinds 0 to 5, 8 and 9 each
 * do one conversion, such as dereferencing a WeakReference or parsing a string into CardInfo or
 * Explanation, and other kinds return null. An argument of the wrong type for the kind throws
 * ClassCastException.
 */
package com.android.calendar.agenda;

import com.hihonor.zalmeren.nlu.analyzer.NluAnalyzer;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.TermsQuery;
import com.hihonor.smartsearch.dev.response.Explanation;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Function;


import org.json.JSONException;
import org.json.JSONObject;

public final class ResultConverter implements Function {
    public final int lineid;

    public ResultConverter(final int lineId) {
        super();

        this.lineid = lineId;
    }

    @Override
    public final Object apply(final Object o) {
        switch (this.lineid) {

            case 0:

                // Returns null once the referenced AgendaListAdapter has been garbage collected,
                // so callers must handle a null result.
                return (AgendaListAdapter) ((WeakReference) o).get();

            case 1:

                // The int hashCode is autoboxed to Integer because apply returns Object.
                return ((NluAnalyzer)o).hashCode();

            case 2:

                return CardInfo.fromString((String) o);

            case 3:

                // Returns an Optional that is empty for an empty list; a null first element makes
                // findFirst throw NullPointerException.
                return ((List) o).stream().findFirst();

            case 4:

                // Builds a terms query on field "identifierType" matching either "calendar" or
                // "holiday".
                return ((TermsQuery.Builder)o).field("identifierType").terms(FieldValue.of("calendar"), FieldValue.of("holiday"));

            case 5:

                // Autoboxed to Boolean; reports whether the task detail fragment is currently
                // attached.
                return ((TaskDetailFragmentBase)o).isAdded();

            case 8:

                return Explanation.fromString((String)o);

            case 9: {

                JSONObject entity = null;
                // getJSONObject also throws when "entity" exists but is not a JSON object, which
                // likewise ends in null.
                try {
                    entity = ((JSONObject)o).getJSONObject("entity");
                } catch (JSONException e) {
                    // a missing "entity" yields null
                }
                return entity;
            }

            default:

                // Any other kind (the search service kit's callbacks, which no caller posts) maps
                // to null.
                return null;
        }
    }
}
