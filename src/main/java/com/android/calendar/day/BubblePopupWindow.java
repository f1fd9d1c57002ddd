/*
 * Shows a caller-supplied view inside a BubbleRelativeLayout as a focusable, outside-touchable
 * popup with a transparent background. Content must be attached first, because the size setters
 * and the arrow setup work on that layout. A show method then sets the arrow side and offset, and
 * posts a runnable to an anchor view that does the placement later. A show call while the popup is
 * visible dismisses it instead. measureHeight uses the stored sizes, or defaults when none were
 * set.
 */
package com.android.calendar.day;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.calendar.AppContext;
import com.android.calendar.DayView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.event.Event;

public class BubblePopupWindow extends HwPopupWindow {
    private BubbleRelativeLayout bubbleLayout;

    private Context context;
    /**
     * Passed to every new bubble layout and to AppContext's default width lookup.
     */
    private boolean dayViewColumn;

    private Event event;

    /**
     * Zero until setPopWindowHeight is called; measureHeight then falls back to a dimension
     * resource.
     */
    private int popWindowHeight;

    /**
     * Zero until setPopWindowWidth is called; measureHeight then asks AppContext for a default
     * width.
     */
    private int popWindowWidth;

    public BubblePopupWindow(Context context) {
        this(context, false);
    }

    public BubblePopupWindow(Context context, boolean dayViewColumn) {
        this.context = context;
        setWidth(-2);
        setHeight(-2);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        this.dayViewColumn = dayViewColumn;
    }

    public final Event getEvent() {
        return this.event;
    }

    /**
     * Returns the content's measured height, or 0 before any content is attached, so a caller can
     * size the bubble before showing it.
     */
    public final int measureHeight() {
        View contentView = getContentView();
        if (contentView != null) {
            int widthSpecSize = this.popWindowWidth;
            if (widthSpecSize == 0) {
                widthSpecSize = AppContext.getPopWindowWidth(this.context, this.dayViewColumn);
            }
            widthSpecSize = View.MeasureSpec.makeMeasureSpec(widthSpecSize, 1073741824);
            int heightSpecSize = this.popWindowHeight;
            if (heightSpecSize == 0) {
                heightSpecSize = this.context.getResources().getDimensionPixelSize(R.dimen.day_view_pop_window_height);
            }
            contentView.measure(widthSpecSize, View.MeasureSpec.makeMeasureSpec(heightSpecSize, Integer.MIN_VALUE));
            return contentView.getMeasuredHeight();
        }
        return 0;
    }

    public final int getPopWindowWidth() {
        return this.popWindowWidth;
    }

    /**
     * Each call builds a fresh bubble layout and discards any earlier one along with its arrow,
     * paint and size settings, so those setters must be called again afterwards.
     */
    public final void attachView(View view) {
        bubbleLayout = new BubbleRelativeLayout(context);
        bubbleLayout.setIsDayViewColumn(dayViewColumn);
        bubbleLayout.setBackgroundColor(0);
        bubbleLayout.addView(view);
        setContentView(bubbleLayout);
    }

    public final void attachViewWithParams(View view, RelativeLayout.LayoutParams layoutParams) {
        bubbleLayout = new BubbleRelativeLayout(context);
        bubbleLayout.setIsDayViewColumn(dayViewColumn);
        bubbleLayout.setBackgroundColor(0);
        bubbleLayout.addView(view, layoutParams);
        setContentView(bubbleLayout);
    }

    public final void setBubblePaint(int color) {
        if (bubbleLayout != null) {
            bubbleLayout.setPaint(color);
            bubbleLayout.invalidate();
        }
    }

    /**
     * Needs a prior attach call, because the bubble layout is used here without a null check; the
     * stored value also feeds measureHeight.
     */
    public final void setPopWindowHeight(int height) {
        this.popWindowHeight = height;
        bubbleLayout.setPopWindowHeight(height);
    }

    public final void setPopWindowWidth(int width) {
        this.popWindowWidth = width;
        bubbleLayout.setPopWindowWidth(width);
    }

    /**
     * Shows nothing unless the context is an Activity that DialogUtils reports as valid. The value
     * i picks the arrow side: for example, 48 gives a BOTTOM arrow, and an unknown value is logged
     * and falls back to LEFT.
     */
    public final void showAtGravity(DayView view, int i, float offset, int[] anchorPoint) {
        boolean isActivityValid;
        BubbleRelativeLayout.ArrowPosition arrowDirection;
        Context context = this.context;
        if (context instanceof Activity) {
            isActivityValid = DialogUtils.isActivityValid((Activity) context);
        } else {
            isActivityValid = false;
        }
        if (isActivityValid) {
            // Acts as a toggle: a call while the popup is visible only dismisses it and does not
            // show it again.
            if (isShowing()) {
                dismiss();
                return;
            }
            switch (i) {
                case 0:
                    arrowDirection = BubbleRelativeLayout.ArrowPosition.NONE;
                    break;
                case 48:
                    arrowDirection = BubbleRelativeLayout.ArrowPosition.BOTTOM;
                    break;
                case 8388611:
                    arrowDirection = BubbleRelativeLayout.ArrowPosition.RIGHT;
                    break;
                case 8388613:
                    arrowDirection = BubbleRelativeLayout.ArrowPosition.LEFT;
                    break;
                case 80:
                    arrowDirection = BubbleRelativeLayout.ArrowPosition.TOP;
                    break;
                default:
                    CalendarLog.logInfoDetail("BubblePopupWindow", "Invalid gravity, enter default branch");
                    arrowDirection = BubbleRelativeLayout.ArrowPosition.LEFT;
                    break;
            }
            if (bubbleLayout != null) {
                bubbleLayout.setArrow(arrowDirection, offset);
            }
            // Placement is deferred by posting to the day view, so DayViewPopupRunnable runs later
            // on that view's message queue with the anchor point.
            view.post(new DayViewPopupRunnable(this, view, anchorPoint));
        }
    }

    /**
     * Unlike showAtGravity, this does no activity check and always uses a BOTTOM arrow.
     */
    public final void showBelow(View view, float offset, int[] anchorPoint) {
        BubbleRelativeLayout.ArrowPosition arrowDirection = BubbleRelativeLayout.ArrowPosition.BOTTOM;
        if (isShowing()) {
            dismiss();
            return;
        }
        if (bubbleLayout != null) {
            bubbleLayout.setArrow(arrowDirection, offset);
        }
        // The arrow is already set by this point, so a null view still changes the bubble but
        // shows nothing.
        if (view == null) {
            CalendarLog.logErrorDetail("BubblePopupWindow", "show: no parent view!");
            return;
        }
        view.post(new ViewPopupRunnable(this, view, anchorPoint));
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity is found. It returns null for a null
     * view, or for a chain with no Activity, and logs the second case.
     */
    static Activity findActivity(BubblePopupWindow bubblePopupWindow, View view) {
        Activity activity = null;
        if (view != null) {
            Context context = view.getContext();
            while (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                CalendarLog.logError("BubblePopupWindow", "unable to get activity!");
            }
        }
        return activity;
    }
}
