/*
 * Draws a single row of small dots spread evenly across the view's width and centred vertically.
 * Every constructor reads colours and sizes from resources, onLayout stores the current width and
 * height, and onDraw derives from these how many dots fit and how far apart they are.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

public class MultiCircle extends View {
    private final Paint paint = new Paint();
    private int circleRadius;
    private int circleColor;
    private int shadowColor;
    private int circlePadding;
    private float strokeWidth;
    private float viewHeight;
    private float viewWidth;

    public MultiCircle(Context context) {
        super(context);
        initResources();
    }

    public MultiCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public MultiCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        // A software layer is used so the shadow layer set in onDraw is drawn on the circles.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        circleColor = getContext().getColor(R.color.widget_row_circle);
        shadowColor = getContext().getColor(R.color.widget_row_circle_shadow);
        circleRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_1_5dp);
        circlePadding = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_6dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = this.paint;
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        // The first and last dot centres sit one padding plus one radius in from each edge. For
        // example, a width of 300 with radius 4 and padding 18 gives available 256, count 256/26 =
        // 9, 8 intervals and a spacing of 32. Centres then run from 22 to 278.
        float availableWidth = viewWidth - (2 * (circlePadding + circleRadius));
        int count = (int) (availableWidth / (circleRadius * 2 + circlePadding));
        int intervalCount = count - 1;
        // Fewer than two dots draws nothing, including before the first layout, when viewWidth is
        // still 0.
        if (intervalCount <= 0) {
            Log.e("MultiCircle", "count is zero");
            return;
        }
        float circleDistance = availableWidth / intervalCount;
        // The shadow is added only when isShareImageBgDifferent returns false.
        if (!CalendarClipUtils.isShareImageBgDifferent(getContext())) {
            paint.setShadowLayer(1f, 0, 0, shadowColor);
        }
        canvas.drawCircle(circlePadding + circleRadius, this.viewHeight / 2, this.circleRadius, paint);
        // Draws the remaining count minus one dots at whole multiples of the spacing from the
        // first dot.
        for (int i = 1; i < count; i++) {
            canvas.drawCircle(circlePadding + circleRadius + (i * circleDistance),
                    viewHeight / 2, circleRadius, paint);
        }
    }

    /**
     * These sizes feed the dot count and the vertical centre used by onDraw.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = bottom - top;
        viewWidth = right - left;
    }
}
