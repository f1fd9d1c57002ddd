/*
 * Holds the events currently active in a sweep, each stored in two priority queues: one ordered by
 * end time and one by the other comparator chosen in add. The queues are created on the first add,
 * so add must come before isEmpty, size or removeFirstEvent, and every add or removal recomputes
 * the window bounds from the queue heads.
 */
package app.calendar.layout;

import com.google.android.exoplayer2.trackselection.d_2;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class ActiveEventWindow {
    private PriorityQueue<ChangeEvent> endQueue;
    private PriorityQueue<ChangeEvent> startQueue;
    public int windowStart;
    public int windowEnd;

    /**
     * windowEnd becomes the earliest end time present and windowStart the start of the start
     * queue's head; when a queue is empty both open to the full int range, so any event passes the
     * overlap test.
     */
    private void updateBounds() {
        if (this.endQueue.isEmpty() || this.startQueue.isEmpty()) {
            this.windowEnd = Integer.MAX_VALUE;
            this.windowStart = Integer.MIN_VALUE;
            return;
        }
        ChangeEvent changeEvent = this.endQueue.peek();
        ChangeEvent changeEvent2 = this.startQueue.peek();
        if (changeEvent != null && changeEvent2 != null) {
            this.windowEnd = changeEvent.getEndTime();
            this.windowStart = changeEvent2.getStartTime();
            return;
        }
        this.windowEnd = Integer.MAX_VALUE;
        this.windowStart = Integer.MIN_VALUE;
    }

    public final boolean isEmpty() {
        return this.endQueue.size() == 0;
    }

    public void add(ChangeEvent changeEvent) {
        if (this.endQueue == null) {
            this.endQueue = new PriorityQueue<>(Comparator.comparingInt(new EventEndIntKey()));
            this.startQueue = new PriorityQueue<>(new d_2(3));
        }
        this.endQueue.add(changeEvent);
        this.startQueue.add(changeEvent);
        updateBounds();
    }

    public final void removeFirstEvent() {
        ChangeEvent poll = this.endQueue.poll();
        this.startQueue.remove(poll);
        updateBounds();
    }

    public final int size() {
        return this.endQueue.size();
    }
}
