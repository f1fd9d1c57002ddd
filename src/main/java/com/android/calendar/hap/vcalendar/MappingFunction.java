/*
 * A Function whose mapping is fixed by kind. Kind 0 passes an Integer to
 * CalendarParserWps.shiftByHour, and kinds 1 and 2 hand query builders to ContactItem and
 * PhotoItem helpers. Any other kind parses a String with Explanation.fromString. The argument is
 * cast unchecked, so a mismatched type throws ClassCastException.
 */
package com.android.calendar.hap.vcalendar;

import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.PhotoItem;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.response.Explanation;

import java.util.function.Function;


public final class MappingFunction implements Function {
    public final int kind;

    public MappingFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return CalendarParserWps.shiftByHour((Integer) obj);
            case 1:
                return ContactItem.imsContains((IndexForm.FormQueryBuilder) obj);
            case 2:
                return PhotoItem.matchAddressCopyTo((MatchQuery.Builder) obj);
            default:
                return Explanation.fromString((String) obj);
        }
    }
}
