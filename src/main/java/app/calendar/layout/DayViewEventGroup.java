/*
 * Lays out one group of overlapping events side by side within a fixed total width. Events are
 * collected with add, which also widens the time span that overlapsGroup tests. assignColumns must
 * run next: it records conflicts between events, sweeps them with an ActiveEventWindow to size the
 * column count, orders them and places each in the first free column. layoutEvents then builds
 * chains of following events from the first column, folds overlong chains, and sets each event's
 * left edge and width, stretching events into free space where their neighbours allow it.
 */
package app.calendar.layout;

import androidx.constraintlayout.motion.widget.q_2;

import com.hihonor.assistant.cardmgrsdk.model.ObjectCheckPredicate;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.SortComparator;
import com.hihonor.calendar.ocr.screenshot.smart.DataTypeExtractor;

import transition.TargetConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class DayViewEventGroup {
    /**
     * Maps each first-column event to every complete chain that starts at it; each chain lists
     * events in order from that root to an event with no following events.
     */
    HashMap<ChangeEvent, List<List<ChangeEvent>>> pathsByEvent;
    /**
     * All chains from pathsByEvent in one list, later sorted and scanned to fold chains longer
     * than ten events.
     */
    ArrayList allPaths;
    /**
     * Set by assignColumns to the largest number of events active at once, then capped at ten in
     * layoutEvents.
     */
    private int columnCount;
    /**
     * One list per column, created in assignColumns, where the list index matches each event's
     * column; it stays null for groups of fewer than two events.
     */
    private ArrayList<ArrayList<ChangeEvent>> columns;
    /**
     * Width of one column, the total width divided by columnCount.
     */
    private float columnWidth;
    private final float totalWidth;
    /**
     * Events still to be laid out; layoutEvents removes the ones it folds into another event, so
     * this list can shrink.
     */
    private ArrayList events;
    /**
     * Receives every added event; unlike events, layoutEvents removes nothing from it.
     */
    private ArrayList addedEvents;
    private ArrayList spareList;
    /**
     * groupStart and groupEnd begin at the int extremes so the first add sets both to that event's
     * times.
     */
    private int groupStart;
    private int groupEnd;

    public DayViewEventGroup(float totalWidth) {
        this.totalWidth = totalWidth;
        this.events = new ArrayList<>();
        this.addedEvents = new ArrayList();
        this.spareList = new ArrayList();
        this.groupStart = Integer.MAX_VALUE;
        this.groupEnd = Integer.MIN_VALUE;
    }

    /**
     * Appends one empty column; columns must already exist, so this works only once assignColumns
     * has created the list.
     */
    public static void addColumn(DayViewEventGroup group) {
        group.columns.add(new ArrayList());
    }

    public static void adjustJumpingEvent(DayViewEventGroup dayViewEventGroup, ChangeEvent changeEvent) {
        dayViewEventGroup.adjustJumpingEventFor(changeEvent);
    }

    /**
     * Finds, among the event's conflicts in higher columns, the one with the smallest left edge
     * and sets the width so the event ends at that edge. For example, an event at left 0 whose
     * nearest later conflict starts at 300 gets width 300; with no such conflict the width is
     * unchanged.
     */
    private void adjustJumpingEventFor(ChangeEvent changeEvent) {
        Optional optional = ((List) changeEvent.conflictEvents.stream().filter(new EventPredicate(changeEvent, 0)).collect(Collectors.toList())).stream().min(Comparator.comparingDouble(new EventOffsetDoubleKey()));
        if (optional.isPresent()) {
            changeEvent.setWidth(((ChangeEvent) optional.get()).getLeft() - changeEvent.getLeft());
        }
    }

    /**
     * Widens the span to cover the event; a span of 540 to 600 plus an event from 570 to 660
     * becomes 540 to 660.
     */
    private void updateGroupTime(ChangeEvent changeEvent) {
        this.groupStart = Math.min(this.groupStart, changeEvent.getStartTime());
        this.groupEnd = Math.max(this.groupEnd, changeEvent.getEndTime());
    }

    /**
     * Appends to both lists and widens the span; no conflict or column work happens until
     * assignColumns runs.
     */
    public void add(ChangeEvent changeEvent) {
        this.events.add(changeEvent);
        this.addedEvents.add(changeEvent);
        updateGroupTime(changeEvent);
    }

    /**
     * Relies on assignColumns having filled columns, the conflict lists and columnCount. Zero
     * events only logs; a single event takes the full width without touching columns.
     */
    public final void layoutEvents() {
        float size2;
        ArrayList arrayList = this.events;
        int size3 = arrayList.size();
        float f = this.totalWidth;
        if (size3 == 0) {
            CalendarLog.logErrorDetail("DayViewEventGroup", "Group 0 has no events.");
            return;
        }
        if (size3 == 1) {
            CalendarLog.logInfoDetail("DayViewEventGroup", "Group 0 has only " + arrayList.size() + " events.");
            this.columnCount = 1;
            this.columnWidth = f / 1.0f;
            ((ChangeEvent) arrayList.get(0)).setWidth(f);
            return;
        }
        ArrayList<ArrayList<ChangeEvent>> arrayList2 = this.columns;
        if (arrayList2 == null || arrayList2.size() == 0) {
            CalendarLog.logWarnMessage("DayViewEventGroup", "columnLists == null");
        } else {
            // Walk from every first-column event through the following events and collect each column path.
            List<ChangeEvent> list = this.columns.get(0);
            this.pathsByEvent = new HashMap<>();
            this.allPaths = new ArrayList();
            // Each pass builds the chains for one root taken from the first column.
            for (int i = 0; i < list.size(); i++) {
                ChangeEvent changeEvent = list.get(i);
                // Collects the finished chains for this root, which are those stored on events
                // that have no following events.
                ArrayList arrayList3 = new ArrayList();
                LinkedList linkedList = new LinkedList();
                linkedList.add(changeEvent);
                // Breadth-first walk from the root. Nothing tracks visited events, so an event
                // reached along several routes is dequeued once for each of them.
                while (linkedList.size() != 0) {
                    new ArrayList();
                    ChangeEvent changeEvent2 = (ChangeEvent) linkedList.poll();
                    new ArrayList();
                    // computeNextEvents has to run before getNextEvents reads this event's list.
                    changeEvent2.computeNextEvents();
                    ArrayList k = changeEvent2.getNextEvents();
                    if (k.size() != 0) {
                        for (int i2 = 0; i2 < k.size(); i2++) {
                            ChangeEvent changeEvent3 = (ChangeEvent) k.get(i2);
                            // Every chain this event holds for the current root is copied,
                            // extended by the next event and filed on that next event under the
                            // chain's first element. The root's own entry seeds this; without one
                            // nothing is extended from the root.
                            List orDefault = changeEvent2.pathsByRoot.getOrDefault(changeEvent, new ArrayList());
                            for (int i3 = 0; i3 < orDefault.size(); i3++) {
                                ArrayList arrayList4 = new ArrayList((Collection) orDefault.get(i3));
                                arrayList4.add(changeEvent3);
                                ChangeEvent changeEvent4 = (ChangeEvent) arrayList4.get(0);
                                List orDefault2 = changeEvent3.pathsByRoot.getOrDefault(changeEvent4, new ArrayList());
                                orDefault2.add(arrayList4);
                                changeEvent3.pathsByRoot.put(changeEvent4, orDefault2);
                            }
                        }
                        linkedList.addAll(k);
                    } else {
                        // With no following events this event ends its chains, so they become
                        // complete chains of the root, and each event on a chain records the chain
                        // through addPath.
                        List<List<ChangeEvent>> orDefault3 = changeEvent2.pathsByRoot.getOrDefault(changeEvent, new ArrayList<>());
                        arrayList3.addAll(orDefault3);
                        Iterator it = orDefault3.iterator();
                        while (it.hasNext()) {
                            List path = (List) it.next();
                            Iterator it2 = path.iterator();
                            while (it2.hasNext()) {
                                ((ChangeEvent) it2.next()).addPath(path);
                            }
                        }
                    }
                }
                this.pathsByEvent.put(changeEvent, arrayList3);
                this.allPaths.addAll(arrayList3);
            }
        }
        // prepareLayout runs on every event, including ones that may be folded below, before any
        // widths are set.
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            ((ChangeEvent) it3.next()).prepareLayout();
        }
        List list2 = this.allPaths;
        if (list2 != null) {
            // Events past the tenth one of a path are folded into the tenth event.
            list2.sort((Comparator) new SortComparator(1));
            // Only the leading run of chains longer than ten events is processed; the scan stops
            // at the first chain of ten or fewer.
            int i4 = 0;
            while (i4 < list2.size() && ((List) list2.get(i4)).size() > 10) {
                List list3 = (List) list2.get(i4);
                ChangeEvent changeEvent5 = (ChangeEvent) list3.get(9);
                int i5 = 10;
                while (i5 < list3.size()) {
                    ChangeEvent changeEvent6 = (ChangeEvent) list3.get(i5);
                    // Events already folded by an earlier chain are skipped, so an event shared by
                    // several long chains is folded only once. For a chain of 13 events, indices
                    // 10, 11 and 12 fold into the event at index 9.
                    if (!((ChangeEvent) list3.get(i5)).isCollapsed()) {
                        if (!changeEvent5.hasMoreEvents()) {
                            changeEvent5.markHasMoreEvents();
                        }
                        changeEvent6.markCollapsed();
                        changeEvent5.addMoreEvent(changeEvent6);
                        // Removing the event from events keeps it out of every later pass that
                        // iterates events; columns and conflict lists still hold it.
                        arrayList.remove(changeEvent6);
                    }
                    i5++;
                }
                i4++;
            }
        }
        // i6 caps each event's usable column span at ten, matching the columnCount cap.
        int i6 = 10;
        this.columnCount = Math.min(this.columnCount, 10);
        // The width unit is the counted columns, capped at ten; for example, a total width of
        // 1000 over 4 columns gives 250.
        this.columnWidth = f / this.columnCount;
        // Marks an event when it ranks higher than any later event on the same chain; for ranks 2,
        // 1, 3 along a chain only the first event is marked.
        for (ChangeEvent key : this.pathsByEvent.keySet()) {
            for (List<ChangeEvent> list4 : this.pathsByEvent.get(key)) {
                for (int i7 = 0; i7 < list4.size() - 1; i7++) {
                    ChangeEvent changeEvent7 = list4.get(i7);
                    for (int i8 = i7 + 1; i8 < list4.size(); i8++) {
                        ChangeEvent changeEvent8 = list4.get(i8);
                        if (changeEvent7.getRank() > changeEvent8.getRank()) {
                            changeEvent7.markRankConflict();
                        }
                    }
                }
            }
        }
        // Columns are processed in order, so every conflict in an earlier column already has its
        // left edge and width when an event is placed.
        for (int i9 = 0; i9 < this.columns.size(); i9++) {
            Iterator<ChangeEvent> it4 = this.columns.get(i9).iterator();
            while (it4.hasNext()) {
                ChangeEvent next = it4.next();
                if (i9 == 0) {
                    next.setLeft(0.0f);
                } else {
                    // Place the event right of the furthest reaching conflict in an earlier column.
                    ChangeEvent changeEvent9 = null;
                    float f2 = 0.0f;
                    // EventFilter kind 0 keeps only conflicts in lower columns; because a later
                    // right edge must be strictly greater, ties keep the lowest column. For
                    // example, conflicts ending at 250 in column 0 and at 500 in column 1 put this
                    // event's left at 500.
                    for (ChangeEvent next2 : (List<ChangeEvent>) next.conflictEvents.stream().sorted(Comparator.comparingInt(new EventColumnIntKey())).filter(new EventFilter(next, 0)).collect(Collectors.toList())) {
                        float m = next2.getLeft();
                        float g = next2.getWidth() + m;
                        if (g > f2) {
                            changeEvent9 = next2;
                            f2 = g;
                        }
                    }
                    if (changeEvent9 != null) {
                        float m2 = changeEvent9.getLeft();
                        next.setLeft(changeEvent9.getWidth() + m2);
                    } else {
                        // The left edge is not set in this case.
                        CalendarLog.logErrorDetail("DayViewEventGroup", "This event doesn't locate in first column but no previous event is found.");
                    }
                }
                // Without a fixed width, the room right of the left edge is shared evenly across
                // the columns from this one up to the event's column limit; with a total of 1000,
                // left 250, column 1 and a limit of 4, the width is 750 / 3 = 250.
                int min = Math.min(next.getMaxColumns(), i6);
                if (next.hasFixedWidth()) {
                    size2 = this.columnWidth;
                } else {
                    size2 = (f - next.getLeft()) / (min - next.getColumn());
                }
                next.setWidth(size2);
            }
        }
        // The expansion pass is skipped when everything sits in one column.
        if (this.columns.size() != 1) {
            for (int i10 = 0; i10 < this.columns.size(); i10++) {
                Iterator<ChangeEvent> it5 = this.columns.get(i10).iterator();
                while (it5.hasNext()) {
                    ChangeEvent next3 = it5.next();
                    ArrayList arrayList5 = next3.conflictEvents;
                    if (arrayList5.size() != 0) {
                        arrayList5.sort(Comparator.comparingInt(new EventColumnIntKey()));
                        // Left expansion: with exactly one conflict in the column just before,
                        // aligned with this event and more than eventSpacing away, the event is
                        // pulled left to sit eventSpacing past it. With the neighbour at 0, this
                        // event at 250 and spacing 50, leftExpansion is 200 and the new left is
                        // 50; adding leftExpansion to the width below keeps the right edge in
                        // place.
                        if (next3.getColumn() >= 1) {
                            ArrayList arrayList6 = new ArrayList();
                            if (next3.getColumn() != 0) {
                                for (int i11 = 0; i11 < arrayList5.size(); i11++) {
                                    ChangeEvent changeEvent10 = (ChangeEvent) arrayList5.get(i11);
                                    if (changeEvent10.getColumn() == next3.getColumn() - 1) {
                                        arrayList6.add(changeEvent10);
                                    }
                                }
                            }
                            if (arrayList6.size() == 1) {
                                ChangeEvent changeEvent11 = (ChangeEvent) arrayList6.get(0);
                                if (next3.isAlignedWith(changeEvent11) && next3.getLeft() - changeEvent11.getLeft() > DayViewEventsPermutation.eventSpacing) {
                                    next3.setLeftExpansion((next3.getLeft() - changeEvent11.getLeft()) - DayViewEventsPermutation.eventSpacing);
                                    next3.setLeft(changeEvent11.getLeft() + DayViewEventsPermutation.eventSpacing);
                                }
                            }
                        }
                        // Groups the conflicts in later columns by column number for the rightward
                        // stretch.
                        HashMap hashMap = new HashMap();
                        Iterator it6 = arrayList5.iterator();
                        while (it6.hasNext()) {
                            ChangeEvent changeEvent12 = (ChangeEvent) it6.next();
                            if (changeEvent12.getColumn() > next3.getColumn()) {
                                List list5 = (List) hashMap.getOrDefault(Integer.valueOf(changeEvent12.getColumn()), new ArrayList());
                                list5.add(changeEvent12);
                                hashMap.put(Integer.valueOf(changeEvent12.getColumn()), list5);
                            }
                        }
                        if (hashMap.size() != 0 && next3.getColumn() < this.columnCount) {
                            // Stretch the event over the following columns as long as they allow it.
                            for (int d = next3.getColumn() + 1; d < this.columnCount; d++) {
                                // A column that has conflicts allows the stretch only if all of
                                // them are aligned with this event, and the first column that
                                // fails ends the scan; a column without conflicts is taken and the
                                // scan goes on.
                                if (hashMap.get(Integer.valueOf(d)) != null) {
                                    boolean z = true;
                                    for (ChangeEvent changeEvent13 : (List<ChangeEvent>) hashMap.get(Integer.valueOf(d))) {
                                        if (!changeEvent13.isAlignedWith(next3)) {
                                            z = false;
                                        }
                                    }
                                    if (!z) {
                                        StringBuilder sb = new StringBuilder();
                                        next3.layoutTrace = q_2.c(next3.layoutTrace, "b", sb);
                                        break;
                                    } else {
                                        next3.setEndColumn(d);
                                    }
                                } else {
                                    StringBuilder sb2 = new StringBuilder();
                                    next3.layoutTrace = q_2.c(next3.layoutTrace, "a", sb2);
                                    next3.setEndColumn(d);
                                }
                            }
                            // rightExpansion is the room gained over the covered columns; with
                            // columnWidth 250, column 1, endColumn 2 and width 250 it is 2 * 250 -
                            // 250 = 250.
                            if (next3.getEndColumn() > next3.getColumn()) {
                                next3.setRightExpansion(((next3.getEndColumn() - next3.getColumn()) + 1) * this.columnWidth - next3.getWidth());
                            }
                        }
                        // The final width adds both expansions and is then clipped so the right
                        // edge stays within the total width; a left of 50 with width 1000 on a
                        // total of 1000 becomes 950.
                        float h = next3.getRightExpansion();
                        float m3 = next3.getWidth() + h;
                        next3.setWidth(next3.getLeftExpansion() + m3);
                        if (next3.getWidth() + next3.getLeft() > f) {
                            next3.setWidth(f - next3.getLeft());
                        }
                    }
                }
            }
        }
        // Runs over events after folding, so folded events are not visited.
        arrayList.stream().filter(new ObjectCheckPredicate(2)).forEach(new TargetConsumer(this, 3));
    }

    /**
     * An empty group accepts any event. Otherwise the times must overlap strictly: with groupEnd
     * 600, an event from 600 to 660 returns false, and an event ending exactly at groupStart is
     * likewise rejected.
     */
    public final boolean overlapsGroup(ChangeEvent changeEvent) {
        if (this.events.size() == 0) {
            return true;
        }
        if (changeEvent.getStartTime() >= this.groupEnd || changeEvent.getEndTime() <= this.groupStart) {
            return false;
        }
        return true;
    }

    /**
     * Fills the conflict lists, columnCount, columnWidth, each event's sort index and column, and
     * columns, all of which layoutEvents reads. With one event only the count and width are set,
     * and columns stays null.
     */
    public final void assignColumns() {
        ArrayList arrayList = this.events;
        int size = arrayList.size();
        float f = this.totalWidth;
        if (size == 0) {
            CalendarLog.logErrorDetail("DayViewEventGroup", "Group 0 has no events.");
        } else if (arrayList.size() == 1) {
            CalendarLog.logInfoDetail("DayViewEventGroup", "Group 0 has only " + arrayList.size() + " events.");
            this.columnCount = 1;
            this.columnWidth = f / 1.0f;
            ((ChangeEvent) arrayList.get(0)).getClass();
        } else {
            // Checks each unordered pair once and records a conflict on both events; overlap is
            // recorded only for pairs that already conflict.
            for (int i = 0; i < arrayList.size() - 1; i++) {
                ChangeEvent changeEvent = (ChangeEvent) arrayList.get(i);
                for (int i2 = i + 1; i2 < arrayList.size(); i2++) {
                    ChangeEvent changeEvent2 = (ChangeEvent) arrayList.get(i2);
                    if (changeEvent.conflictsWith(changeEvent2)) {
                        changeEvent.addConflictEvent(changeEvent2);
                        changeEvent2.addConflictEvent(changeEvent);
                        if (changeEvent.overlaps(changeEvent2)) {
                            changeEvent.addOverlappingEvent(changeEvent2);
                            changeEvent2.addOverlappingEvent(changeEvent);
                        }
                    }
                }
            }
            // Sweep the events by start to find the largest number of events active at once.
            ActiveEventWindow activeEventWindow = new ActiveEventWindow();
            activeEventWindow.windowEnd = Integer.MAX_VALUE;
            activeEventWindow.windowStart = Integer.MIN_VALUE;
            // The sweep visits events in the order of this sort key, and the first event always
            // enters because the window starts fully open.
            arrayList.sort(Comparator.comparingInt(new DataTypeExtractor(1)));
            activeEventWindow.add((ChangeEvent) arrayList.get(0));
            if (arrayList.size() != 1) {
                int i3 = 1;
                for (int i4 = 1; i4 < arrayList.size(); i4++) {
                    ChangeEvent changeEvent3 = (ChangeEvent) arrayList.get(i4);
                    // An event joins when it overlaps the window; otherwise the earliest-ending
                    // events are dropped until it does or the window empties. With A 0-60, B 30-90
                    // and C 70-120, B joins A; for C, windowEnd 60 is not past 70, so A is
                    // dropped, C joins B, and the peak size is 2.
                    if (activeEventWindow.windowStart < changeEvent3.getEndTime() && activeEventWindow.windowEnd > changeEvent3.getStartTime()) {
                        activeEventWindow.add(changeEvent3);
                    } else {
                        this.spareList.add(activeEventWindow);
                        while ((activeEventWindow.windowStart >= changeEvent3.getEndTime() || activeEventWindow.windowEnd <= changeEvent3.getStartTime()) && !activeEventWindow.isEmpty()) {
                            activeEventWindow.removeFirstEvent();
                        }
                        activeEventWindow.add(changeEvent3);
                    }
                    i3 = Math.max(i3, activeEventWindow.size());
                }
                // columnCount is that peak, so a peak of two gives two columns, each half the
                // total width.
                this.columnCount = i3;
                this.columnWidth = f / i3;
            }
            try {
                // Orders events for placement by more conflicts first, then earlier start, longer
                // duration and smaller sort key. If the sort throws, the error is logged and
                // placement continues with the list as it stands.
                arrayList.sort(new SizeOrderComparator());
            } catch (IllegalArgumentException unused) {
                CalendarLog.logError("DayViewEventGroup", "sortAllEvents Comparison method violates its general contract size = " + this.events.size());
            }
            // sortIndex records each event's position in that order.
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                ((ChangeEvent) arrayList.get(i5)).setSortIndex(i5);
            }
            this.columns = new ArrayList<>();
            IntStream.range(0, this.columnCount).forEach(new ColumnConsumer(this));
            // Put each event into the first column that holds no conflicting event.
            for (int i6 = 0; i6 < arrayList.size(); i6++) {
                ChangeEvent changeEvent4 = (ChangeEvent) arrayList.get(i6);
                // An event that conflicts with a member of every column is placed in none, and its
                // column is never set here.
                int i7 = 0;
                nextColumn:
                while (i7 < this.columnCount) {
                    ArrayList<ChangeEvent> arrayList2 = this.columns.get(i7);
                    if (arrayList2.size() != 0) {
                        for (ChangeEvent placed : arrayList2) {
                            if (changeEvent4.conflictsWith(placed)) {
                                i7++;
                                continue nextColumn;
                            }
                        }
                    }
                    this.columns.get(i7).add(changeEvent4);
                    changeEvent4.setColumn(i7);
                    break;
                }
            }
        }
    }

    /**
     * Sorts by conflict count descending, then start time ascending, duration descending and sort
     * key ascending; it returns 0 only when all four are equal.
     */
    private static final class SizeOrderComparator implements Comparator {
        @Override
        public final int compare(Object obj, Object obj2) {
            ChangeEvent changeEvent = (ChangeEvent) obj;
            ChangeEvent changeEvent2 = (ChangeEvent) obj2;
            int size = changeEvent.conflictEvents.size();
            int size2 = changeEvent2.conflictEvents.size();
            if (size > size2) {
                return -1;
            }
            if (changeEvent.conflictEvents.size() >= changeEvent2.conflictEvents.size()) {
                if (changeEvent.getStartTime() < changeEvent2.getStartTime()) {
                    return -1;
                }
                if (changeEvent.getStartTime() <= changeEvent2.getStartTime()) {
                    if (changeEvent.getDuration() > changeEvent2.getDuration()) {
                        return -1;
                    }
                    if (changeEvent.getDuration() < changeEvent2.getDuration()) {
                        return 1;
                    }
                    if (changeEvent.getSortKey() < changeEvent2.getSortKey()) {
                        return -1;
                    }
                    if (changeEvent.getSortKey() <= changeEvent2.getSortKey()) {
                        return 0;
                    }
                }
                return 1;
            }
            return 1;
        }

        public SizeOrderComparator() {
        }
    }
}
