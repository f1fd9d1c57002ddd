/*
 * Builds and draws overlapping events of one day as a tree on a print canvas. Each node holds an
 * event and the day's drawing rectangle, and insert places a new event under the deepest
 * overlapping node along the first branch that accepts it. draw gives each tree level its own
 * horizontal slot and sets the box's height from the time of day. It then recurses into children
 * one level deeper and draws nothing at depth 4 or more.
 */
package com.android.calendar.print;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.android.calendar.AppContext;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

public final class EventLayoutNode implements Comparable {

    private ArrayList<EventLayoutNode> children;

    private Event event;

    private int conflictCount = 0;

    private RectF bounds;

    private Context context;

    public EventLayoutNode(Event e, RectF r, Context c) {
        children = new ArrayList<>();
        event = e;
        bounds = r;
        context = c;
    }

    /**
     * Inserts another event node into this subtree.
     */
    public final boolean insert(EventLayoutNode other) {
        // When the event overlaps this node, it goes to the first child subtree that takes it, or
        // else becomes a direct child, so this branch always returns true.
        if (overlaps(other)) {
            int N = children.size();
            if (N == 0) {
                children.add(other);
                return true;
            }
            for (int i = 0; i < N; i++) {
                if (children.get(i).insert(other)) {
                    return true;
                }
            }
            children.add(other);
            return true;
        } else {
            // An event that does not overlap this node can still land under a child it overlaps;
            // false means no node in this subtree took it.
            int N = children.size();
            if (N == 0) {
                return false;
            }
            for (int i = 0; i < N; i++) {
                if (children.get(i).insert(other)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final int compareTo(Object another) {
        EventLayoutNode other = (EventLayoutNode) another;
        // More conflicts sort first, then longer events. Durations are compared as longs, in
        // milliseconds.
        int retVal = other.conflictCount - this.conflictCount;
        if (retVal == 0) {
            retVal = Long.compare(other.event.getEndMillis() - other.event.getStartMillis(),
                    event.getEndMillis() - event.getStartMillis());
        }
        return retVal;
    }

    /**
     * Increments the number of conflicting events.
     */
    public final void increment() {
        conflictCount++;
    }

    /**
     * Counts levels from this node down, so a leaf gives 1 and a node with one leaf child gives 2.
     */
    public final int getMaxDepth() {
        int depth = 1;
        int N = children.size();
        for (int i = 0; i < N; i++) {
            int childDepth = children.get(i).getMaxDepth() + 1;
            if (depth < childDepth) {
                depth = childDepth;
            }
        }
        return depth;
    }

    public final boolean overlaps(EventLayoutNode other) {
        // All-day events always count as overlapping
        if (event.allDay || other.event.allDay) {
            return true;
        }

        return event.getStartMillis() < other.event.getEndMillis()
                && event.getEndMillis() > other.event.getStartMillis();
    }

    /**
     * Draw the event and its children.
     */
    public final void draw(Canvas dc, float spaceX, int depth) {
        int maxDepth = getMaxDepth();
        if (depth >= 4) {
            return;
        }

        // At most four columns are drawn side by side
        int slotCount = maxDepth;
        // Example: at depth 1 with maxDepth 5, slotCount becomes 3, so this node and its children
        // fill the three remaining columns.
        if (depth + maxDepth > 4) {
            slotCount = 4 - depth;
        }

        // If multiple events overlap, instead of drawing them on top of each other,
        // divide the space between them.
        float slotX = (bounds.width() - spaceX) / slotCount;

        // Calculate left top right and bottom.
        CalendarTime startTime = new CalendarTime();
        startTime.set(event.getStartMillis());
        CalendarTime endTime = new CalendarTime();
        endTime.set(event.getEndMillis());
        // Minutes since midnight, e.g. 9:30 gives 570. An end at midnight reads 0 and is moved to
        // 1440 so the box reaches the bottom.
        int top = startTime.getHour() * 60 + startTime.getMinute();
        int bottom = endTime.getHour() * 60 + endTime.getMinute();
        if (bottom == 0) {
            bottom = 24 * 60;
        }
        final RectF rect = new RectF();
        if (AppContext.isRtlLocale()) {
            rect.left = bounds.width() - spaceX - slotX + bounds.left;
            rect.right = bounds.width() - spaceX + bounds.left;
        } else {
            rect.left = bounds.left + spaceX;
            rect.right = bounds.left + spaceX + slotX;
        }
        // Example: 570 minutes in a 1440-pixel-high area starting at 0 puts the top at 570.
        rect.top = bounds.height() * top / (24 * 60) + bounds.top;
        rect.bottom = bounds.height() * bottom / (24 * 60) + bounds.top;

        // Draw background.
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(event.color);
        backgroundPaint.setAlpha(30);
        final RectF innerRect = new RectF();
        // Inset and radius scale with canvas width: at 2970 pixels they are 2 and 8, and top and
        // bottom are inset twice.
        float lineLength = dc.getWidth() * 2.0f / 2970.0f;
        float roundRadius = dc.getWidth() * 8 / 2970.0f;
        innerRect.left = rect.left + lineLength;
        innerRect.top = rect.top + lineLength + lineLength;
        innerRect.right = rect.right - lineLength;
        innerRect.bottom = rect.bottom - lineLength - lineLength;
        dc.drawRoundRect(innerRect, roundRadius, roundRadius, backgroundPaint);

        String eventText = event.getTitle();
        // At the fourth level, when more levels would be cut off, the title is replaced by a
        // count: depth 3 with maxDepth 2 gives "+2".
        if (depth == 3) {
            int numHidden = depth + maxDepth;
            if (numHidden > 4) {
                eventText = "+" + (numHidden - 3);
            }
        }

        // Draw text.

        int maxDrawLineHeight = (int) (innerRect.height() - 2);
        float eventTextSize = dc.getWidth() * 28.0f / 2970.0f;
        float minTextSize = dc.getWidth() * 18.0f / 2970.0f;
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setStyle(Paint.Style.FILL);
        float spacePlus = 1.0f;
        boolean includePad = false;
        // In the Myanmar locale, the layout gets a spacing factor of 1.2 and the padding flag set.
        if (AppContext.isMyanmarLocale(context)) {
            spacePlus = 1.2f;
            includePad = true;
        }
        int availableWidth = (int) (innerRect.width() - 1);
        StaticLayout layout = null;
        // Text starts at 28/2970 of the canvas width and shrinks by 1 until its layout fits the
        // box height or the size reaches 18/2970 of the width; at width 2970 it tries 28, 27 and
        // so on. With width 0 both sizes are 0, the loop never runs and no text is drawn.
        while (eventTextSize - minTextSize > 1e-6f) {
            mTextPaint.setTextSize(eventTextSize);
            layout = PrintEventUtils.createEventLayout(eventText, availableWidth, mTextPaint, spacePlus, includePad,
                    Integer.MAX_VALUE, event);
            if (layout.getHeight() < maxDrawLineHeight) {
                break;
            }
            eventTextSize -= 1;
            if (eventTextSize < minTextSize) {
                eventTextSize = minTextSize;
            }
        }
        // If the text still does not fit at the minimum size, it is rebuilt with a line limit: as
        // many lines as the first line's height fits in the box, or one line when even that does
        // not fit.
        if (eventTextSize - minTextSize < 1e-6f && layout != null
                && layout.getHeight() > maxDrawLineHeight) {
            mTextPaint.setTextSize(eventTextSize);
            Rect r = new Rect();
            layout.getLineBounds(0, r);
            if (maxDrawLineHeight < r.height()) {
                layout = PrintEventUtils.createEventLayout(eventText, availableWidth, mTextPaint, spacePlus, includePad,
                        1, event);
            } else {
                layout = PrintEventUtils.createEventLayout(eventText, availableWidth, mTextPaint, spacePlus, includePad,
                        maxDrawLineHeight / r.height(), event);
            }
        }
        dc.save();
        dc.translate(innerRect.left + 1, innerRect.top + 1);
        if (layout != null) {
            layout.draw(dc);
        }
        dc.restore();

        // Draw again if we have children.
        int N = children.size();
        // Children are drawn one slot further in and one level deeper.
        for (int i = 0; i < N; i++) {
            children.get(i).draw(dc, spaceX + slotX, depth + 1);
        }
    }
}
