/*
 * Draws an image span with a localized conflict label centered over its drawable, for use inside
 * styled text. The constructor loads the label, a white color, the caption text size and the
 * padding from resources. getSize reserves the drawable's width and a vertical extent, draw paints
 * the drawable and then the label, and the two measure helpers report the label box size.
 */
package com.hihonor.calendar.clock;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.android.calendar.AppContext;
import com.hihonor.calendar.R;

public final class EventConflictSpan extends ImageSpan {
    private Paint paint;
    private int padding;
    private String text;

    public EventConflictSpan(Drawable drawable) {
        super(drawable);
        this.paint = new Paint();
        Resources resources = AppContext.getAppContext().getResources();
        int color = resources.getColor(R.color.color_white_only);
        this.text = resources.getString(R.string.event_conflict);
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.textSizeCaption);
        this.padding = resources.getDimensionPixelSize(R.dimen.dimen_10dp);
        this.paint.setColor(color);
        this.paint.setTextSize(dimensionPixelSize);
    }

    /**
     * Font height (descent minus ascent) replaces the drawable's intrinsic height when a label
     * exists, then half the padding is added.
     */
    public final int getTextHeight() {
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        Paint paint = this.paint;
        if (paint != null) {
            String str = this.text;
            if (!TextUtils.isEmpty(str)) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                intrinsicHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
            }
        }
        return (this.padding / 2) + intrinsicHeight;
    }

    public final int getTextWidth() {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        Paint paint = this.paint;
        if (paint != null) {
            String str = this.text;
            if (!TextUtils.isEmpty(str)) {
                // The label width plus the full padding replaces the drawable width, e.g. a 40 px
                // label with 10 px padding gives 50.
                intrinsicWidth = ((int) paint.measureText(str)) + this.padding;
            }
        }
        return intrinsicWidth;
    }

    @Override // android.text.style.ImageSpan, android.text.style.ReplacementSpan
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, androidx.appcompat.widget.a_2.b(bottom - top, drawable.getBounds().bottom, 2, top));
        drawable.draw(canvas);
        Paint labelPaint = this.paint;
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        String label = this.text;
        int measureText = (int) labelPaint.measureText(label);
        // Centers the label on the drawable: bounds right 100 and label width 40 give x = 30; the
        // baseline sits one font height below the translated top.
        canvas.drawText(label, (drawable.getBounds().right / 2.0f) - (measureText / 2.0f), textHeight, labelPaint);
        canvas.restore();
    }

    @Override // android.text.style.ImageSpan, android.text.style.ReplacementSpan
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Fills fontMetricsInt so the line spans the drawable height, raised by a quarter of the
        // font height. For example, drawable height 40 and font top/bottom -30/10 give ascent -30
        // and descent 10. The advance width is bounds.right.
        Rect bounds = getDrawable().getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int fontTop = paintMetrics.top;
            int fontBottom = paintMetrics.bottom;
            int quarterFontHeight = (fontBottom - fontTop) / 4;
            int descent = (((bounds.bottom - bounds.top) / 2) - ((fontBottom - fontTop) / 4)) + 0;
            int ascent = -(((bounds.bottom - bounds.top) / 2) + quarterFontHeight);
            fontMetricsInt.top = ascent;
            fontMetricsInt.ascent = ascent;
            fontMetricsInt.bottom = descent;
            fontMetricsInt.descent = descent;
        }
        return bounds.right;
    }
}
