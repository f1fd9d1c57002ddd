package com.hihonor.calendar;

import android.content.Context;

import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;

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
     * kind 0 needs a Context in arg and a service id String in obj; no other kind is used.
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
            default:
                return null;
        }
    }
}
