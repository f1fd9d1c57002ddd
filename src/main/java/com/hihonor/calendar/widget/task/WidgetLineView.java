/*
 * Draws a horizontal dotted guide centred across the view's height: evenly spaced dots from left
 * to right, short segments between neighbours and, unless
 * CalendarClipUtils.isShareImageBgDifferent holds, one line through all of them. Size comes from
 * onLayout, and the colour is re-read in every onDraw. Unlike the vertical variant, there is no
 * extra end offset.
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

public class WidgetLineView extends View {
    private float viewHeight;
    private float viewWidth;

    private final Paint linePaint = new Paint();

    private int lineColor;

    private int dotRadius;

    private int dotSpacing;

    private float strokeWidth;

    public WidgetLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WidgetLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WidgetLineView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        if (HnUtils.isTongTouMode(getContext())) {
            lineColor = getContext().getColor(R.color.task_card_col_line_tongtou);
        } else {
            lineColor = getContext().getColor(R.color.widget_col_line_custom_theme);
            setAlpha(0.4f);
        }
        dotRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        dotSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw; both are 0 before the first layout, which makes count non-positive
        // and skips drawing.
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
        // Example: radius 2, spacing 8 and a 200 px wide view give totalWidth = 200 − 20 = 180,
        // and count = 180 / 12 = 15.
        float totalWidth = viewWidth - (dotRadius + dotSpacing) * 2;
        int count = (int) (totalWidth / (dotRadius * 2 + dotSpacing));
        // A count of one or less would make size zero or negative and locateWidth meaningless, so
        // drawing stops here.
        if (count - 1 <= 0) {
            Log.e("WidgetLineView", "count is zero");
            return;
        }
        final int size = count - 1;
        // In the example, 14 gaps give locateWidth = 180 / 14 ≈ 12.9 px. The last dot (i = size)
        // lands exactly totalWidth right of the first.
        float locateWidth = totalWidth / size;
        canvas.drawCircle(dotRadius + dotSpacing, viewHeight / 2, dotRadius, linePaint);
        for (int i = 1; i < count; i++) {
            canvas.drawCircle(dotRadius + dotSpacing + i * locateWidth, viewHeight / 2, dotRadius, linePaint);
            // Each segment spans from the right edge of dot i−1 to the left edge of dot i, leaving
            // the dots themselves clear.
            canvas.drawLine(dotRadius * 2 + dotSpacing + (i - 1) * locateWidth, viewHeight / 2,
                    dotSpacing + i * locateWidth, viewHeight / 2, linePaint);
        }
        // 绘制贯穿所有圆点的连接线
        if (CalendarClipUtils.isShareImageBgDifferent(getContext())) {
            return;
        }
        // Joins the first and last dot centres in one straight line.
        canvas.drawLine(dotRadius + dotSpacing, viewHeight / 2,
                dotRadius + dotSpacing + size * locateWidth, viewHeight / 2, linePaint);
    }
}
