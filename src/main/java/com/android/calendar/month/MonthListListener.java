package com.android.calendar.month;

/**
 * Marks the adapter of a day list that its row holders are bound with.
 */
public interface MonthListListener {
}
