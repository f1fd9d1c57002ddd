/*
 * Plain holder for a day view's size, grid row and column, color, time range and title.
 */
package com.hihonor.calendar.myday.model;

public final class DayViewSpec {
    public int width, height;   // 宽高
    public int row, column;     // 布局
    public int color;

    public long startMillis;
    public long endMillis;

    public String title;
}
