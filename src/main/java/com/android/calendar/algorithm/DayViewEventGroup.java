/*
 * Lays out one group of time-overlapping events in a day view as side-by-side columns. Callers add
 * events, using conflictWith against the group's earliest start and latest end to decide whether
 * an event belongs. init then links conflicting events pairwise, sets maxColumn from the largest
 * set of simultaneous events, orders events by priority and fills columns first-fit.
 * adjustEventsWidth must run after init because it reads those columns. It traces routes of
 * conflicting events across the columns, folds events beyond the tenth place of a long route into
 * a "more" list, and then sets each event's x position and width, widening events into free space.
 */
package com.android.calendar.algorithm;

import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * DayViewEventGroup类，日程分组
 *
 */
public class DayViewEventGroup {
    private static final String TAG = "DayViewEventGroup";

    /**
     * Routes longer than this fold their tail into a "more" list. After folding, the layout uses
     * at most this many columns.
     */
    private static final int MORE_EVENTS_THRESHOLD = 10;

    private static final String JUMPING_COLUMN_PATTERN = "ab" ;

    /**
     * Appended to an event's columnPatterns for the column where rightward widening stops because
     * it is not overlapping under the events there.
     */
    private static final String SOLID_COLUMN = "b";

    /**
     * Appended to an event's columnPatterns for each column to its right that holds no conflicting
     * event, so the event can widen into it.
     */
    private static final String EMPTY_COLUMN = "a";

    /**
     * Every route found from every first-column event. findMoreEvents sorts this list longest
     * first.
     */
    List<List<DayViewPermutationEvent>> mAllRoutesList;
    /**
     * Maps each first-column event to the routes that start from it; findAllJumpingEvents walks
     * these.
     */
    HashMap<DayViewPermutationEvent, List<List<DayViewPermutationEvent>>> mAllRoutesMap;
    private final float canvasWidth;
    private List<DayViewLineConflictList> lineConflictLists;
    private List<DayViewPermutationEvent> events;
    // 所有事件，当空时针事件过多时候，将多出的事件放入 more event
    private List<DayViewPermutationEvent> allEvents;
    /**
     * One list per column, built by initColumns. Events stay here even after they are folded into
     * a "more" list.
     */
    private ArrayList<ArrayList<DayViewPermutationEvent>> columnLists;
    private int maxColumn;
    /**
     * Width of one column slot: canvasWidth / maxColumn, kept in step by setMaxColumn.
     */
    private float minWidth;
    private int earliestStartTime; // 这个组的最早开始时间
    private int latestEndTime; // 这个组的最晚结束时间
    /**
     * Used only to label log messages.
     */
    private int groupNum;

    public DayViewEventGroup(DayViewPermutationEvent event, float canvasWidth) {
        this(canvasWidth);
        add(event);
    }

    public DayViewEventGroup(float canvasWidth) {
        this.canvasWidth = canvasWidth;
        this.events = new ArrayList<>();
        this.allEvents = new ArrayList<>();
        this.lineConflictLists = new ArrayList<>();
        resetTimePeriod();
    }

    private void resetTimePeriod() {
        // Sentinels chosen so that the first updateGroupTime call replaces both values with the
        // event's own times.
        this.earliestStartTime = Integer.MAX_VALUE;
        this.latestEndTime = Integer.MIN_VALUE;
    }

    /**
     * 向该日程组添加事件
     *
     * @param event 待添加的事件
     */
    public void add(DayViewPermutationEvent event) {
        events.add(event);
        allEvents.add(event);
        updateGroupTime(event);
    }

    private void updateGroupTime(DayViewPermutationEvent event) {
        this.earliestStartTime = Math.min(earliestStartTime, event.getStartTime());
        this.latestEndTime = Math.max(latestEndTime, event.getEndTime());
    }

