/*
 * Root container of the agenda widget that picks a horizontal or a vertical weekday title from its
 * scaled width. Each layout pass classifies the width and sets a pending flag. The next
 * dispatchDraw applies the title visibility once from that flag before drawing the children, and
 * on every draw it pads the parent view on all sides. onAttachedToWindow, which Android calls
 * before the first draw, looks up the title views and loads the padding and corner radius. Layout
 * also keeps the smallest left and top offsets of the parent relative to its own parent.
 */
package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.android.calendar.util.BlurUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Optional;

public class WidgetParentLinearLayout extends LinearLayout {
    /**
     * draw filter with bitmap filtering and anti-aliasing, currently unused
     */
    private static final PaintFlagsDrawFilter mForegroundPaint
            = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
            | Paint.ANTI_ALIAS_FLAG);
    private HwTextView weekdayHorizontalTitle;
    private HwTextView weekdayVerticalTitle;

    /**
     * Set by onLayout and cleared by dispatchDraw, so the title visibility is applied at most once
     * per layout pass and not on every frame.
     */
    private boolean needsVisibilityUpdate;
    /**
     * True when classifyWidth returns 1 for the current scaled width. It selects the vertical
     * weekday title.
     */
    private boolean isNarrow;
    /**
     * Smallest offsets seen across all layouts. Both start at 0 and are never reset, so they
     * change only when a negative offset is computed.
     */
    private int minLeft;
    private int minTop;
    private int cornerRadius;
    /**
     * Padding in pixels that dispatchDraw applies to all four sides of the parent view.
     */
    private int horizontalPadding;


    /**
     * constructor
     *
     * @param context Context
     */
    public WidgetParentLinearLayout(Context context) {
        super(context);
    }

    public WidgetParentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetParentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * dispatchDraw
     * @param canvas Canvas
     */
    @Override
    protected final void dispatchDraw(Canvas canvas) {
        ViewParent parent = getParent();
        // Only a parent that is a View gets the padding, and it is applied again on every draw.
        if (parent instanceof View) {
            ((View) parent).setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        }
        if (needsVisibilityUpdate) {
            // A narrow width shows the vertical title and hides the horizontal one. Any other
            // width does the opposite.
            if (isNarrow) {
                weekdayHorizontalTitle.setVisibility(GONE);
                weekdayVerticalTitle.setVisibility(VISIBLE);
            } else {
                weekdayHorizontalTitle.setVisibility(VISIBLE);
                weekdayVerticalTitle.setVisibility(GONE);
            }
            needsVisibilityUpdate = false;
        }
        super.dispatchDraw(canvas);

    }

    /**
     * onAttachedToWindow
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface typeface = MonthWidgetUtils.getRegularTypeface();
        int[] viewIds = {R.id.no_events, R.id.loading};
        // Both status texts get the regular typeface only when MonthWidgetUtils returns one. A
        // status text view that is not found is skipped.
        if (typeface != null) {
            for (int viewId : viewIds) {
                HwTextView textView = (HwTextView) findViewById(viewId);
                if (textView != null) {
                    textView.setTypeface(typeface);
                }
            }
        }
        weekdayHorizontalTitle = (HwTextView) this.findViewById(R.id.agenda_title_weekday_horizontal);
        weekdayVerticalTitle = (HwTextView) this.findViewById(R.id.agenda_title_weekday_vertical);
        cornerRadius = BlurUtils.getUiKitDefaultCornerRadiusM(getContext(), 12);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        Optional<Point> size = BlurUtils.getRealSizePoint(getContext());
        if (size.isPresent()) {
            int widgetHeight = size.get().x;
        } else {
            CalendarLog.logWarnMessage("WidgetParentLinearLayout", "init backGround failed");
        }
        // Runs after cornerRadius is loaded above, so the clip uses the current radius.
        BlurUtils.setClipViewCornerRadius(this, cornerRadius);

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Context context = getContext();
        // The width is scaled and classified with landscape false, so orientation does not affect
        // the title choice. With portrait references 0.46 and 0.68, a ratio of 0.5 is 0.04 from
        // the first and 0.18 from the second, which gives 1 (narrow). A ratio of 0.6 is 0.14 and
        // 0.08 away, which gives 2. Near-ties within 0.001 go to 1.
        float width = MonthWidgetUtils.getScaleRatio(getWidth(), context, false);
        isNarrow = HnWidgetEventItem.classifyWidth(width, false) == 1;
        needsVisibilityUpdate = true;
        ViewParent parent = getParent();
        int leftValue = 0;
        int topValue = 0;
        // The left offset is the parent's left minus the grandparent's left when that difference
        // is not negative, and otherwise the parent's own left. For example, 40 and 10 give 30,
        // while 40 and 50 keep 40. With no grandparent the offset is 0.
        if (parent != null) {
            leftValue = ((parent instanceof View)) ? ((View) parent).getLeft() : 0;
            ViewParent parentParent = parent.getParent();
            if (parentParent != null) {
                int relativeLeft = leftValue - ((parentParent instanceof View) ? ((View) parentParent).getLeft() : 0);
                if (relativeLeft >= 0) {
                    leftValue = relativeLeft;
                }
            } else {
                leftValue = 0;
            }

        }
        if (parent != null) {
            int parentTop = ((parent instanceof View)) ? ((View) parent).getTop() : 0;
            ViewParent parentParent = parent.getParent();
            if (parentParent != null) {
                // The top offset is worked out the same way: a negative difference falls back to
                // the parent's own top. For example, 20 and 30 give 20. With no grandparent it
                // stays 0.
                topValue = parentTop - ((parentParent instanceof View) ? ((View) parentParent).getTop() : 0);
                topValue = topValue < 0 ? parentTop : topValue;
            }

        }
        // Running minimums that are kept across all layout passes.
        minLeft = minLeft <= leftValue ? minLeft : leftValue;
        minTop = minTop <= topValue ? minTop : topValue;

        Optional<Point> size = BlurUtils.getRealSizePoint(getContext());
        if (size.isPresent()) {
            int widgetHeight = size.get().x;
        } else {
            CalendarLog.logWarnMessage("WidgetParentLinearLayout", "init backGround failed");
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0) {
            getMeasuredWidthAndState();
        }
        if (height <= 0) {
            getMeasuredHeightAndState();
        }
    }

    /**
     * when the window becomes visible, request layout
     */
    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible forces a new layout pass. That pass works out the narrow flag again, so
        // the next draw re-applies the title choice.
        if (visibility == VISIBLE) {
            requestLayout();
        }
    }

    /**
     * Called by WallPaperChangedReceiver when the wallpaper changes. This view draws no
     * wallpaper-based background, so a change only redraws it.
     *
     * @param changed whether the wallpaper changed
     */
    public void changedWallpaper(boolean changed) {
        // A false value leaves the view untouched.
        if (changed) {
            invalidate();
        }
    }
}
