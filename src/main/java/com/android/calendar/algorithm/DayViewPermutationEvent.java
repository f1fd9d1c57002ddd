/*
 * Holds one event's time span along with the layout state worked out for it: its column, widths, X
 * position, conflicting neighbours, routes through columns and overflow grouping. Conflicts use
 * half-open spans, so events that only touch do not clash. setInitialColumn must run first, since
 * it creates startRoutes and seeds a column-0 event with a route holding only itself. Routes are
 * stored by their first event, and once the complete routes are sorted longest first they supply
 * getMaxRouteLength and getPreviousEvent.
 */
package com.android.calendar.algorithm;

import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 日视图时间轴上参与排布的单个事件
 */
public class DayViewPermutationEvent {
    private static final String TAG = "DayViewPermutationEvent";

    // 事件发生重叠的阈值
    private static final int OverlappingThreshold = 45;

    // 最小事件时长限制
    private static final int MIN_TIME_DURATION = 30;

    private int index;

    // 事件开始时间
    private int startTime;

    // 事件结束时间
    private int endTime;

    // 冲突数量
    private int completeConflictNumber;

    // 线上冲突数量
    private int lineConflictNumber;

    // 与当前事件冲突的事件
    public List<DayViewPermutationEvent> conflictEvents;

    // 下一列中与当前事件冲突的事件
    private List<DayViewPermutationEvent> nextColumnConflictEvents;

    // 当前配列
    public String columnPatterns = "";

    // 当前事件的重叠事件
    private final List<DayViewPermutationEvent> overlappingEventsList = new ArrayList<>();

    // 当前列数
    private int initialColumn;

    // 初始额定宽度
    private float initialWidth;

    // 左边额外填充宽度
    private float leftExtraWidth;

    // 右边额外填充宽度
    private float rightExtraWidth;

    // 是否发生跳跃列数
    private boolean isJumpingEvent = false;

    // 事件高度
    private int height;

    // 当前事件宽度
    private float width;

    // 事件X轴起点
    private float positionX;

    // 基础显示宽度
    private float basicWidth;

    private String title;

    // 完整路由
    private List<List<DayViewPermutationEvent>> completeRoutes;

    // 起始路由，以路由的首个事件为键
    public HashMap<DayViewPermutationEvent, List<List<DayViewPermutationEvent>>> startRoutes;

    public int prefixNumber;

    // 排布序号
    private int permutationIndex;

    // 向右扩展到的列
    private int rightwardColumn;

    // 当前事件是否为空间不足处理事件的头
    private boolean isMoreEventsHead = false;

    // 当前事件是否为空间不足处理事件的成员
    private boolean isMoreEventsMember = false;

    // 事件在空间不足处理事件下对应的显示事件
    private List<DayViewPermutationEvent> moreEventsList;

    public DayViewPermutationEvent() {

    }