    /**
     * 该组的时间拼写
     *
     * @return String
     */
    public String groupTime() {
        return "earliestStartTime: " + this.earliestStartTime + "; latestEndTime: "
                + this.latestEndTime;
    }

    /**
     * 判断event与该组中已存在事件是否有冲突，若没有则不适合放入该组
     *
     * @param event 待放入事件
     * @return 是否与该组已存在事件有冲突
     */
    public boolean conflictWith(DayViewPermutationEvent event) {
        // An empty group accepts any event, so the first event always starts a group.
        if (size() == 0) {
            return true;
        }

        // Strict comparisons mean touching events do not conflict. Example: with the group
        // spanning 540 to 600, an event from 600 to 660 gives 600 < 600, which is false, so it
        // does not join.
        return (event.getStartTime() < latestEndTime) && (event.getEndTime() > earliestStartTime);
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public DayViewPermutationEvent[] getEvents() {
        return events.toArray(new DayViewPermutationEvent[0]);
    }

    public ArrayList<DayViewPermutationEvent> getColumn(int index) {
        return columnLists.get(index);
    }

    public int size() {
        return events.size();
    }

    public int getMaxColumn() {
        return this.maxColumn;
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = maxColumn;
        // Float division; with 4 columns on a 1000-wide canvas each slot is 250.
        this.minWidth = canvasWidth / maxColumn;
    }

    public void init() {
        // Both init and adjustEventsWidth guard the empty and single-event cases. A lone event
        // gets one column and skips the column building.
        if (events.size() == 0) {
            Log.error(TAG, "Group " + groupNum + " has no events.");
            return;
        }

        if (events.size() == 1) {
            Log.info(TAG, "Group " + groupNum + " has only 1 events.");
            setMaxColumn(1);
            DayViewPermutationEvent event = events.get(0);
            return;
        }

        // Order matters: conflict links must exist before the priority sort and column filling use
        // them, and getLineConflictLists sets the maxColumn that initColumns sizes its lists by.
        setEventsRelations();
        getLineConflictLists();

        sortAllEvents();
        initColumns();
    }

    private void setEventsRelations() {
        // Checks each unordered pair once and records the link on both sides. Overlap is only
        // tested for pairs that already conflict.
        for (int i = 0; i < events.size() - 1; i++) {
            DayViewPermutationEvent event1 = events.get(i);

            for (int j = i + 1; j < events.size(); j++) {
                DayViewPermutationEvent event2 = events.get(j);

                if (event1.conflictWith(event2)) {
                    event1.addConflictEvent(event2);
                    event2.addConflictEvent(event1);

                    if (event1.isOverlappingWith(event2)) {
                        event1.addOverlappingEvent(event2);
                        event2.addOverlappingEvent(event1);
                    }
                }
            }
        }
    }

    /**
     * Sweeps the events in start order while keeping a window of mutually conflicting events. When
     * an event does not fit, the window is recorded and its earliest members are dropped until the
     * event fits. The largest size the window reaches becomes maxColumn.
     */
    private void getLineConflictLists() {
        DayViewLineConflictList conflictList = new DayViewLineConflictList();

        // 根据时间进行排序，事件在周视图中，主要是左上角到右下角的顺序排列的
        events.sort(Comparator.comparingInt(DayViewPermutationEvent::getStartTime));

        conflictList.add(events.get(0));

        if (events.size() == 1) {
            return;
        }

        int max = 1;
        for (int i = 1; i < events.size(); i++) {
            DayViewPermutationEvent event = events.get(i);
            if (conflictList.conflictWith(event)) {
                conflictList.add(event);
            } else {
                lineConflictLists.add(conflictList);

                while (!conflictList.conflictWith(event) && !conflictList.isEmpty()) {
                    // Remove the earliest starting element
                    conflictList.removeFirst();
                }
                conflictList.add(event);
            }

            max = Math.max(max, conflictList.size());
        }

        setMaxColumn(max);
    }

    // only for debug
    private void displayLineConflictLists() {
        // Sorts the recorded windows by latest start and builds one text line per window listing
        // event indices. As a side effect, each window's events are reordered by column.
        lineConflictLists.sort(Comparator.comparingInt(DayViewLineConflictList::getLatestStartTime));

        for (DayViewLineConflictList list : lineConflictLists) {
            StringBuilder str = new StringBuilder("conflictList with start time: ");
            str.append(list.getLatestStartTime()).append(": [");

            list.sortWithColumn();
            list.eventsList.forEach(event -> {
                str.append(event.getIndex()).append(", ");
            });

            str.append("]");
        }
    }

    // 根据comparator排序
    private void sortAllEvents() {
        try {
            // If the comparator throws, the error is logged and the indices below are still
            // assigned in whatever order the list holds afterwards.
            events.sort(new PermutationPriorityComparator());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "sortAllEvents Comparison method violates its general contract size = "
                    + events.size());
        }
        for (int i = 0; i < events.size(); i++) {
            // The permutation index is the event's rank in priority order; findAllJumpingEvents
            // compares routes against it.
            events.get(i).setPermutationIndex(i);
        }
    }

