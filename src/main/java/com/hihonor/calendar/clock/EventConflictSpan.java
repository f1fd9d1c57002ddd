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

/**
 * ImageSpan that draws its drawable with a white caption-size "event conflict" label on top.
 */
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
     * The text line height plus half the padding, or the drawable height when there is no text.
     * Example: ascent -30, descent 8, padding 20 gives 38 + 10 = 48.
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

    /**
     * The measured text width plus the full padding. Example: 100 px of text with padding 20 gives
     * 120.
     */
    public final int getTextWidth() {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        Paint paint = this.paint;
        if (paint != null) {
            String str = this.text;
            if (!TextUtils.isEmpty(str)) {
                intrinsicWidth = ((int) paint.measureText(str)) + this.padding;
            }
        }
        return intrinsicWidth;
    }

    @Override // android.text.style.ImageSpan, android.text.style.ReplacementSpan
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(f, androidx.appcompat.widget.a_2.b(i5 - i3, drawable.getBounds().bottom, 2, i3));
        drawable.draw(canvas);
        Paint paint2 = this.paint;
        Paint.FontMetrics fontMetrics = paint2.getFontMetrics();
        int i6 = (int) (fontMetrics.descent - fontMetrics.ascent);
        String str = this.text;
        int measureText = (int) paint2.measureText(str);
        // Centres the label within the drawable's width, assuming bounds start at 0. Example:
        // right 120 and text 100 gives x = 10. The baseline sits one text line below the
        // drawable's top.
        canvas.drawText(str, (drawable.getBounds().right / 2.0f) - (measureText / 2.0f), i6, paint2);
        canvas.restore();
    }

    @Override // android.text.style.ImageSpan, android.text.style.ReplacementSpan
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = getDrawable().getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt2 = paint.getFontMetricsInt();
            int i3 = fontMetricsInt2.top;
            int i4 = fontMetricsInt2.bottom;
            int i5 = (i4 - i3) / 4;
            int i6 = (((bounds.bottom - bounds.top) / 2) - ((i4 - i3) / 4)) + 0;
            int i7 = -(((bounds.bottom - bounds.top) / 2) + i5);
            fontMetricsInt.top = i7;
            fontMetricsInt.ascent = i7;
            fontMetricsInt.bottom = i6;
            fontMetricsInt.descent = i6;
        }
        return bounds.right;
    }
}
