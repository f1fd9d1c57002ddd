/*
 * Bottom sheet that decides on each move event whether its parent may intercept touches, using
 * drag direction and the attached scroll view's position. Without setScrollView, every event goes
 * straight to HwBottomSheet. A scroll view with id scan_view_scroll limits these decisions to when
 * the sheet is expanded.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class CountdownBottomSheet extends HwBottomSheet {

    /**
     * Reset on every move, so moveY measures the step since the previous event.
     */
    private float mDispatchTouchDownY;

    private HwScrollView mScrollView;

    private boolean isScan = false;

    public CountdownBottomSheet(Context context) {
        super(context);
    }

    public CountdownBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 拦截滚动事件
     *
     * @param motionEvent motionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (mScrollView == null) {
            return super.dispatchTouchEvent(motionEvent);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDispatchTouchDownY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means the finger moved up. For example, previous 500 and current 520
                // give -20, a downward drag.
                float moveY = mDispatchTouchDownY - motionEvent.getRawY();
                if (isScan) {
                    if (getSheetState() == SheetState.EXPANDED) {
                        // A downward drag with content at its top lets the parent intercept;
                        // otherwise the touch stays with the children.
                        if (moveY < 0 && mScrollView.getScrollY() <= 0) {
                            requestDisallowInterceptTouchEvent(false);
                        } else {
                            requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    // Interception is first disallowed, then re-allowed only for a downward drag
                    // at the top, whatever the sheet state.
                    requestDisallowInterceptTouchEvent(true);
                    if (moveY < 0 && mScrollView.getScrollY() <= 0) {
                        requestDisallowInterceptTouchEvent(false);
                    }
                }
                mDispatchTouchDownY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mDispatchTouchDownY = motionEvent.getRawY();
                // Lifting the finger restores parent interception for the next gesture.
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setScrollView(HwScrollView scrollView) {
        mScrollView = scrollView;
        // Passing null keeps the old isScan value, but the touch handling is skipped because
        // mScrollView is null.
        if (scrollView != null) {
            isScan = R.id.scan_view_scroll == scrollView.getId();
        }
    }

}