    /**
     * First-fit: each event, taken in priority order, goes into the lowest column where it
     * conflicts with nothing already there. An event that conflicts in every one of the maxColumn
     * columns is placed in no column list.
     */
    private void initColumns() {
        this.columnLists = new ArrayList<>();
        IntStream.range(0, maxColumn).forEach(i -> columnLists.add(new ArrayList<>()));

        for (int i = 0; i < events.size(); i++) {
            DayViewPermutationEvent event = events.get(i);

            for (int column = 0; column < maxColumn; column++) {
                if (!event.conflictWith(columnLists.get(column))) {
                    columnLists.get(column).add(event);
                    event.setInitialColumn(column);
                    break;
                }
            }
        }
    }

    /**
     * 调整各事件宽度
     */
    public void adjustEventsWidth() {
        // The steps depend on each other. Routes are needed for sorting and folding. Folding caps
        // maxColumn at 10 before any width is computed, so minWidth becomes canvasWidth / maxColumn
        // (e.g. 1000 over 4 columns gives 250). Route widths then set the positions that the overlap
        // and jumping steps adjust.
        if (events.size() == 0) {
            Log.error(TAG, "Group " + groupNum + " has no events.");
            return;
        }

        if (events.size() == 1) {
            Log.info(TAG, "Group " + groupNum + " has only 1 events.");
            setMaxColumn(1);
            // A lone event spans the whole canvas.
            events.get(0).setInitialWidth(canvasWidth);
            return;
        }

        findAllRoutes();
        sortCompleteRoutes();
        filterAndHandleMoreEvents();
        findAllJumpingEvents();
        setWidthByRoutes();
        adjustOverlappingEvents();
        adjustJumpingEvents();
    }

    private void setInitialWidth() {
        // Gives every event an equal slot: x = column * minWidth and width = minWidth. For
        // example, column 2 of a 1000-wide canvas with 4 columns starts at 500.
        events.forEach(event -> {
            event.setPositionX(event.getColumn() * minWidth);
            event.setInitialWidth(minWidth);
        });
    }


    private void findAllRoutes() {
        // columnLists is only built by init for groups of two or more events; without it no routes
        // are formed.
        if (columnLists == null || columnLists.size() == 0) {
            Log.warning(TAG, "columnLists == null");
            return;
        }

        ArrayList<DayViewPermutationEvent> firstColumnList = columnLists.get(0);

        mAllRoutesMap = new HashMap<>();
        mAllRoutesList = new ArrayList<>();

        for (int i = 0; i < firstColumnList.size(); i++) {
            DayViewPermutationEvent event = firstColumnList.get(i);

            List<List<DayViewPermutationEvent>> routes = getRoutes(event);
            mAllRoutesMap.put(event, routes);

            mAllRoutesList.addAll(routes);
        }
    }

