/*
 * Serves two uses, chosen by kind. Kind 0 sets up a PrefixQuery.Builder with phonetic matching on
 * the field that target names. Every other kind treats the argument as a service id string and
 * looks it up through the IntelligentDbHelper singleton, using target as the Context.
 */
package com.hihonor.searchservice.common.transport;

import android.content.Context;

import com.hihonor.calendar.db.ServiceIdProvider;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;

import java.util.function.Function;

public final class ServiceIdQueryApplier implements Function {
    public final int kind;

    public final Object target;

    public ServiceIdQueryApplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // The phonetic prefix clause of setShortHideTextForm, on the field named by target.
                return ((PrefixQuery.Builder) value).phonetic(true).field((String) target);
            default:
                // In this case the input is a service id rather than a builder, so callers of this
                // kind must pass a String.
                String serviceId = (String) value;
                int defaultValue = ServiceIdProvider.DEFAULT_VALUE;
                return IntelligentDbHelper.getInstance().queryByServiceId((Context) target, serviceId);
        }
    }
}
