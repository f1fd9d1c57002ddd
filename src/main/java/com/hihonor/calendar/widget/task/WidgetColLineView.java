/*
 * Draws a vertical dotted guide centred across the view's width: evenly spaced dots from top to
 * bottom, short segments between neighbouring dots and, unless
 * CalendarClipUtils.isShareImageBgDifferent holds, one line through all of them. Size is cached in
 * onLayout, and the colour is re-read on every onDraw, so a colour change shows on the next
 * redraw. Outside isTongTouMode, the whole view is drawn at 40% alpha, set once at construction.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

public class WidgetColLineView extends View {
    private float viewHeight;
    private float viewWidth;

    private final Paint linePaint = new Paint();
    private int lineColor;

    private int dotRadius;

    private int dotSpacing;

    private float topOffset;

    private float strokeWidth;

    public WidgetColLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WidgetColLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WidgetColLineView(Context context) {
        super(context);
        initView();
    }

    /**
     * The first colour read is always replaced by one of the branches below.
     */
    private void initView() {
        lineColor = getContext().getColor(R.color.widget_col_line_custom_theme);
        if (HnUtils.isTongTouMode(getContext())) {
            lineColor = getContext().getColor(R.color.task_card_col_line_tongtou);
        } else {
            lineColor = getContext().getColor(R.color.widget_col_line_custom_theme);
            setAlpha(0.4f);
        }
        dotRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        dotSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        topOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw; both stay 0 until the first layout, so nothing is drawn before it.
        viewHeight = bottom - top;
        viewWidth = right - left;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 宿主换肤，圆点跟随颜色改变
        linePaint.reset();
        if (HnUtils.isTongTouMode(getContext())) {
            lineColor = getContext().getColor(R.color.task_card_col_line_tongtou);
        } else {
            lineColor = getContext().getColor(R.color.widget_col_line_custom_theme);
        }
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        // 控件总高度 扣除两个圆点的预留距离
        float totalHeight = viewHeight - (dotRadius + dotSpacing + topOffset) * 2;
        int count = (int) (totalHeight / (dotRadius * 2 + dotSpacing));
        // A count of one or less would make size zero or negative and the division below
        // meaningless, so nothing is drawn.
        if (count - 1 <= 0) {
            Log.e("WidgetLineView", "count is zero");
            return;
        }
        // size is the number of gaps between dots. In the example, 13 gaps give locateHeight = 172
        // / 13 ≈ 13.2 px.
        final int size = count - 1;
        float locateHeight = totalHeight / size;

        // The first dot's centre sits radius + spacing + offset from the top. Dot i is i ×
        // locateHeight below it, so the last dot (i = size) lands exactly totalHeight lower.
        canvas.drawCircle(viewWidth / 2, dotRadius + dotSpacing + topOffset, dotRadius, linePaint);
        for (int i = 1; i < count; i++) {
            canvas.drawCircle(viewWidth / 2, dotRadius + dotSpacing + topOffset + i * locateHeight, dotRadius,
                    linePaint);
            // Each segment runs from the lower edge of dot i−1 (centre plus radius) to the upper
            // edge of dot i (centre minus radius), so it doesn't overlap the dots.
            canvas.drawLine(viewWidth / 2,
                    dotRadius * 2 + dotSpacing + topOffset + (i - 1) * locateHeight,
                    viewWidth / 2,
                    dotSpacing + topOffset + i * locateHeight, linePaint);
        }
        // 绘制贯穿所有圆点的连接线
        if (CalendarClipUtils.isShareImageBgDifferent(getContext())) {
            // When this holds, only the dots and the gap segments remain.
            return;
        }
        // Runs from the first dot's centre to the last dot's centre.
        canvas.drawLine(viewWidth / 2, dotRadius + dotSpacing + topOffset,
                viewWidth / 2, dotRadius + dotSpacing + topOffset + size * locateHeight, linePaint);
    }
}
