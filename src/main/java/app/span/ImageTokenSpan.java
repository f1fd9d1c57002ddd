/*
 * Draws a recipient token as a bitmap inside text. Every Token call, plus duration and the shown
 * flag, is forwarded to a TokenData built from the chip; the span itself only handles layout,
 * where getSize reports the bitmap width and reshapes the line's font metrics around the picture,
 * and draw translates the canvas before painting the drawable.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import app.chip.RecipientChip;

/**
 * 以图片显示的 token。
 */
public final class ImageTokenSpan extends ImageSpan implements BoundedToken {

    /**
     * Holds all token state; the span keeps none of its own.
     */
    private final TokenData delegate;

    public ImageTokenSpan(BitmapDrawable pic, RecipientChip t) {
        super(pic, DynamicDrawableSpan.ALIGN_BOTTOM);
        delegate = new TokenData(t);
    }

    @Override
    public Rect getBounds2() {
        return getDrawable().getBounds();
    }

    @Override
    public RecipientChip getEntry() {
        return delegate.getSource();
    }

    public long getDuration() {
        return delegate.getDuration();
    }

    public boolean isShown() {
        return delegate.isShown();
    }

    @Override
    public int getState() {
        return delegate.getState();
    }

    public void markShown() {
        delegate.markShown();
    }

    @Override
    public String getText() {
        return delegate.getText();
    }

    @Override
    public String getValue() {
        return delegate.getValue();
    }

    @Override
    public void setValue(String value) {
        delegate.setValue(value);
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public long getTime() {
        return delegate.getTime();
    }

    @Override
    public void markDone() {
        delegate.markDone();
    }

    // beg      span在CharSequence中的起始位置
    // end      span在CharSequence中的结束位置
    // top      当前span所属行的顶部位置
    // y        当前span所属行的基线位置：baseline
    // bottom   当前span所属行的底部位置
    @Override
    public void draw(Canvas canvas, CharSequence text, int beg, int end, float x, int top, int y, int bottom, Paint paint) {
        // Saving and restoring the canvas keeps the translation from shifting whatever is drawn
        // after this span.
        canvas.save();
        Drawable drawable = getDrawable();
        canvas.translate(x, androidx.appcompat.widget.a_2.b(bottom - top, drawable.getBounds().bottom, 2, top));
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 获取token的占位空间，该空间作用于实际文字的渲染。
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        final Rect r = getDrawable().getBounds();
        // fm is null when only the width is wanted, and the line metrics are then left alone.
        if (fm != null) {
            // 按字体行高的四分之一，围绕图片中线调整行的上下范围
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            // Example: paint metrics top -20 and bottom 5 give ph 25 and ht 6; a 40 px tall
            // drawable gives vt 20, so bottomOffset 14 and topOffset 26; with fm.top -20 and
            // fm.ascent -18, all is 2, and fm becomes top -26, ascent -28, bottom 14, descent 16.
            final int ph = metrics.bottom - metrics.top;
            int vt = (r.bottom - r.top) / 2;
            int ht = ph / 4;
            int bottomOffset = vt - ht, topOffset = vt + ht;
            int all = Math.abs(fm.top - fm.ascent);
            fm.top = -topOffset;
            fm.ascent = -topOffset - all;
            fm.bottom = bottomOffset;
            fm.descent = bottomOffset + all;
        }
        // The advance is the right edge, so a nonzero left bound adds blank space before the
        // picture.
        return r.right;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
