/*
 * Turns a location learning result into a list of location Bundles for a given text. After
 * rejecting empty text or a null result, it sorts the calendar-derived and behavior-derived lists
 * in place with comparators that rank every pair equal. It then walks each list, null-checking
 * every entry and logging one error per entry. Only after both passes does it log the three sizes
 * and return filterList.
 */
package com.android.calendar.mapsdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationLearningUtil {
    /**
     * Process the learning location result.
     *
     * @param text the text
     * @param locationLearningResult the location learning result
     * @return location list
     */
    public static ArrayList<Bundle> buildSuggestedLocations(
            String text, LocationLearningResult locationLearningResult) {
        // Created before validation so that the early exit and the normal path both return a
        // non-null list.
        ArrayList<Bundle> filterList = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and a zero-length string, so either text value
        // takes this early exit.
        if (TextUtils.isEmpty(text) || locationLearningResult == null) {
            CalendarLog.logErrorDetail(
                    "LocationLearningUtil", "invalid learningResult.");
            return filterList;
        }

        List<LocationLearningResult.CalendarResult> calendarResultList =
                locationLearningResult.getResultFromCalendar();
        // Collections.sort works in place on the returned list and is stable, so with a comparator
        // that answers 0 for every pair the entries keep their original order.
        Collections.sort(calendarResultList, new CalendarResultComparator());
        // Each entry is reported as invalid; none is added to the result.
        for (LocationLearningResult.CalendarResult calendar : calendarResultList) {
            // getClass() throws NullPointerException for a null entry, which ends the method
            // before the summary log runs.
            calendar.getClass();
            CalendarLog.logErrorDetail(
                    "LocationLearningUtil", "invalid ResultFromCalendar.");
        }

        List<LocationLearningResult.BehavResult> behavResultList =
                locationLearningResult.getResultFromBehav();
        // This is the same in-place stable sort, so behavior entries also keep their order.
        Collections.sort(behavResultList, new BehaviorResultComparator());
        for (LocationLearningResult.BehavResult behav : behavResultList) {
            behav.getClass();
            CalendarLog.logErrorDetail(
                    "LocationLearningUtil", "invalid ResultFromBehav.");
        }

        // Sizes are read after both loops; for example, two calendar entries and one behavior
        // entry log 2 and 1, followed by the filterList size.
        CalendarLog.logInfoDetail(
                "LocationLearningUtil",
                "processSuggestedLocations ResultFromCalendar ="
                        + calendarResultList.size() + ", ResultFromBehav ="
                        + behavResultList.size() + ", result =" + filterList.size());
        return filterList;
    }
}
