/*
 * Turns a list of Events into display items for special days. Birthdays become SpanItem and
 * important days become NoteItem, copying start, end, title and id. Null and ignored events are
 * dropped, along with events that are neither kind. An id that is already present in the result is
 * skipped.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.NoteItem;
import com.hihonor.calendar.myday.model.SpanItem;

import java.util.ArrayList;

public final class SpecialDayListBuilder
{
    private CalendarTime dateUtil;
    
    SpecialDayListBuilder() {
        this.dateUtil = new CalendarTime();
    }
    
    /**
     * Returns an empty list, never null, for null or empty input. The output keeps the input order
     * of the first occurrence of each id.
     */
    public final ArrayList getSpecialDayEvents(final ArrayList list) {
        final ArrayList<DayItem> list2 = new ArrayList<DayItem>();
        if (list == null || list.isEmpty()) {
            return list2;
        }
        this.dateUtil.set(System.currentTimeMillis());
        final CalendarTime dateUtil = this.dateUtil;
        dateUtil.getJulianDay();
        for (final Event obj : (ArrayList<Event>) list) {
            // An event must be a birthday or an important day and must not be ignored to go any
            // further.
            if (obj == null || (!obj.isMBirthDay() && !obj.isImportantDay()) || obj.isIgnored()) {
                continue;
            }
            dateUtil.set(obj.getStartMillis());
            dateUtil.getJulianDay();
            // Skip events that already have an item in the result
            boolean alreadyAdded = false;
            // The duplicate scan is linear over the items added so far, so the cost grows with the
            // square of the number of special events.
            for (final DayItem item : list2) {
                if (item.itemId == obj.id) {
                    alreadyAdded = true;
                    break;
                }
            }
            if (alreadyAdded) {
                continue;
            }
            // When an event is flagged as both kinds, the birthday branch wins, and a SpanItem is
            // produced instead of a NoteItem.
            if (obj.isMBirthDay()) {
                final SpanItem spanItem = new SpanItem();
                spanItem.setStartMillis(obj.startMillis);
                spanItem.setEndMillis(obj.endMillis);
                spanItem.title = obj.title;
                spanItem.setId(obj.id);
                list2.add(spanItem);
            }
            else {
                if (!obj.isImportantDay()) {
                    continue;
                }
                final NoteItem noteItem = new NoteItem();
                noteItem.setStartMillis(obj.startMillis);
                noteItem.setEndMillis(obj.endMillis);
                noteItem.title = obj.title;
                noteItem.setId(obj.id);
                list2.add(noteItem);
            }
        }
        return list2;
    }
}