    public DayViewPermutationEvent(int startTime, int endTime, String title, int index) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.index = index;
        // Only this constructor creates conflictEvents; after the no-argument constructor,
        // addConflictEvent, getCompleteConflictNumber and findNextColumnConflictEvents have no
        // list to use.
        conflictEvents = new ArrayList<>();
    }

    public boolean conflictWith(DayViewPermutationEvent event) {
        // Half-open test: 540-600 and 600-660 do not conflict because 600 < 600 is false, while
        // 540-601 and 600-660 do.
        return event.getStartTime() < this.endTime && event.getEndTime() > this.startTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getTimeDuration() {
        // The result is negative if the end lies before the start, and nothing here checks that
        // order.
        return this.endTime - this.startTime;
    }

    public int getCompleteConflictNumber() {
        // The count comes from conflictEvents, not from the completeConflictNumber field, which
        // nothing here sets.
        return conflictEvents.size();
    }

    public void setLineConflictNumber(int lineConflictNumber) {
        this.lineConflictNumber = lineConflictNumber;
    }

    public int getLineConflictNumber() {
        return lineConflictNumber;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // 判断事件列是否和传入事件组冲突
    public boolean conflictWith(ArrayList<DayViewPermutationEvent> events) {
        if (events.size() == 0) {
            return false;
        }
        for (DayViewPermutationEvent event : events) {
            if (conflictWith(event)) {
                return true;
            }
        }
        return false;
    }

    public void setInitialColumn(int initialColumn) {
        this.initialColumn = initialColumn;
        // Each call replaces startRoutes and drops any routes already stored; an event in a column
        // other than 0 starts with no routes.
        startRoutes = new HashMap<>();
        List<DayViewPermutationEvent> route = new ArrayList<>();
        if (initialColumn == 0) {
            route.add(this);
            this.addStartRoute(route);
        }
    }

    public void findNextColumnConflictEvents() {
        // This sorts conflictEvents in place, so later readers also see them in column order.
        this.conflictEvents.sort(Comparator.comparingInt(DayViewPermutationEvent::getColumn));
        this.nextColumnConflictEvents = new ArrayList<>();
        for (int i = 0; i < this.conflictEvents.size(); i++) {
            DayViewPermutationEvent curEvent = this.conflictEvents.get(i);
            // The events are in column order, so the first one past this column fixes the nearest
            // higher column, which may skip columns; the inner loop gathers the rest of that
            // column, then the search stops. Example: this event at column 1 with conflicts in
            // columns 0, 2, 2, 3 collects the two column-2 events.
            if (this.getColumn() < curEvent.getColumn()) {
                int nextColumn = curEvent.getColumn();
                this.nextColumnConflictEvents.add(curEvent);
                for (int j = i + 1; j < this.conflictEvents.size(); j++) {
                    DayViewPermutationEvent next = this.conflictEvents.get(j);
                    if (nextColumn == next.getColumn()) {
                        this.nextColumnConflictEvents.add(next);
                    }
                }
                break;
            }
        }
        // With no conflict in a higher column the list stays empty.
        this.nextColumnConflictEvents.sort(Comparator.comparingInt(DayViewPermutationEvent::getStartTime));
    }

    public int getColumn() {
        return this.initialColumn;
    }

    public float getInitialWidth() {
        return this.initialWidth;
    }

    public void setInitialWidth(float width) {
        this.initialWidth = width;
    }

    public List<DayViewPermutationEvent> getNextColumnConflictEvents() {
        return this.nextColumnConflictEvents;
    }

    public void addConflictEvent(DayViewPermutationEvent event) {
        this.conflictEvents.add(event);
    }

    // 添加路由，按路由的起点事件保存
    public void addStartRoute(List<DayViewPermutationEvent> route) {
        DayViewPermutationEvent routeStart = route.get(0);
        // getOrDefault returns a fresh list when the key is new, so the put is needed to store it;
        // a route added twice is stored twice.
        List<List<DayViewPermutationEvent>> routes = this.startRoutes.getOrDefault(routeStart, new ArrayList<>());
        routes.add(route);
        this.startRoutes.put(routeStart, routes);
    }

    public void addCompleteRoute(List<DayViewPermutationEvent> route) {
        // The list is created lazily, so sortCompleteRoutes and getMaxRouteLength see null for an
        // event with no complete routes and log a warning.
        if (this.completeRoutes == null) {
            this.completeRoutes = new ArrayList<>();
        }
        this.completeRoutes.add(route);
    }

    public List<List<DayViewPermutationEvent>> getRoutes(DayViewPermutationEvent event) {
        // A missing key yields a new empty list that is not stored in the map.
        return this.startRoutes.getOrDefault(event, new ArrayList<>());
    }

    public float getBasicWidth() {
        return basicWidth;
    }

    public void setBasicWidth(float basicWidth) {
        this.basicWidth = basicWidth;
    }

    // 对完整路由根据长度进行降序排序
    public void sortCompleteRoutes() {
        if (this.completeRoutes == null) {
            Log.w(TAG, "sortCompleteRoutes routes is null");
            return;
        }
        if (this.completeRoutes.size() >= 2) {
            // Longest first, so index 0 holds the longest route, which getMaxRouteLength and
            // getPreviousEvent read; both rely on this sort having run.
            this.completeRoutes.sort((a, b) -> b.size() - a.size());
        }
    }

    public int getMaxRouteLength() {
        if (this.completeRoutes == null || this.completeRoutes.size() < 1) {
            Log.w(TAG, "getMaxRouteLength routes is null");
            // An event with no complete routes reports a length of 0.
            return 0;
        }
        return this.completeRoutes.get(0).size();
    }

    // 判断当前事件是否发生重叠
    public boolean isOverlappingWith(DayViewPermutationEvent otherEvent) {
        // 当前仅考虑开始时间重叠的情况
        int overlappingDuration = Math.abs(this.startTime - otherEvent.startTime);
        // Example: starts of 600 and 645 differ by 45, which is not above the threshold, so this
        // returns false, while 600 and 646 return true.
        if (overlappingDuration > OverlappingThreshold) {
            return true;
        }
        return false;
    }

    // 添加当前事件的重叠事件
    public void addOverlappingEvent(DayViewPermutationEvent event) {
        overlappingEventsList.add(event);
    }

    // 获取当前事件重叠事件集合
    public List<DayViewPermutationEvent> getOverlappingEventsList() {
        return overlappingEventsList;
    }

    public float getLeftExtraWidth() {
        return leftExtraWidth;
    }

    public void setLeftExtraWidth(float leftExtraWidth) {
        this.leftExtraWidth = leftExtraWidth;
    }

    public float getRightExtraWidth() {
        return rightExtraWidth;
    }

    public void setRightExtraWidth(float rightExtraWidth) {
        this.rightExtraWidth = rightExtraWidth;
    }

    public int getRightwardColumn() {
        return rightwardColumn;
    }

    public void setRightwardColumn(int rightwardColumn) {
        this.rightwardColumn = rightwardColumn;
    }

    // 传入的所有事件是否都重叠在当前事件之上
    public boolean isOverlappingUnder(List<DayViewPermutationEvent> attachedEvents) {
        // An empty list returns true; otherwise every event in it must start at least 45 after
        // this one.
        boolean result = true;
        for (DayViewPermutationEvent attachedEvent : attachedEvents) {
            if (!attachedEvent.isOverlappingOn(this)) {
                result = false;
            }
        }
        return result;
    }

    // 当前事件是否重叠在传入事件之上
    public boolean isOverlappingOn(DayViewPermutationEvent parentEvent) {
        // 当前仅考虑开始时间重叠的情况
        int overlappingDuration = this.startTime - parentEvent.getStartTime();
        // The difference is signed: an event starting 45 or more after parentEvent counts, and one
        // starting earlier never does; 645 against 600 gives 45 and so returns true.
        if (overlappingDuration >= OverlappingThreshold) {
            return true;
        }
        return false;
    }

    // 最长完整路由中前一列的事件
    public DayViewPermutationEvent getPreviousEvent() {
        // This needs completeRoutes to be set and sorted, a column of at least 1, and a longest
        // route that reaches index column - 1.
        return this.completeRoutes.get(0).get(getColumn() - 1);
    }

    // 是否为跳跃列数的事件
    public boolean isJumpingEvent() {
        return isJumpingEvent;
    }

    public void setJumpingEvent(boolean jumpingEvent) {
        isJumpingEvent = jumpingEvent;
    }

    public int getPermutationIndex() {
        return this.permutationIndex;
    }

    public void setPermutationIndex(int permutationIndex) {
        this.permutationIndex = permutationIndex;
    }

    public boolean isMoreEventsHead() {
        return isMoreEventsHead;
    }

    public void setMoreEventsHead(boolean moreEventsHead) {
        isMoreEventsHead = moreEventsHead;
        // Each call starts a fresh moreEventsList, even when the flag is cleared, so addMoreEvent
        // works only after this has run at least once.
        moreEventsList = new ArrayList<>();
    }

    public boolean isMoreEventsMember() {
        return isMoreEventsMember;
    }

    public void setMoreEventsMember(boolean moreEventsMember) {
        isMoreEventsMember = moreEventsMember;
    }

    public List<DayViewPermutationEvent> getMoreEventsList() {
        return moreEventsList;
    }

    public void addMoreEvent(DayViewPermutationEvent event) {
        this.moreEventsList.add(event);
    }
}
