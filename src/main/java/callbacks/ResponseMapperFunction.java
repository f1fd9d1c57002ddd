/*
 * Maps one input to one output through a switch on the kind fixed at construction, covering
 * weak-reference unwrapping, map and string parsing, query builder steps and a time-zone
 * transition lookup. Each branch casts the input to the type it expects, so the input must match
 * the kind or a ClassCastException follows.
 */
package callbacks;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.agenda.AgendaFragment;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.PlaceItem;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchAllQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.Explanation;

import java.lang.ref.WeakReference;
import java.time.zone.ZoneOffsetTransition;
import java.util.HashMap;
import java.util.function.Function;



import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseMapperFunction implements Function {

    public final int kind;

    public ResponseMapperFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 1:
                // WeakReference.get returns null once the referent has been collected, so kinds 1
                // and 2 can yield null.
                return (AllInOneActivity) ((WeakReference) obj).get();
            case 2:
                return (AgendaFragment) ((WeakReference) obj).get();
            case 3:
                return CardInfo.fromMap((HashMap) obj);
            case 6:
                return ContactItem.phoneField((ContainsQuery.Builder) obj);
            case 7:
                return PlaceItem.buildFormQuery((IndexForm.FormQueryBuilder) obj);
            case 9:
                return Query.Builder.buildMatchAll((MatchAllQuery.Builder) obj);
            case 10:
                return Explanation.fromString((String) obj);
            case 11:
                {
                    // Yields null when the string is not valid JSON
                    String str = (String) obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {}
                    return jsonObject;
                }
            // Kinds 0, 4, 5 and 8 have no case and land here, as does any other unlisted value;
            // the input is treated as a ZoneOffsetTransition and the local date-time just before
            // the transition is returned.
            default:
                return ((ZoneOffsetTransition) obj).getDateTimeBefore();
        }
    }
}
