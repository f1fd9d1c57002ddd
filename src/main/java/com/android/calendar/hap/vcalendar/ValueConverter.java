package com.android.calendar.hap.vcalendar;

import com.hihonor.android.magicx.connect.handover.HandoverManager;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.MessageItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.response.aggregate.TermsBucket;
import com.hihonor.updater.installsdk.api.TraceUrlData;

import app.dispatch2.DispatchFunction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.function.Function;

/**
 * Single Function whose kind selects one conversion or builder step, with the input cast per kind.
 */
public final class ValueConverter implements Function {
    public final int kind;

    public ValueConverter(int i) {
        this.kind = i;
    }

    /**
     * A wrong argument type for the selected kind throws ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // A non-numeric string throws NumberFormatException.
                return Integer.valueOf((String) obj);
            case 1:
                return CardInfo.fromMap((HashMap) obj);
            case 2:
                // WeakReference.get returns null once the referent has been collected, so callers
                // may get null.
                return (HandoverManager) ((WeakReference) obj).get();
            case 3:
                return ((Query.Builder) obj).terms(new DispatchFunction(2));
            case 4:
                return GlobalSearchResponse.Builder.toGroupResult((TermsBucket) obj);
            case 5:
                return ContactItem.emailContains((IndexForm.FormQueryBuilder) obj);
            case 6:
                return MessageItem.buildContainsQuery((ContainsQuery.Builder) obj);
            case 7:
                return SearchServiceClient.searchErrorResponse((ClientErrorCode) obj);
            case 8:
                return SearchServiceClient.updatePartFailureBuilder((UpdateResponse.Builder) obj);
            // Every kind other than 0 to 8 builds a report URL from the string.
            default:
                return new TraceUrlData.ReportUrl((String) obj);
        }
    }
}
