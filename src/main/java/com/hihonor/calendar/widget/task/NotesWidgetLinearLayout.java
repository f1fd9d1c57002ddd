/*
 * A LinearLayout for task widget layouts that turns on its own drawing and logs its attach, detach
 * and inflate steps. On each layout pass it works out where its parent sits relative to the
 * grandparent. The left and top offsets found in onLayout are folded into minLeft and minTop,
 * which keep the smallest offset seen since the view was created.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.android.calendar.util.BlurUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Optional;

public class NotesWidgetLinearLayout extends LinearLayout {
    private static final String TAG = "NotesWidgetLinearLayout";

    static {
        new PaintFlagsDrawFilter(0, 3);
    }

    /**
     * Smallest horizontal offset seen by onLayout. It starts at 0 and is only lowered through
     * Math.min, so it never rises above 0.
     */
    private int minLeft;
    /**
     * Vertical counterpart of minLeft, with the same rule: it starts at 0 and only moves down.
     */
    private int minTop;

    public NotesWidgetLinearLayout(Context context) {
        super(context);
        new Path();
        new RectF();
        // A LinearLayout without a background normally skips onDraw; clearing the will-not-draw
        // flag makes the framework call onDraw for this view.
        setWillNotDraw(false);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Path();
        new RectF();
        setWillNotDraw(false);
    }

    public NotesWidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Path();
        new RectF();
        setWillNotDraw(false);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        BlurUtils.getUiKitDefaultCornerRadiusM(getContext(), 12);
        int cornerImageRadius = getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);

        // The real screen size may be unavailable, in which case only a warning is logged and
        // attaching carries on.
        Optional<Point> point = BlurUtils.getRealSizePoint(getContext());
        if (point.isPresent()) {
            int width = point.get().x;
        } else {
            CalendarLog.logWarnMessage(TAG, "init backGround failed");
        }
        Drawable defaultBackground = new ColorDrawable(
                getContext().getColor(R.color.widgetBgs)
        );
        Log.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow");
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        Log.i(TAG, "onFinishInflate");
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Super lays out the children first; the offset calculation below only reads the positions
        // of ancestors and moves nothing.
        super.onLayout(changed, l, t, r, b);
        // Offsets of the parent relative to the grandparent, falling back to the parent's own position
        ViewParent parent = getParent();
        int borderStartOffset = 0;
        if (parent != null) {
            // A parent that is not a View counts as left 0. Example: parent left 40 and
            // grandparent left 16 give 24. With grandparent left 60 the difference is -20, so the
            // parent's own left of 40 is used instead. With no grandparent the offset stays 0.
            int viewBorderStart = parent instanceof View ? ((View) parent).getLeft() : 0;
            ViewParent parentView = parent.getParent();
            if (parentView != null) {
                int relativeToGlobalScreenStart =
                        viewBorderStart - (parentView instanceof View ? ((View) parentView).getLeft() : 0);
                borderStartOffset = relativeToGlobalScreenStart >= 0 ? relativeToGlobalScreenStart : viewBorderStart;
            }
        }
        int borderTopOffset = 0;
        if (parent != null) {
            int viewBorderTop = parent instanceof View ? ((View) parent).getTop() : 0;
            ViewParent parentView = parent.getParent();
            // Stays 0 when there is no grandparent, which passes the >= 0 test below and so gives
            // a top offset of 0 rather than the parent's own top.
            int relativeToMesTop = 0;
            if (parentView != null) {
                int relativeTop = parentView instanceof View ? ((View) parentView).getTop() : 0;
                relativeToMesTop = viewBorderTop - relativeTop;
            }
            borderTopOffset = relativeToMesTop >= 0 ? relativeToMesTop : viewBorderTop;
        }
        // Keeps the running minimum across layout passes, so a positive offset never replaces the
        // starting 0.
        minLeft = Math.min(minLeft, borderStartOffset);
        minTop = Math.min(minTop, borderTopOffset);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0) {
            int right = getMeasuredWidthAndState();
        }
        if (h <= 0) {
            int findBottom = getMeasuredHeightAndState();
        }
    }
}