    /**
     * Breadth-first walk from one first-column event. Each polled event extends its own routes by
     * every conflicting event in the next column and stores the results as that event's start
     * routes. An event with no successor ends its routes, which are then complete and returned.
     */
    private List<List<DayViewPermutationEvent>> getRoutes(DayViewPermutationEvent startEvent) {
        List<List<DayViewPermutationEvent>> routes = new ArrayList<>();
        Queue<DayViewPermutationEvent> queue = new LinkedList<>();

        queue.add(startEvent); // 第一个没有route，不用加入路由列表

        while (queue.size() != 0) {
            List<DayViewPermutationEvent> newStartRoute = new ArrayList<>();

            DayViewPermutationEvent nowEvent = queue.poll();

            List<List<DayViewPermutationEvent>> partialRoutes = new ArrayList<>();
            nowEvent.findNextColumnConflictEvents();
            List<DayViewPermutationEvent> nextEvents = nowEvent.getNextColumnConflictEvents();

            if (nextEvents.size() == 0) { // 不往下面走了，退出循环
                partialRoutes = nowEvent.getRoutes(startEvent);
                routes.addAll(partialRoutes);

                // Add the complete routes for the events
                updateEventsCompleteRoutes(partialRoutes);
                continue;
            }

            for (int i = 0; i < nextEvents.size(); i++) {
                DayViewPermutationEvent e = nextEvents.get(i);
                partialRoutes = nowEvent.getRoutes(startEvent);

                for (int j = 0; j < partialRoutes.size(); j++) {
                    List<DayViewPermutationEvent> newRoute = new ArrayList<>(partialRoutes.get(j));
                    newRoute.add(e);
                    e.addStartRoute(newRoute);
                }
            }

            queue.addAll(nextEvents);
        }

        return routes;
    }

    /**
     * Gives every event on a finished route a reference to that route, so each event knows all
     * complete routes through it.
     */
    private void updateEventsCompleteRoutes(List<List<DayViewPermutationEvent>> partialRoutes) {
        for (List<DayViewPermutationEvent> completeRoute : partialRoutes) {
            for (DayViewPermutationEvent e : completeRoute) {
                e.addCompleteRoute(completeRoute);
            }
        }
    }

    private void sortCompleteRoutes() {
        events.forEach(e -> {
            e.sortCompleteRoutes();
        });
    }

    private void setWidthByRoutes() {
        // Columns are processed left to right, so any event in a lower column already has its
        // position and width when getPreviousEvent reads them.
        for (int column = 0; column < columnLists.size(); column++) {
            ArrayList<DayViewPermutationEvent> columnEvents = columnLists.get(column);

            for (DayViewPermutationEvent e : columnEvents) {
                if (column == 0) {
                    e.setPositionX(0);
                } else {
                    DayViewPermutationEvent previous = getPreviousEvent(e);

                    if (previous != null) {
                        e.setPositionX(previous.getPositionX() + previous.getInitialWidth());
                    } else {
                        Log.error(TAG, "This event doesn't locate in first column "
                                + "but no previous event is found.");
                    }
                }

                // Width is the space left to the right divided by the columns left on the event's
                // longest route, capped at the fold threshold. Example: canvas 1000, x = 250,
                // column 1, longest route 4 gives (1000 - 250) / (4 - 1) = 250. Jumping events
                // keep one slot.
                int limitedMaxRouteLength = Math.min(e.getMaxRouteLength(), MORE_EVENTS_THRESHOLD);
                if (e.isJumpingEvent()) {
                    e.setInitialWidth(minWidth);
                } else {
                    e.setInitialWidth((canvasWidth - e.getPositionX()) / (limitedMaxRouteLength - e.getColumn()));
                }
            }
        }
    }

