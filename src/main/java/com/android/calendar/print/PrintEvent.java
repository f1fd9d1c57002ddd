/*
 * Lays out and draws calendar events for a printed day or week grid. Events are grouped into a
 * conflict tree: addChild places each event beneath the first node in depth-first order that it
 * overlaps, and nests it deeper when that node's subtree also accepts it. printDayWeekEvent then
 * draws each node in a column whose width is its remaining width divided by its subtree depth, and
 * draws children one column to the right (mirrored for RTL). Vertical position comes from the
 * minutes since midnight. compareTo orders events by conflict count and duration.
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

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

/**
 * Print event, calculate a point while calculating the conflict.
 */
public class PrintEvent implements Comparable<PrintEvent> {
    private static final String TAG = "PrintEvent";
    private static final int ONE_DAY_MINUTE = 24 * 60;
    private static final int ONE_HOUR_MINUTE = 60;
    /**
     * The week argument is compared with this value to detect the day layout, and sizes are scaled
     * by canvas width divided by week.
     */
    private static final float BASE_WIDTH = 2100;
    private static final int BACKGROUND_ALPHA = 30;
    private static final float TWO_SPACE = 2;
    private static final float MIN_SIZE = 18;
    private static final float MAX_SIZE = 28;
    private static final float DEFAULT_LINE_SPACE = 1;
    private static final float LINE_SPACE = 1.2f;
    /**
     * Maximum nesting levels drawn: 4 in the week layout and 11 in the day layout.
     */
    private static final int MAX_WEEK_EVENT = 4;
    private static final int MAX_DAY_EVENT = 11;

    private RectF mDayRect;
    private int mConflictCount = 0;
    private Event mEvent;
    /**
     * Events that overlap this one, each holding its own overlapping events.
     */
    private ArrayList<PrintEvent> mChild = new ArrayList<PrintEvent>();
    private Context mContext = null;

    /**
     * The construction function of PrintEvent.
     *
     * @param event {@link Event}
     * @param dayRect The coordinate of the day that the event is in.
     * @param context Context
     */
    public PrintEvent(Event event, RectF dayRect, Context context) {
        mEvent = event;
        mDayRect = dayRect;
        mContext = context;
    }

