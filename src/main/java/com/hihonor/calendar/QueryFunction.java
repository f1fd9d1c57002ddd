package com.hihonor.calendar;

import android.content.Context;

import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.response.DeleteResponse;

import java.util.function.Function;

/**
 * Functions selected by kind.
 */
public final class QueryFunction implements Function {
    public final int kind;

    public final Object arg;

    public QueryFunction(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    /**
     * kind 0 needs a Context in arg and a service id String in obj. kind 1 needs a String arg with
     * a PrefixQuery.Builder. Any other kind needs a ClientErrorCode with a DeleteResponse.Builder.
     */
    @Override
    public final Object apply(Object obj) {
        final Object keywords = arg;
        final int code = kind;
        switch (code) {
            case 0:
                String serviceKey = (String) obj;
                int defaultCode = NotifyOtherAppLoginReceiver.defaultCode;
                return IntelligentDbHelper.getInstance().queryByServiceId((Context) keywords, serviceKey);
            case 1:
                return CommonItem.c(
                        (String) keywords,
                        (PrefixQuery.Builder) obj);
            default:
                return SearchServiceClient.s0(
                        (ClientErrorCode) keywords,
                        (DeleteResponse.Builder) obj);
        }
    }
}
