/*
 * Indicator panel PTRLayoutView uses as header and footer. It always measures to the height of
 * R.dimen.dimen_80dp, and as a header it fades in with the distance its top has moved from where
 * it was first laid out. Each construction sets the static indicatorHeight to 57 or 72 dp, which
 * PTRLayoutView uses to overlap the footer with the content.
 */
package com.hihonor.calendar.myday.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DeviceUtils;

public class RefreshLayoutView extends RelativeLayout {

    private int defaultHeight;
    private int viewId;
    /**
     * Top from the first layout, -1 until then; the header measures its pull against it, while the
     * footer rewrites it each layout.
     */
    private int lastTop = -1;
    /**
     * Static, so the most recently constructed instance's value applies everywhere.
     */
    public static int indicatorHeight = 250;

    public RefreshLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
        viewId = getId();
        indicatorHeight = (int) CalendarHelper2.dpToPx(context,
                DeviceUtils.isCurvedScreenActive() ? 57 : 72);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (lastTop == -1) {
            lastTop = t;
        }
        int temp = Math.abs(this.lastTop - t);
        // The footer's alpha is left to PTRLayoutView; here it only records the parent's measured
        // height minus indicatorHeight.
        if (viewId == R.id.loadmore_view) {
            lastTop = ((View) getParent()).getMeasuredHeight() - RefreshLayoutView.indicatorHeight;
            return;
        }
        // Alpha is 0 below minPullDistance, 1 above refreshThreshold, and linear from
        // minPullDistance - 50 in between. With 180 and 390 px, averageAlpha is 260/255 ≈ 1.02,
        // and a 300 px move gives (300 - 130) × 1.02 / 255 ≈ 0.68.
        float averageAlpha = (PTRLayoutView.refreshThreshold
                - (PTRLayoutView.minPullDistance - 50)) / 255;
        if (temp >= PTRLayoutView.minPullDistance && temp <= PTRLayoutView.refreshThreshold) {
            setAlpha((temp - (PTRLayoutView.minPullDistance - 50)) * averageAlpha / 255);
        } else if (temp > PTRLayoutView.refreshThreshold) {
            setAlpha(1f);
        } else {
            setAlpha(0f);
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Replaces the height spec with EXACTLY defaultHeight, whatever the parent asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                defaultHeight, MeasureSpec.EXACTLY));
    }
}
