package com.android.calendar.hap.vcalendar;

import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.searchservice.common.transport.SearchResponse;

import java.util.function.Function;


/**
 * Single Function that runs one of several unrelated operations, chosen by kind at construction.
 */
public final class FunctionDispatcher implements Function {
    public final int kind;

    public FunctionDispatcher(int i) {
        this.kind = i;
    }

    /**
     * The input is cast to the type the selected kind expects, so a mismatched argument throws
     * ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return CalendarParserWps.timezoneIdOf((VCalParser.Parameter) obj);
            case 1:
                return ((IntServiceInfo) obj).getServiceKey();
            case 2:
                return ((ServiceResponse) obj).getResult();
            case 3:
                return ((SearchResponse.Builder) obj).successful(false);
            case 4:
                // No caller posts this kind; it maps to null.
                return null;
            case 5:
                // No caller posts this kind; it maps to null.
                return null;
            case 6:
                // No caller posts this kind; it maps to null.
                return null;
            default:
                return ((Integer) obj).toString();
        }
    }
}