    private void filterAndHandleMoreEvents() {
        findMoreEvents();
        // The cap runs after folding, so minWidth is never smaller than a tenth of the canvas.
        setMaxColumn(Math.min(maxColumn, MORE_EVENTS_THRESHOLD));
    }

    private void findMoreEvents() {
        if (mAllRoutesList == null) {
            return;
        }

        // Longest routes come first, so the loop can stop at the first route of ten events or
        // fewer.
        mAllRoutesList.sort((list1, list2) -> list2.size() - list1.size());

        for (int i = 0; i < mAllRoutesList.size(); i++) {
            if (mAllRoutesList.get(i).size() <= MORE_EVENTS_THRESHOLD) {
                break;
            }

            List<DayViewPermutationEvent> route = mAllRoutesList.get(i);
            // The tenth event of a long route becomes the head; for a 13-event route, route[9]
            // heads and route[10] to route[12] are folded under it.
            DayViewPermutationEvent headEvent = route.get(MORE_EVENTS_THRESHOLD - 1);

            for (int j = MORE_EVENTS_THRESHOLD; j < route.size(); j++) {
                DayViewPermutationEvent moreEvent = route.get(j);

                // An event already folded by an earlier, longer route is skipped, so it belongs to
                // only one head.
                if (route.get(j).isMoreEventsMember()) {
                    continue;
                }

                if (!headEvent.isMoreEventsHead()) {
                    headEvent.setMoreEventsHead(true);
                }

                moreEvent.setMoreEventsMember(true);

                headEvent.addMoreEvent(moreEvent);

                // Removed from events only; it remains in columnLists and allEvents.
                events.remove(moreEvent);
            }
        }
    }

    private void printMoreEvents() {
        // Logs each head's title and collects its folded events in column order.
        for (DayViewPermutationEvent head : events) {
            if (head.isMoreEventsHead()) {
                Log.info(TAG, "more event head: " + head.getTitle());
                List<DayViewPermutationEvent> moreEventsList =
                        head.getMoreEventsList().stream().sorted(
                                Comparator.comparingInt(DayViewPermutationEvent::getColumn)
                        ).collect(Collectors.toList());

                for (DayViewPermutationEvent moreEvent : moreEventsList) {
                }
            }
        }
    }

