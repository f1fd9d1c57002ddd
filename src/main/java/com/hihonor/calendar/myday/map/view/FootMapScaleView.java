/*
 * Draws a map scale bar: a distance label centred above a horizontal line with a tick at each end.
 * refreshScaleView reads the map's zoom and metres per pixel, then picks a round distance from the
 * level table whose bar fits. It stores the bar width and label, then requests layout and a
 * redraw. onMeasure sizes the view from those values and onDraw paints them. After destroy the
 * text is null, so onDraw returns early.
 */
package com.hihonor.calendar.myday.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.maplibapi.HnMap;

public class FootMapScaleView extends View {
    private static final int LINE_MAX_WIDTH = 150;
    private static final float SCALE_OFFSET = 0.9f;
    /**
     * Round distances in metres, largest first. The integer part of the zoom selects the starting
     * index, so a higher zoom means a shorter distance.
     */
    private final int[] level;
    private int viewHeight;
    private int lineWidth;
    private String text;
    private Paint linePaint;
    private Paint textPaint;
    private Rect rect;
    private float dpSize;

    public FootMapScaleView(Context context) {
        super(context);
        text = "";
        dpSize = 0.0F;
        level = new int[]{10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};
        init(context);
    }

    public FootMapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "";
        dpSize = 0.0F;
        level = new int[]{10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};
        init(context);
    }

    public FootMapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "";
        dpSize = 0.0F;
        level = new int[]{10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};
        init(context);
    }

    private void init(Context context) {
        rect = new Rect(0, 0, 0, 10);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.magic_color_text_primary, context.getTheme()));
        linePaint.setStrokeWidth(4.5F);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setFakeBoldText(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.magic_color_text_primary, context.getTheme()));
        textPaint.setTextSize(31.5F);
        textPaint.setFakeBoldText(true);
        // Pixel factor for tick length and view height. A density of 3 gives 3.5, so each end tick
        // rises 10.5 pixels above the line.
        dpSize = context.getResources().getDisplayMetrics().density + 0.5F;
    }

    public void destroy() {
        linePaint = null;
        textPaint = null;
        rect = null;
        text = null;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.isEmpty() || lineWidth == 0) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), rect);
        float textX = (lineWidth - rect.width()) / 2.0F;
        // lineY adds back the text height minus 5, so the line sits at viewHeight. With viewHeight
        // 60 and a 22-pixel label, textY is 43 and lineY is 60.
        int textY = viewHeight - rect.height() + 5;
        canvas.drawText(text, textX, textY, textPaint);
        int lineY = textY + (rect.height() - 5);
        canvas.drawLine(1, lineY - 3 * dpSize, 1, lineY + SCALE_OFFSET, linePaint);
        canvas.drawLine(1, lineY - 1, lineWidth, lineY - 1, linePaint);
        canvas.drawLine(lineWidth, lineY - 3 * dpSize, lineWidth, lineY + SCALE_OFFSET, linePaint);
    }

    public void refreshScaleView(HnMap hnMap) {
        if (hnMap == null) {
            return;
        }
        float scale = hnMap.getCameraPosition().getZoom();
        double mapPixels = 1.0F * hnMap.getScalePerPixel();

        String scaleStr = null;
        int mapWidth;
        // Starts at the zoom's entry and moves to smaller distances while the bar would exceed 150
        // pixels, stopping at index 19 at the latest. At zoom 14 with 2 metres per pixel, 500 m
        // needs 250 pixels, so it steps to 200 m at 100 pixels.
        scaleStr = formatDistance(level[(int) scale]);
        while (((mapWidth = (int) (level[(int) scale] / mapPixels)) > LINE_MAX_WIDTH) && (scale < 19)) {
            scale++;
            scaleStr = formatDistance(level[(int) scale]);
        }
        // Pads the bar by a third of the limit, 50 pixels, so the 100-pixel example ends as a
        // 150-pixel line labelled "200m".
        mapWidth += LINE_MAX_WIDTH / 3;

        lineWidth = mapWidth;
        text = scaleStr;
        requestLayout();
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The raw values are MeasureSpec.EXACTLY and AT_MOST. An exact width is kept, an at-most
        // width is capped at the line or label width plus 2, and an unspecified width takes that
        // desired width outright.
        if (widthMode != 1073741824) {
            int desired = Math.max(lineWidth, rect.width()) + 2;
            if (widthMode == -2147483648) {
                widthSize = Math.min(desired, widthSize);
            } else {
                widthSize = desired;
            }
        }

        viewHeight = getHeightSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, viewHeight);
    }

    private int getHeightSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            // AT_MOST ignores the offered size, and UNSPECIFIED takes at least the offered size.
            // Both add the text height, 5 pixels and a dpSize multiple to leave room for the
            // ticks.
            case -2147483648:
                result = (int) (rect.height() + 5 + 30 * dpSize + SCALE_OFFSET);
                break;
            case 0:
                result = Math.max((int) (rect.height() + 5 + 3 * dpSize + SCALE_OFFSET), specSize);
                break;
            case 1073741824:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    private static String formatDistance(int scaleMeter) {
        // Whole kilometres from 1000 up, so 30000 prints "30km"; smaller values print in metres,
        // such as "25m".
        if (scaleMeter < 1000) {
            return scaleMeter + "m";
        }
        return scaleMeter / 1000 + "km";
    }
}
