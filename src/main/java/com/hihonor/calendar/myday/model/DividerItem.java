/*
 * Day list item that carries no data and only sets view type 6.
 */
package com.hihonor.calendar.myday.model;

public final class DividerItem extends DayItem {
    @Override
    void initType() {
        viewType = 6;
    }
}
