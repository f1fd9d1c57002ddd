/*
 * Packs an operand and an operation index into one Function object, so a single class can serve
 * three different callbacks. The captured target is the fixed first argument, and apply's input is
 * the second. No type is checked until apply runs.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.CountRequest;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

public final class OperationDispatcher implements Function {
    /**
     * Chosen once at construction and never changed; it decides which cast and call apply
     * performs.
     */
    public final int operation;
    public final Object target;

    public OperationDispatcher(Object obj, int operation) {
        this.operation = operation;
        this.target = obj;
    }

    // The operation index selects which captured call the function performs.
    @Override
    public Object apply(Object obj) {
        // Any index other than 0 or 1, for example 2 or -5, falls through to the count-to-search
        // conversion. A target or input of the wrong type for the chosen branch fails with
        // ClassCastException only when apply runs, not when the dispatcher is built.
        return switch (operation) {
            case 0 -> MultipartTransferClient.markRangeUnsupported((AtomicBoolean) target, (Throwable) obj);
            case 1 -> IndexForm.applyMatchField((IndexForm) target, (MatchQuery.Builder) obj);
            default -> SearchServiceClientBase.countToSearchBuilder((CountRequest) target, (SearchRequest.Builder) obj);
        };
    }
}
