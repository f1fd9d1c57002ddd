/*
 * Replaces ImageSpan's drawing with a translation computed from the paint's font metrics and the
 * drawable's bounds height.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn vertically centered on the text line, shifted up by an optional offset.
 */
public final class CenteredImageSpan extends ImageSpan {
    private int verticalOffset;

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenteredImageSpan(Drawable drawable, int verticalOffset) {
        super(drawable);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }

        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // ascent is negative: with ascent -20, descent 6, baseline y 100 and a 30-pixel drawable,
        // transY = -7 + 100 - 15 = 78, which puts the drawable's centre at 93, the text's centre.
        int transY = (metricsInt.descent + metricsInt.ascent) / 2 + y - b.getBounds().height() / 2;
        // save and restore keep the translation from affecting whatever the canvas draws next.
        canvas.save();
        canvas.translate(x, transY - verticalOffset);
        b.draw(canvas);
        canvas.restore();
    }
}
