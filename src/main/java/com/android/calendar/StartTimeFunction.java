/*
 * Extracts the start value of an ImportantEventEntity as a long; any other argument type throws
 * ClassCastException.
 */
package com.android.calendar;

import com.android.calendar.month.eventholder.ImportantEventEntity;

import java.util.function.ToLongFunction;

/**
 * 取重要事件的开始时间
 */
public final class StartTimeFunction implements ToLongFunction {
    @Override
    public long applyAsLong(Object event) {
        return ((ImportantEventEntity) event).getStart();
    }
}
