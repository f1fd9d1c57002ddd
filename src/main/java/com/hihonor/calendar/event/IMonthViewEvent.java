/*
 * Defines int codes for month view event kinds: 0 to 5 for general kinds and 6 to 13 for the
 * HONOR_SUB group, all distinct.
 */
package com.hihonor.calendar.event;

public interface IMonthViewEvent {
    int TYPE_HONOR_SUB = 6;
    int TYPE_HONOR_SUB_SUGGEST = 7;
    int TYPE_HONOR_SUB_ALMANAC = 8;
    int TYPE_HONOR_SUB_CONSTELLATION = 9;
    int TYPE_HONOR_SUB_SOLAR = 10;
    int TYPE_HONOR_SUB_HISTORY = 11;
    int TYPE_HONOR_SUB_LIMIT = 12;
    int TYPE_HONOR_SUB_FESTIVAL = 13;

    int TYPE_EVENT = 0;
    int TYPE_SUB = 1;
    int TYPE_SPACING = 2;
    int TYPE_INDIA_EVENT = 3;
    int TYPE_TASK = 4;
    int TYPE_HEADER = 5;
}
