/*
 * Extends a text view so that, after its normal drawing, it paints one fixed string resource
 * centred in the view with half-transparent white anti-aliased paint. The centre comes from
 * onSizeChanged. On the first draw after the view has a width, the paint size is shrunk one pixel
 * at a time until the string's measured width fits, and that size is then kept.
 */
package com.hihonor.calendar.task.alert.screenreminder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class BlinkTextView extends HwTextView {
    private Paint paint;
    private String text;
    private int centerX;
    private int centerY;
    private float baselineOffset;
    private boolean textFitted = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BlinkTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性
     */
    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // An alpha of 127 out of 255 gives white at about half opacity.
        paint.setColor(Color.argb(127, 255, 255, 255));
        paint.setAntiAlias(true);
        float textSize = getContext().getResources().getDimensionPixelSize(R.dimen.magic_master_subtitle);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the glyph middle. For example, ascent -30 and descent 8 give -11. Drawing at centerY
        // + 11 then centres the text vertically.
        baselineOffset = (fontMetrics.ascent + fontMetrics.descent) / 2;
        // Before layout these sizes are normally 0. A centerX of 0 keeps onDraw from fitting until
        // onSizeChanged sets real half-sizes.
        centerY = getHeight();
        centerX = getWidth();
        text = getResources().getString(R.string.noti_slide_close_reminder);
        // Sets the same size already applied above, so the paint starts at the dimension size.
        paint.setTextSize(textSize);
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Shifting right by one halves each size. A width of 721 gives 360, so the drawn centre
        // can sit half a pixel left.
        centerX = width >> 1;
        centerY = height >> 1;
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            Log.e("BlinkTextView", "onDraw: invalid paramter");
            return;
        }
        super.onDraw(canvas);
        // textFitted is never cleared, so the size found here stays for every later draw, even
        // after a resize.
        if (!textFitted && (centerX > 0)) {
            String str = text;
            Rect rect = new Rect();
            paint.getTextBounds(str, 0, str.length(), rect);
            int textWidth = rect.width();
            float textSize = paint.getTextSize();
            // This rebuilds the full width from the half. A 721-pixel view gives 720 here.
            int canvasWidth = centerX * 2;
            // Each pass lowers the size by one pixel and measures again. A 400-pixel string in a
            // 360-pixel view loops until the bounds are at most 360.
            while (textWidth > canvasWidth) {
                paint.setTextSize(--textSize);
                paint.getTextBounds(str, 0, str.length(), rect);
                textWidth = rect.width();
            }
            textFitted = true;
        }
        // With Align.CENTER, x is the horizontal centre of the text rather than its left edge.
        canvas.drawText(text, centerX, centerY - baselineOffset, paint);
    }
}
