/*
 * Maps one input to one output in a way chosen by the index fixed at construction, for use
 * wherever a java.util.function.Function is expected. Indices 0 and 1 unwrap a WeakReference; the
 * others convert parser parameters, JSON, query builders or index forms, or read extras from an
 * Intent or a Bundle. The input must have the type its index expects or the cast throws
 * ClassCastException.
 */
package com.android.calendar;

import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.agenda.AgendaFragment;
import com.android.calendar.hap.vcalendar.CalendarParserWps;
import com.android.calendar.hap.vcalendar.VCalParser;
import com.google.gson.JsonObject;
import com.hihonor.assistant.cardmgr.provider.CardAppReceiver;
import com.hihonor.calendar.desktopcard.model.ServiceResponse.ServiceResult;
import com.hihonor.calendar.desktopcard.receiver.DesktopCardReceiver;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.MessageItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.response.CreateResponse;

import java.lang.ref.WeakReference;
import java.util.function.Function;

import org.json.JSONObject;

public final class FunctionDispatcher implements Function {
    public final int index;

    public FunctionDispatcher(int index) {
        this.index = index;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.index) {
            case 0:
                // WeakReference.get returns null once the fragment has been collected, so callers
                // must handle a null result.
                return (EventInfoFragment) ((WeakReference) obj).get();
            case 1:
                return (AgendaFragment) ((WeakReference) obj).get();
            case 2:
                return CalendarParserWps.parameterValueOf((VCalParser.Parameter) obj);
            case 3:
                // Returns the JSON as compact text.
                return ((JSONObject) obj).toString();
            case 6:
                return ContactItem.emailField((ContainsQuery.Builder) obj);
            case 7:
                return MessageItem.contentField((ContainsQuery.Builder) obj);
            case 12:
                return ((IndexForm) obj).getIndexFieldName();
            case 14:
                Intent intent = (Intent) obj;
                int num = DesktopCardReceiver.DEFAULT_VALUE;
                return intent.getStringArrayListExtra("businessId");
            // Every index without a case, such as 4, 5 or 13, lands here and treats the input as a
            // Bundle; a missing "business" key gives null.
            default:
                Bundle bundle = (Bundle) obj;
                int num2 = CardAppReceiver.DEFAULT_VALUE;
                return bundle.getString("business");
        }
    }
}
