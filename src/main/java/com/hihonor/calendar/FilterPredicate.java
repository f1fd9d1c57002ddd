/*
 * Set of stream filters chosen by kind. They cover non-empty service keys, non-empty lists,
 * unsaved events, events that are not special days, and two specific service ids. Each kind casts
 * its argument to a different type, so callers must pass the type that kind expects.
 */
package com.hihonor.calendar;

import android.text.TextUtils;

import com.hihonor.calendar.db.ServiceIdProvider;
import com.hihonor.calendar.desktopcard.service.BrainNotifyService;
import com.hihonor.calendar.event.Event;

import java.util.List;
import java.util.function.Predicate;

/**
 * Predicates selected by kind.
 */
public final class FilterPredicate implements Predicate {
    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        final int action = kind;
        // Kind 0 needs a String, 1 a List, 2 an Event, and any kind from 4 up a String. Kind 3
        // accepts any object.
        switch (action) {
            case 0:
                String serviceKey = (String) obj;
                int defaultCode = NotifyOtherAppLoginReceiver.defaultCode;
                return !TextUtils.isEmpty(serviceKey);
            case 1:
                List listApp = (List) obj;
                int code = BrainNotifyService.DEFAULT_FLAG;
                return listApp.size() > 0;
            case 2:
                Event events = (Event) obj;
                // An id of 0 marks the event as unsaved here.
                return events.id == 0L;
            case 3:
                if (obj instanceof Event) {
                    Event adEvent = (Event) obj;
                    // Reads as (not birthday and not important) or ignored. A birthday that is
                    // ignored passes, while a birthday that is not ignored is filtered out.
                    return !adEvent.isMBirthDay() && !adEvent.isImportantDay()
                            || adEvent.isIgnored();
                }
                // Any non-Event object passes kind 3.
                return true;
            default:
                String appId = (String) obj;
                int defaultValue = ServiceIdProvider.DEFAULT_VALUE;
                // Matches only "calendar_lark" and "calendar_dingtalk", so "calendar_kingsoft"
                // tests false.
                return TextUtils.equals("calendar_lark", appId)
                        || TextUtils.equals("calendar_dingtalk", appId);
        }
    }
}
