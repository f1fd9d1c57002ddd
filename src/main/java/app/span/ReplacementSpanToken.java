/*
 * Token span that hides the characters it covers: draw paints nothing and getSize returns zero
 * width, so the text takes no horizontal room. Token calls are forwarded to a TokenData built from
 * the chip, and getBounds2 reports an empty rectangle.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import app.chip.RecipientChip;

/**
 * 不绘制、不占位的 token。
 */
public final class ReplacementSpanToken extends ReplacementSpan implements BoundedToken {

    private final TokenData delegate;

    public ReplacementSpanToken(RecipientChip t) {
        delegate = new TokenData(t);
    }

    @Override
    public Rect getBounds2() {
        // A new empty Rect is made on each call, so a caller changing it cannot affect later
        // calls.
        return new Rect(0, 0, 0, 0);
    }

    @Override
    public RecipientChip getEntry() {
        // Goes through getSource, which reads the chip held by the TokenData.
        return getSource();
    }

    public RecipientChip getSource() {
        return delegate.getSource();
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
    public long getTime() {
        return delegate.getTime();
    }

    @Override
    public int getState() {
        return delegate.getState();
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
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

    }

    /**
     * 获取token的占位空间，该空间作用于实际文字的渲染。
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the covered text keeps the line's normal height while taking no
        // width.
        return 0;
    }
}
