/*
 * Vertical scroll container that decides whether touches go to itself or to the pager and zoomable
 * page inside it. On each dispatch it refreshes its cached pager, zoom layout and radio group
 * references. When the touch is inside the page content area, it stops parents from intercepting
 * if the page is zoomed or the gesture uses more than one finger. onInterceptTouchEvent leaves
 * mostly horizontal drags to the pager. resetViews clears the cached zoom layout and radio group
 * after a page change so the next touch finds the ones now shown.
 */
package com.android.calendar.print;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.calendar.print.zoom.ZoomLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;

public class PrintScrollView extends HwScrollView {
    private static final String TAG = "PrintScrollView";
    private float mTotalDx;
    private float mTotalDy;
    private float mLastX;
    private float mLastY;
    private HwViewPager mPagerView;
    private ZoomLayout mZoomLayout;
    private HnRadioGroup mRadioGroup;

    public PrintScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are normally added after a view's constructor runs during inflation, so these
        // lookups are retried on every dispatched touch.
        findViews();
    }

    private void findViews() {
        if (mPagerView == null) {
            mPagerView = findViewById(R.id.view_pager);
        }
        // The zoom layout comes from the pager's current page and is looked up only while null.
        // resetViews must clear it after a page change, or the old page's layout stays in use.
        if (mPagerView != null && mZoomLayout == null) {
            int curItem = mPagerView.getCurrentItem();
            HwPagerAdapter adapter = mPagerView.getAdapter();
            if (adapter instanceof PrintPagerAdapter) {
                View view = ((PrintPagerAdapter) adapter).getViewAt(curItem);
                if (view != null) {
                    mZoomLayout = view.findViewById(R.id.zoom_layout);
                }
            }
        }
        if (mRadioGroup == null) {
            mRadioGroup = findViewById(R.id.print_radio_group);
        }
    }

    private boolean isPointInContent(float x, float y) {
        if (mZoomLayout != null && mRadioGroup != null) {
            int[] location = new int[2];
            mRadioGroup.getLocationOnScreen(location);
            float left = location[0];
            // The content rectangle starts at the bottom edge of the radio group, has the group's
            // width and the zoom layout's height. Screen coordinates are used to match getRawX and
            // getRawY.
            float top = location[1] + mRadioGroup.getHeight();
            float right = left + mRadioGroup.getWidth();
            float bottom = top + mZoomLayout.getHeight();
            RectF area = new RectF(left, top, right, bottom);
            return area.contains(x, y);
        }
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        findViews();
        try {
            if (isPointInContent(event.getRawX(), event.getRawY())) {
                // At original scale, a one-finger touch may still be taken by this view for
                // vertical scrolling, while two or more fingers stay with the child for
                // pinch-zoom. Once zoomed, every touch in the area stays with the child so it can
                // pan.
                if (mZoomLayout.isAtOriginalScale()) {
                    if (event.getPointerCount() > 1) {
                        requestDisallowInterceptTouchEvent(true);
                    } else {
                        requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    requestDisallowInterceptTouchEvent(true);
                }
            } else {
                requestDisallowInterceptTouchEvent(false);
            }
            return super.dispatchTouchEvent(event);
        }  catch (IndexOutOfBoundsException e) {
            CalendarLog.logErrorDetail(TAG, "dispatchTouchEvent, IndexOutOfBoundsException.");
            return true;
        }
    }

    /**
     * Drops the cached child views so that they are looked up again.
     */
    public final void resetViews() {
        mZoomLayout = null;
        mRadioGroup = null;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts its distance totals from zero.
                mTotalDy = 0;
                mTotalDx = 0;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Sums absolute movement on each axis over the whole gesture. Moves of (10, 3)
                // then (8, 4) give dx 18 and dy 7, so the drag counts as horizontal and is not
                // intercepted.
                mTotalDx += Math.abs(curX - mLastX);
                mTotalDy += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;
                // Mostly horizontal movement is left to the child views (ViewPager)
                if (mTotalDx > mTotalDy) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Vertical or mixed movement is left to the normal scroll-view interception.
        return super.onInterceptTouchEvent(ev);
    }
}
