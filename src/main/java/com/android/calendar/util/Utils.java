package com.android.calendar.util;

import com.android.calendar.algorithm.DayViewEventsPermutation;
import com.android.calendar.algorithm.DayViewPermutationEvent;

import java.util.ArrayList;

public class Utils {

    /**
     * Lays the first col events ({start minute, end minute, ...}) side by side in roundEdge pixels
     * with the day view's arrangement algorithm. Each row of the result belongs to the event of
     * the same row: {left, start minute, minutes, width}.
     */
    public static int[][] calculate(int roundEdge, int[][] events, int col, boolean useCache) {
        ArrayList<DayViewPermutationEvent> items = new ArrayList<>();
        for (int i = 0; i < col; i++) {
            items.add(new DayViewPermutationEvent(events[i][0], events[i][1], "", i));
        }
        new DayViewEventsPermutation(items, roundEdge, true).doPermutation();
        int[][] result = new int[col][];
        for (DayViewPermutationEvent item : items) {
            int i = item.getIndex();
            result[i] = new int[] {Math.round(item.getPositionX()), events[i][0], events[i][1] - events[i][0],
                Math.round(item.getInitialWidth())};
        }
        return result;
    }

    public static int[][] arrangeEvents(int roundEdge, int[][] events, int col, boolean useCache) {
        return calculate(roundEdge, events, col, useCache);
    }
}
