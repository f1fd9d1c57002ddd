/*
 * Contract the day list implements so PTRLayoutView can attach itself and read the footer alpha.
 */
package com.hihonor.calendar.myday.view.expandview;

public interface MyDayListView {
    void setScrollOverInter(PTRLayoutView scrollOverInterface);
    float getLoadNextAlpha();
}
