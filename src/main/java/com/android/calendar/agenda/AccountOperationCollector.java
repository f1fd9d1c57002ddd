/*
 * Consumes event-id and EventInfo pairs, turning each into a batch of content provider update
 * operations for the configured calendar type and noting which Exchange-style accounts were
 * touched. Both lists come from the caller and are filled in place, so the caller reads them only
 * after all pairs have been fed in.
 */
package com.android.calendar.agenda;

import android.content.ContentProviderOperation;

import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.event.CategoryUtil;
import com.hihonor.calendar.event.ImportantType;

import calendar.meeting.launch.MeetingUtils;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class AccountOperationCollector implements BiConsumer {
    public final int calendarType;
    /**
     * Receives one ArrayList<ContentProviderOperation> per accepted pair, so it holds a list of
     * lists rather than a flat operation list.
     */
    public final ArrayList operations;
    public final ArrayList accountNames;

    public AccountOperationCollector(ArrayList operations, ArrayList accountNames, int calendarType) {
        this.calendarType = calendarType;
        this.operations = operations;
        this.accountNames = accountNames;
    }

    @Override
    public final void accept(Object key, Object value) {
        Long eventId = (Long) key;
        EventInfo eventInfo = (EventInfo) value;
        int type = calendarType;
        // The category name depends only on calendarType, so every pair fed to one collector gets
        // the same category.
        String categoryName = CategoryUtil.getCategoryName(type);
        ArrayList<ContentProviderOperation> eventOperations = ImportantType.buildConflictUpdateOperations(eventId.longValue(), type, categoryName, eventInfo.getAccountName(), eventInfo.getAccountType());
        operations.add(eventOperations);
        // Only accounts matched by isHonorExchangeAccount are recorded, each name once; three
        // events from the same such account add a single entry.
        if (MeetingUtils.isHonorExchangeAccount(eventInfo.getAccountName(), eventInfo.getAccountType())) {
            final ArrayList names = accountNames;
            if (names.contains(eventInfo.getAccountName())) {
                return;
            }
            names.add(eventInfo.getAccountName());
        }
    }
}