    /**
     * Add event in PrintEvent.
     *
     * @param node PrintEvent
     * @return add event success or not
     */
    public boolean addChild(PrintEvent node) {
        // For an overlapping node, a child's subtree gets the first chance to take it; if no child
        // accepts, it becomes a direct child.
        if (isConflict(node)) {
            int size = mChild.size();
            if (size == 0) {
                mChild.add(node);
                return true;
            }
            for (int i = 0; i < size; i++) {
                if (mChild.get(i).addChild(node)) {
                    return true;
                }
            }
            mChild.add(node);
            return true;
        }

        // For a node that does not overlap, only a descendant can take it; false tells the caller
        // to try elsewhere.
        int size = mChild.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (mChild.get(i).addChild(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether two events conflict.
     *
     * @param event PrintEvent
     * @return true - conflict, false - don't conflict
     */
    public boolean isConflict(PrintEvent event) {
        // An all-day event overlaps everything. Timed events use half-open intervals, so
        // 9:00–10:00 and 10:00–11:00 do not conflict.
        if (isAllDay() || event.isAllDay()) {
            return true;
        }
        return (getStart() < event.getEnd() && getEnd() > event.getStart());
    }

    public boolean isAllDay() {
        return mEvent.allDay;
    }

    public long getStart() {
        return mEvent.getStartMillis();
    }

    public long getEnd() {
        return mEvent.getEndMillis();
    }

    public void addConflictCount() {
        mConflictCount++;
    }

    public int getConflictCount() {
        return mConflictCount;
    }

    public long getDuration() {
        return this.getEnd() - this.getStart();
    }

    @Override
    /**
     * Compare the number of conflict events, then the duration.
     *
     * @param other other event.
     */
    public int compareTo(PrintEvent other) {
        // Sorts descending: more conflicts first, and on a tie the longer event first, e.g. 2 h
        // before 1 h.
        int dtc = other.getConflictCount() - getConflictCount();
        if (dtc == 0) {
            dtc = Long.compare(other.getDuration(), getDuration());
        }
        return dtc;
    }

    /**
     * Print the event node to Canvas.
     *
     * @param canvas The Canvas to which the events are drawn.
     * @param x The coordinates of the current event node to the X-axis coordinates
     *            of the start time of the whole event.
     * @param week The base width of the page layout.
     * @param times The depth of this node in the conflict tree.
     */
    public void printDayWeekEvent(Canvas canvas, float x, float week, int times) {
        // The depth of the subtree is the number of columns this node and its longest child chain
        // share.
        int childBrother = getChildDepth();
        int columns = childBrother;
        // Limit the number of columns drawn side by side
        if (isDay(week)) {
            if (times >= MAX_DAY_EVENT) {
                return;
            }
            if (childBrother + times > MAX_DAY_EVENT) {
                columns = MAX_DAY_EVENT - times;
            }
        } else {
            if (times >= MAX_WEEK_EVENT) {
                return;
            }
            if (childBrother + times > MAX_WEEK_EVENT) {
                columns = MAX_WEEK_EVENT - times;
            }
        }
        // Example: day width 200, x 100 and 2 columns give a width of 50. The child then starts at
        // x 150.
        float week1 = (mDayRect.width() - x) / columns;
        // Start Time and end time for events
        CustTime mStartTime = new CustTime();
        mStartTime.set(mEvent.getStartMillis());
        CustTime mEndTime = new CustTime();
        mEndTime.set(mEvent.getEndMillis());
        // Resulting coordinates
        int startH = mStartTime.getHour() * ONE_HOUR_MINUTE + mStartTime.getMinute();
        int endH = mEndTime.getHour() * ONE_HOUR_MINUTE + mEndTime.getMinute();
        // An end at exactly 00:00 is treated as 1440, so the block extends to the bottom of the
        // day.
        if (endH == 0) {
            endH = ONE_DAY_MINUTE;
        }
        RectF result = new RectF();
        // In RTL the column is mirrored inside the day rect, counting x from its right edge.
        if (Utils.isRtl()) {
            result.left = mDayRect.width() - x - week1 + mDayRect.left;
            result.right = mDayRect.width() - x + mDayRect.left;
        } else {
            result.left = mDayRect.left + x + 0;
            result.right = mDayRect.left + x + week1;
        }
        // Scaled to day height: a 6:00 start (360 min) in a 1440-high rect gives top + 360.
        result.top = (startH * mDayRect.height() / ONE_DAY_MINUTE) + mDayRect.top;
        result.bottom = (endH * mDayRect.height() / ONE_DAY_MINUTE) + mDayRect.top;
        drawEvent(canvas, week, times, childBrother, result);
        int size = mChild.size();
        for (int i = 0; i < size; i++) {
            mChild.get(i).printDayWeekEvent(canvas, x + week1, week, times + 1);
        }
    }

    private void drawEvent(Canvas canvas, float week, int times, int childBrother, RectF result) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mEvent.color);
        mPaint.setAlpha(BACKGROUND_ALPHA);
        RectF eventRect = new RectF();
        // Inset and corner radius scale with canvas width over week: width 1260 and week 2100 give
        // an inset of 1.2 and a radius of 4.8; top and bottom use twice the inset.
        float BUFF = ((float) (canvas.getWidth()) * TWO_SPACE) / (week);
        eventRect.left = result.left + BUFF;
        eventRect.top = result.top + BUFF + BUFF;
        eventRect.right = result.right - BUFF;
        eventRect.bottom = result.bottom - BUFF - BUFF;
        float round = ((float) (canvas.getWidth()) * 8) / (week);
        canvas.drawRoundRect(eventRect, round, round, mPaint);
        String mTitle = getTitle(week, times, childBrother);
        printText(canvas, mTitle, eventRect, (int) (eventRect.height() - TWO_SPACE), week);
    }

    private String getTitle(float week, int times, int childBrother) {
        String mTitle = mEvent.getTitle();
        if (isDay(week)) {
            // At the last allowed level, when deeper levels would be cut off, the title becomes a
            // count. In the week layout, times 3 with depth 3 gives "+3", which counts this level
            // and the two hidden ones.
            if (times == MAX_DAY_EVENT - 1 && childBrother + times > MAX_DAY_EVENT) {
                mTitle = "+" + (childBrother + times - MAX_DAY_EVENT + 1);
            }
        } else {
            if (times == MAX_WEEK_EVENT - 1 && childBrother + times > MAX_WEEK_EVENT) {
                mTitle = "+" + (childBrother + times - MAX_WEEK_EVENT + 1);
            }
        }
        return mTitle;
    }

    private void printText(Canvas canvas, String mTitle, RectF eventRect, int height, float week) {
        // Text shrinks from a scaled size of 28 down to 18: with canvas width 1260 and week 2100,
        // that is 16.8 to 10.8.
        float size = (float) (canvas.getWidth()) * MAX_SIZE / (week);
        float minSize = (float) (canvas.getWidth()) * MIN_SIZE / (week);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        StaticLayout staticLayout = null;
        float lineSpace = DEFAULT_LINE_SPACE;
        boolean isMyU = false;
        // When Utils.isLanguageInMyU reports true, line spacing becomes 1.2, and the flag is also
        // passed to PrintUtils.
        if (Utils.isLanguageInMyU(mContext)) {
            lineSpace = LINE_SPACE;
            isMyU = true;
        }
        int width = (int) (eventRect.width() - 1);
        // Each pass lays the title out at the current size and stops once it fits. The size drops
        // by 1 and is clamped at the minimum, where the loop ends.
        while (Math.abs(size - minSize) > 1e-6f) {
            paint.setTextSize(size);
            staticLayout = PrintUtils.getStaticLayout(mTitle, width, paint, lineSpace, isMyU,
                    Integer.MAX_VALUE, mEvent);
            if (staticLayout.getHeight() < height) {
                break;
            }
            size--;
            if (size < minSize) {
                size = minSize;
            }
        }
        // If the text still does not fit at the minimum size, lines are capped to what the height
        // holds: height 50 with a 20-high line gives 2 lines, with at least 1.
        if (Math.abs(size - minSize) < 1e-6f && staticLayout.getHeight() > height) {
            paint.setTextSize(size);
            Rect bounds = new Rect();
            staticLayout.getLineBounds(0, bounds);
            int singleLineHeight = bounds.height();
            if (height < singleLineHeight) {
                staticLayout = PrintUtils.getStaticLayout(mTitle, width, paint, lineSpace, isMyU, 1,
                        mEvent);
            } else {
                staticLayout = PrintUtils.getStaticLayout(mTitle, width, paint, lineSpace, isMyU,
                        height / singleLineHeight, mEvent);
            }
        }
        canvas.save();
        // The offset of 1 matches the width reduced by 1, so the text sits inside the rounded
        // rect.
        canvas.translate(eventRect.left + 1, eventRect.top + 1);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Get the maximum depth of this tree.
     *
     * @return The depth of the node.
     */
    public int getChildDepth() {
        // A leaf has depth 1. A node with one child that has one child has depth 3.
        int max = 1;
        int size = mChild.size();
        for (int i = 0; i < size; i++) {
            int temp = mChild.get(i).getChildDepth() + 1;
            if (max < temp) {
                max = temp;
            }
        }
        return max;
    }

    private boolean isDay(float week) {
        // Exact float comparison: only a week value of 2100 selects the day limits.
        return week == BASE_WIDTH;
    }
}
