/*
 * Function whose behavior is chosen by the kind number given at construction, casting its argument
 * to the type that kind expects. Kinds 0 to 3 and 6 convert or build a value, kinds 4 and 5 return
 * null, and any other kind returns the hash code of an NluClient. An argument of the wrong type
 * throws ClassCastException.
 */
package com.android.calendar.agenda;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.MessageItem;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.aggregation.TermsExclude;
import com.hihonor.voicekit.nlu.NluClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.function.Function;

public final class ResultMapper implements Function
{
    public final int lineid;

    public ResultMapper(final int lineid)
    {
        super();

        this.lineid = lineid;
    }

    @Override
    public final Object apply(final Object o) {
        switch (lineid) {

            case 0 -> {
                // Returns null once the referenced AgendaFragment has been garbage collected.
                return (AgendaFragment) ((WeakReference)o).get();
            }

            case 1 -> {
                return CardInfo.fromMap((HashMap)o);
            }

            case 2 -> {
                return ContactItem.websiteField((ContainsQuery.Builder)o);
            }

            case 3 -> {
                return MessageItem.buildFormQuery((IndexForm.FormQueryBuilder)o);
            }

            case 4, 5 -> {
                // Kinds 4 and 5 (search service kit callbacks) map to null; no caller posts them.
                return null;
            }

            case 6 -> {
                return TermsExclude.fromString((String)o);
            }

            // Catches every kind not listed, including 7 or a negative number, so those callers
            // must pass an NluClient.
            default -> {
                return ((NluClient)o).hashCode();
            }
        }
    }

}
