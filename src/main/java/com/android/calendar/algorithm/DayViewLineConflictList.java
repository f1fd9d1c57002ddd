/*
 * Tracks a set of events through the time period they all share, kept as the latest start and the
 * earliest end among them. Two heaps hold the same events, one ordered by earliest end and one by
 * latest start, so add and removeFirst can refresh both bounds by peeking each heap. conflictWith
 * tests a new event against that shared period, and removeFirst drops the event that ends soonest,
 * which widens the period.
 */
package com.android.calendar.algorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 保存线上事件冲突事物信息的链表
 */
public class DayViewLineConflictList {
    // 链表事件集
    private PriorityQueue<DayViewPermutationEvent> events;

    // 按开始时间排序的大根堆，堆顶是开始时间最晚的事件
    private PriorityQueue<DayViewPermutationEvent> maxStartTimeQueue;

    // 最早事件终点
    public int earliestEndTime;

    // 最晚事件起点
    public int latestStartTime;

    // 集合存储形式
    public List<DayViewPermutationEvent> eventsList;

    public DayViewLineConflictList() {
        // With no events the period runs from Integer.MIN_VALUE to Integer.MAX_VALUE, so
        // conflictWith accepts almost any event.
        resetCommonTimePeriod();
    }

    // 重置共同时间段 - 负无穷到正无穷
    private void resetCommonTimePeriod() {
        earliestEndTime = Integer.MAX_VALUE;
        latestStartTime = Integer.MIN_VALUE;
    }

    /**
     * 添加新的链表事件
     * @param event 需要保存的事件
     */
    public void add(DayViewPermutationEvent event) {
        // Both heaps are created on the first add, so isEmpty, size, removeFirst and
        // getLineConflictList need at least one add before them.
        if (events == null) {
            // 优先级：结束时间越早优先级越高：小根堆
            events = new PriorityQueue<>(Comparator.comparingInt(DayViewPermutationEvent::getEndTime));

            // 开始时间越晚优先级越高：大根堆
            maxStartTimeQueue = new PriorityQueue<>((a, b) -> b.getStartTime() - a.getStartTime());
        }
        events.add(event);
        maxStartTimeQueue.add(event);

        updateListTime();
    }

    // 删除最早结束的事件
    public void removeFirst() {
        DayViewPermutationEvent firstEvent = events.poll();
        // The same object is also taken out of the start heap, so that both heaps keep the same
        // contents.
        maxStartTimeQueue.remove(firstEvent);

        updateListTime();
    }

    /**
     * 更新最大开始时间和最小结束时间
     * 链表为空时重置共同时间段
     */
    private void updateListTime() {
        // Emptying the list through removeFirst brings back the unbounded period.
        if (events.isEmpty() || maxStartTimeQueue.isEmpty()) {
            resetCommonTimePeriod();
            return;
        }
        earliestEndTime = events.peek().getEndTime();
        latestStartTime = maxStartTimeQueue.peek().getStartTime();
    }

    public boolean isEmpty() {
        return this.events.size() == 0;
    }

    public int size() {
        return this.events.size();
    }

    /**
     * 判断传入的事件是否与链表中事件的共同时间段冲突
     * @param event 待判定冲突的事件
     * @return 是否有冲突
     */
    public boolean conflictWith(DayViewPermutationEvent event) {
        // 须有一个共同时间段
        if (latestStartTime < event.getEndTime() && earliestEndTime > event.getStartTime()) {
            return true;
        }
        return false;
    }

    // 直接返回事件链表(没有顺序)
    public ArrayList<DayViewPermutationEvent> getLineConflictList() {
        return new ArrayList<>(this.events);
    }

    // 根据事件的 column 排序后保存到 eventsList
    public void sortWithColumn() {
        this.eventsList = new ArrayList<>();
        // Arrays.asList wraps an array copied from the heap, which gives a fixed-size list; it can
        // be sorted, but nothing can be added to it or removed from it.
        this.eventsList = Arrays.asList(this.events.toArray(new DayViewPermutationEvent[0]));
        this.eventsList.sort(Comparator.comparingInt(DayViewPermutationEvent::getColumn));
    }

    public int getLatestStartTime() {
        return latestStartTime;
    }

}
