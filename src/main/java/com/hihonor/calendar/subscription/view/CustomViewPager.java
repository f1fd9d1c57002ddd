/*
 * Keeps horizontal swipes from being taken by the parent, and when the height is not fixed, sizes
 * the pager to fit text. dispatchTouchEvent tracks each gesture and tells the parent whether it
 * may intercept. onMeasure builds a height from an off-screen text view measured at two text
 * sizes, then passes the pager an EXACTLY height spec.
 */
package com.hihonor.calendar.subscription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * CustomViewPager
 */
public class CustomViewPager extends HwViewPager {
    /**
     * Never added to the view tree; onMeasure uses it only to read text line heights.
     */
    private HwTextView measureView;
    private Context context;

    /**
     * lastX
     */
    private float lastX;
    /**
     * lastY
     */
    private float lastY;
    /**
     * totalDeltaX
     */
    private float totalDeltaX;
    /**
     * totalDeltaY
     */
    private float totalDeltaY;

    /**
     * CustomViewPager
     * @param context context
     * @param attrs AttributeSet
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureView = new HwTextView(context);
        this.context = context;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        float curX = event.getRawX();
        float curY = event.getRawY();

        // Determine whether the finger slides vertically or horizontally
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = curX;
                lastY = curY;
                // Claims the gesture at once so the parent cannot intercept before any movement is
                // seen.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance moved since the last recorded point
                float deltaX = Math.abs(curX - lastX);
                float deltaY = Math.abs(curY - lastY);

                // Update of the total sliding distance
                totalDeltaX += deltaX;
                totalDeltaY += deltaY;
                // Keeps the gesture while horizontal travel leads or the totals are within 15 px;
                // totals 30 and 40 differ by 10, so the pager keeps it, while 20 and 40 differ by
                // 20 and release it. The last point advances only in this branch.
                if (totalDeltaX > totalDeltaY || Math.abs(totalDeltaX - totalDeltaY) < 15.0f) {
                    lastX = curX;
                    lastY = curY;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected final void onMeasure(int wSpec, int hSpec) {
        int heightSize = MeasureSpec.getSize(hSpec);
        int heightMode = MeasureSpec.getMode(hSpec);
        // One body1 line plus two body3 lines, a 16dp gap and padding; measure(0, 0) passes
        // UNSPECIFIED specs so each line takes its natural height.
        if (heightMode != MeasureSpec.EXACTLY) {
            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.magic_text_size_body1));
            measureView.measure(0, 0);
            int total = measureView.getMeasuredHeight();
            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.magic_text_size_body3));
            measureView.measure(0, 0);
            total += measureView.getMeasuredHeight() * 2;
            total += context.getResources().getDimension(R.dimen.dimen_16dp);
            heightSize = total + getPaddingTop() + getPaddingBottom();
        }
        // Forced to EXACTLY in both cases so the pager always gets a fixed height.
        hSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(wSpec, hSpec);
    }
}
