/*
 * Turns one day's events into layout groups for printing. Each timed event is wrapped as a
 * PrintEvent over the given rectangle and counted pairwise for conflicts. The wrapped events are
 * then sorted, and each joins the first group that accepts it or else starts a new group.
 */
package com.android.calendar.print;

import android.content.Context;
import android.graphics.RectF;

import com.hihonor.calendar.event.Event;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("PMD")
public class PrintSortUtil {
    public static ArrayList<PrintEvent> sortEvents(ArrayList<Event> events, RectF rect,
            Context context) {
        ArrayList<PrintEvent> results = new ArrayList<PrintEvent>();
        // Null or empty input gives an empty list, never null.
        if (events == null || events.size() == 0) {
            return results;
        }
        int eventsCount = events.size();
        ArrayList<PrintEvent> sortArray = new ArrayList<PrintEvent>();
        PrintEvent printEvent = null;
        PrintEvent eventI = null;
        for (int i = 0; i < eventsCount; i++) {
            final Event event = events.get(i);
            // All-day events are skipped and never appear in the result.
            if (!event.allDay) {
                printEvent = new PrintEvent(event, rect, context);
                final int sortSize = sortArray.size();
                // Each pair is checked once, and both sides of a conflicting pair get their counts
                // raised.
                for (int j = 0; j < sortSize; j++) {
                    eventI = sortArray.get(j);
                    if (printEvent.isConflict(eventI)) {
                        printEvent.addConflictCount();
                        eventI.addConflictCount();
                    }
                }
                sortArray.add(printEvent);
            }
        }

        if (sortArray.size() == 0) {
            return results;
        }

        // The sort uses PrintEvent's natural order, and the first sorted event always becomes a
        // top-level entry.
        Collections.sort(sortArray);
        results.add(sortArray.get(0));
        int sortArraySize = sortArray.size();
        for (int i = 1; i < sortArraySize; i++) {
            int resultSize = results.size();
            boolean isAdd = false;
            for (int j = 0; j < resultSize; j++) {
                PrintEvent event = results.get(j);
                // The event goes to the first entry whose addChild returns true. If none accepts
                // it, it becomes a new entry.
                boolean ret = event.addChild(sortArray.get(i));
                if (ret) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                results.add(sortArray.get(i));
            }
        }
        return results;
    }
}
