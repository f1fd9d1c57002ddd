/*
 * Splits the row items of a TodayCardRowModel into all-day and timed lists and is meant to be
 * passed where a Consumer is taken, such as forEach. For each row item, it reads
 * widgetModel.taskEvents at the item's index and appends the item to one of two lists supplied by
 * the caller. Those lists are stored as references and filled in place.
 */
package com.hihonor.calendar.desktopcard.model;

import com.hihonor.calendar.event.TaskEvent;

import java.util.LinkedList;
import java.util.function.Consumer;

/**
 * EventPartitioner, 事件分区
 *
 */
public final class EventPartitioner implements Consumer {
    public final LinkedList allDayEvents;

    public final LinkedList nonAllDayEvents;

    public final TodayCardRowModel widgetModel;

    /**
     * 构造方法
     *
     * @param widgetModel     widgetModel 定义
     * @param allDayEvents    allDayEvents 定义
     * @param nonAllDayEvents nonAllDayEvents 定义
     */
    public EventPartitioner(TodayCardRowModel widgetModel,
                            LinkedList allDayEvents,
                            LinkedList nonAllDayEvents) {
        this.widgetModel = widgetModel;
        this.allDayEvents = allDayEvents;
        this.nonAllDayEvents = nonAllDayEvents;
    }

    /**
     * accept
     *
     * @param event event
     */
    @Override
    public final void accept(Object event) {
        // The raw Consumer type means anything other than a RowItem, or a taskEvents entry that is
        // not a TaskEvent, throws ClassCastException. The index must also be valid for taskEvents.
        TodayCardRowModel.RowItem rowItem = (TodayCardRowModel.RowItem) event;
        TaskEvent taskEvent = (TaskEvent) (widgetModel.taskEvents.get(rowItem.index));
        if (taskEvent.isAllDay()) {
            allDayEvents.add(rowItem);
        } else {
            nonAllDayEvents.add(rowItem);
        }
    }
}