    private void findAllJumpingEvents() {
        for (DayViewPermutationEvent start : mAllRoutesMap.keySet()) {
            List<List<DayViewPermutationEvent>> routes = mAllRoutesMap.get(start);
            for (List<DayViewPermutationEvent> route : routes) {
                // An event is marked jumping when a later event on the same route ranks ahead of
                // it in priority order, that is, has a smaller permutation index.
                for (int i = 0; i < route.size() - 1; i++) {
                    DayViewPermutationEvent e1 = route.get(i);
                    for (int j = i + 1; j < route.size(); j++) {
                        DayViewPermutationEvent e2 = route.get(j);
                        if (e1.getPermutationIndex() > e2.getPermutationIndex()) {
                            e1.setJumpingEvent(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取序号事件之前的事件
     *
     * @param e 选中事件
     * @return 选中事件的前一个事件
     */
    private DayViewPermutationEvent getPreviousEvent(DayViewPermutationEvent e) {
        // Among conflicting events in lower columns, picks the one whose right edge (x + width)
        // reaches furthest. The strict comparison keeps the earlier one in column order on ties.
        // Returns null if no such edge exceeds 0.
        DayViewPermutationEvent previous = null;
        List<DayViewPermutationEvent> eList = e.conflictEvents.stream()
                .sorted(Comparator.comparingInt(DayViewPermutationEvent::getColumn))
                .filter(ev -> ev.getColumn() < e.getColumn())
                .collect(Collectors.toList());

        float maxRight = 0.0F;
        for (DayViewPermutationEvent ev : eList) {
            float right = ev.getPositionX() + ev.getInitialWidth();
            if (right > maxRight) {
                maxRight = right;
                previous = ev;
            }
        }

        return previous;
    }

    // 调整重叠事件的位置与宽度
    private void adjustOverlappingEvents() {
        // With a single column there is no neighbour to extend toward.
        if (columnLists.size() == 1) {
            return;
        }

        for (int column = 0; column < columnLists.size(); column++) {
            ArrayList<DayViewPermutationEvent> columnEvents = columnLists.get(column);

            for (DayViewPermutationEvent e : columnEvents) {
                List<DayViewPermutationEvent> list = e.conflictEvents;

                if (list.size() == 0) {
                    continue;
                }

                // Sorts the event's own conflict list in place by column.
                list.sort(Comparator.comparingInt(DayViewPermutationEvent::getColumn));

                if (e.getColumn() >= 1) {
                    List<DayViewPermutationEvent> eList = getLeftConflictEvents(e, list);

                    if (eList.size() == 1) {
                        DayViewPermutationEvent left = eList.get(0);
                        // Only with exactly one left neighbour: the event slides left but leaves
                        // that neighbour minDisplayingWidth visible. Example: left at x = 0, this
                        // event at x = 250 and a minimum of 40 give a left extra of 210 and a new
                        // x of 40.
                        if (e.isOverlappingOn(left) && e.getPositionX() - left.getPositionX() > DayViewEventsPermutation.minDisplayingWidth) {
                            // 向左扩展
                            e.setLeftExtraWidth(e.getPositionX() - left.getPositionX() - DayViewEventsPermutation.minDisplayingWidth);
                            e.setPositionX(left.getPositionX() + DayViewEventsPermutation.minDisplayingWidth);
                        }
                    }
                }

                Map<Integer, List<DayViewPermutationEvent>> rightEventsMap =
                        getRightConflictEventsMap(e, list);

                if (rightEventsMap.size() != 0 && e.getColumn() < maxColumn) {
                    // Walks rightward column by column. It widens through empty columns and
                    // through columns it overlaps under, and stops at the first column that allows
                    // neither.
                    for (int col = e.getColumn() + 1; col < maxColumn; col++) {
                        List<DayViewPermutationEvent> eventsOfCurrentColumn =
                                rightEventsMap.get(col);
                        if (eventsOfCurrentColumn != null) {
                            if (!(e.isOverlappingUnder(eventsOfCurrentColumn))) {
                                e.columnPatterns += SOLID_COLUMN;
                                break;
                            }
                            // 宽度扩展
                            e.setRightwardColumn(col);
                        } else {
                            // 宽度扩展
                            e.columnPatterns += EMPTY_COLUMN;
                            e.setRightwardColumn(col);
                        }
                    }

                    if (e.getRightwardColumn() > e.getColumn()) {
                        // Extra width fills the slots up to the reached column. Example: column 1
                        // reaching column 3 with minWidth 250 and width 250 gives 3 * 250 - 250 =
                        // 500.
                        e.setRightExtraWidth((e.getRightwardColumn() - e.getColumn() + 1) * minWidth
                                - e.getInitialWidth());
                    }
                }

                // 扩展完之后
                e.setInitialWidth(e.getLeftExtraWidth() + e.getInitialWidth() + e.getRightExtraWidth());
                // 扩展之后超出画布宽度的，宽度缩短到画布边缘为止
                if (e.getPositionX() + e.getInitialWidth() > canvasWidth) {
                    e.setInitialWidth(canvasWidth - e.getPositionX());
                }
            }
        }
    }

    private List<DayViewPermutationEvent> getLeftConflictEvents(
            DayViewPermutationEvent event, List<DayViewPermutationEvent> list) {
        List<DayViewPermutationEvent> eventList = new ArrayList<>();
        // Column 0 has nothing to its left.
        if (event.getColumn() == 0) {
            return eventList;
        }

        // Only the immediately adjacent left column counts.
        for (int i = 0; i < list.size(); i++) {
            DayViewPermutationEvent e = list.get(i);
            if (e.getColumn() == event.getColumn() - 1) {
                eventList.add(e);
            }
        }

        return eventList;
    }

    /**
     * 输入日程和冲突列表，获得该日程对应各column的右侧冲突的日程
     *
     * @param event 选中的日程
     * @param list  日程对应的冲突列表
     * @return 右侧所有column的冲突列表的map
     */
    private Map<Integer, List<DayViewPermutationEvent>> getRightConflictEventsMap(
            DayViewPermutationEvent event, List<DayViewPermutationEvent> list) {

        Map<Integer, List<DayViewPermutationEvent>> eventMap = new HashMap<>();

        // Buckets the conflicting events to the right by their column number, creating a list the
        // first time a column appears.
        for (DayViewPermutationEvent e : list) {
            if (e.getColumn() > event.getColumn()) {
                List<DayViewPermutationEvent> eventList = eventMap.getOrDefault(
                        e.getColumn(), new ArrayList<>());
                eventList.add(e);
                eventMap.put(e.getColumn(), eventList);
            }
        }

        return eventMap;
    }

    /**
     * 根据指定事件，获取其右侧的所有冲突事件
     *
     * @param e         指定事件
     * @param list      冲突列表
     * @return 该事件右侧的所有冲突列表
     */
    private List<DayViewPermutationEvent> getRightConflictEventsLists(DayViewPermutationEvent e, List<DayViewPermutationEvent> list) {
        return list.stream()
                .filter(ev -> ev.getColumn() > e.getColumn())
                .collect(Collectors.toList());
    }

    private void adjustJumpingEvents() {
        // A jumping event is cut so that it ends at the leftmost x of the conflicting events to
        // its right. If there are none, its width stays as it was.
        events.stream().filter(DayViewPermutationEvent::isJumpingEvent).forEach(e -> {
            List<DayViewPermutationEvent> rightEventsList = getRightConflictEventsLists(e, e.conflictEvents);
            Optional<DayViewPermutationEvent> nextEvent = rightEventsList.stream().min(
                    Comparator.comparingDouble(DayViewPermutationEvent::getPositionX)
            );

            if (nextEvent.isPresent()) {
                e.setInitialWidth(nextEvent.get().getPositionX() - e.getPositionX());
            }
        });
    }

    /**
     * Compare events with priority
     * 1. columNumber = 有冲突的事件个数值
     * 2. start time 事件开始时间
     * 3. decrease order 事件时长
     * 4. index 事件在数组中的索引值
     */
    private static class PermutationPriorityComparator implements Comparator<DayViewPermutationEvent> {

        private static final int GO_FIRST = -1;
        private static final int GO_LAST = 1;
        private static final int ZERO = 0;

        @Override
        public int compare(DayViewPermutationEvent e1, DayViewPermutationEvent e2) {
            // Events with more complete conflicts go first, then earlier starts, then longer
            // durations, then lower original index. Returns 0 only when all four are equal.
            if (e1.getCompleteConflictNumber() > e2.getCompleteConflictNumber()) {
                return GO_FIRST;
            } else if (e1.getCompleteConflictNumber() < e2.getCompleteConflictNumber()) {
                return GO_LAST;
            }

            if (e1.getStartTime() < e2.getStartTime()) {
                return GO_FIRST;
            } else if (e1.getStartTime() > e2.getStartTime()) {
                return GO_LAST;
            }

            if (e1.getTimeDuration() > e2.getTimeDuration()) {
                return GO_FIRST;
            } else if (e1.getTimeDuration() < e2.getTimeDuration()) {
                return GO_LAST;
            }

            if (e1.getIndex() < e2.getIndex()) {
                return GO_FIRST;
            } else if (e1.getIndex() > e2.getIndex()) {
                return GO_LAST;
            }

            return ZERO;
        }
    }
}
